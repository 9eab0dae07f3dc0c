/*
 * Adds a supervisor that, while any command has listeners, runs a one-shot timer at the shortest
 * interval among commands that have listeners. When it fires, each command whose last usage is
 * older than its fixed interval gets null notifications to its listeners and global listeners, and
 * a new timer is scheduled. Subscribing (re)arms the supervisor after the base class has
 * registered the listener; unsubscribing removes it once no command has listeners.
 */
package com.allefen.core_copernico.service.socket;

import com.allefen.core_copernico.service.socket.commands.SocketCommand;

import java.util.Timer;
import java.util.TimerTask;

public class SocketServiceSupervised extends SocketServiceImpl{
	/**
	 * Delay of the scheduled timer; 0 means none scheduled or a reschedule is forced.
	 */
	private long minDesiredInterval;
	private Timer supervisorTimer;

	/**
	 * With leader and race listeners only, min(MAX, MAX, 10000, 1800000, MAX) gives 10000 ms.
	 */
	private long getMinDesiredInterval(){
		return Math.min(getAthletesCommandDesiredIntervalExecution(),
				Math.min(getCommentatorCommandDesiredIntervalExecution(),
						Math.min(getLeadersCommandDesiredIntervalExecution(),
								Math.min(getRaceCommandDesiredIntervalExecution(), getRankingsCommandDesiredIntervalExecution()))));
	}
	/**
	 * Long.MAX_VALUE for a command without listeners keeps it out of the minimum; athletes use 10
	 * minutes.
	 */
	private long getAthletesCommandDesiredIntervalExecution(){
		return athletesCommand.listenersCount() > 0 ? 10L * 60L * 1000L : Long.MAX_VALUE;
	}

	private long getCommentatorCommandDesiredIntervalExecution(){
		return commentatorCommand.listenersCount() > 0 ? 60L * 1000L : Long.MAX_VALUE;
	}

	private long getLeadersCommandDesiredIntervalExecution(){
		return leadersCommand.listenersCount() > 0 ? 10L * 1000L : Long.MAX_VALUE;
	}

	private long getRaceCommandDesiredIntervalExecution(){
		return raceCommand.listenersCount() > 0 ? 30L * 60L * 1000L : Long.MAX_VALUE;
	}

	private long getRankingsCommandDesiredIntervalExecution(){
		return rankingsCommand.listenersCount() > 0 ? 10L * 1000L : Long.MAX_VALUE;
	}

	/**
	 * Notifies with null when the time since getLastUsage exceeds the interval.
	 */
	private void mockUnusedCommand(SocketCommand command, long desiredInterval){
		if (System.currentTimeMillis() - command.getLastUsage() > desiredInterval){
			command.notifyListeners(null);
			command.notifyGlobalListeners(null);
		}
	}

	/**
	 * Checks all five commands whatever their listener counts, with the same intervals as the
	 * desired-interval getters.
	 */
	private void mockUnused(){
		mockUnusedCommand(raceCommand, 30L * 60L * 1000L);
		mockUnusedCommand(athletesCommand, 10L * 60L * 1000L);
		mockUnusedCommand(commentatorCommand, 60L * 1000L);
		mockUnusedCommand(rankingsCommand, 10L * 1000L);
		mockUnusedCommand(leadersCommand, 10L * 1000L);
	}

	/**
	 * Reschedules only when the interval changed: with a 10 s timer running, adding a race
	 * listener keeps the minimum at 10000, so the timer stays.
	 */
	private void ensureSupervisor(){
		long minDesiredInterval = getMinDesiredInterval();
		if (!emptyListeners() && this.minDesiredInterval != minDesiredInterval){
			this.minDesiredInterval = minDesiredInterval;

			if (supervisorTimer != null) {

				try {
					supervisorTimer.cancel();
					supervisorTimer.purge();
				} catch (Exception ignored) { }
				supervisorTimer = null;
			}

			// Guards against scheduling a timer with Long.MAX_VALUE as its delay.
			if (this.minDesiredInterval != Long.MAX_VALUE) {
				supervisorTimer = new Timer(SocketServiceSupervised.class.toString());
				supervisorTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mockUnused();
						// Zeroing the field forces ensureSupervisor to chain a new timer even when
						// the interval is unchanged.
						SocketServiceSupervised.this.minDesiredInterval = 0;
						ensureSupervisor();
					}
				}, this.minDesiredInterval);
			}
		}
	}

	/**
	 * Resets the interval so the next subscription schedules afresh.
	 */
	private void removeSupervisorIfEmpty(){
		if (emptyListeners()){
			if (supervisorTimer != null){
				try {
					supervisorTimer.cancel();
					supervisorTimer.purge();
				}catch (Exception ignore){ }
				supervisorTimer = null;
				minDesiredInterval = 0;
			}
		}
	}

	@Override
	public void subscribeAthlete(String raceId, String athleteId, OnSubscriptionListener onEmitterListener) {
		super.subscribeAthlete(raceId, athleteId, onEmitterListener);
		// The base call runs first so listener counts include the new listener when the interval
		// is computed.
		ensureSupervisor();
	}

	@Override
	public void unsubscribeAthlete(String raceId, String athleteId, OnSubscriptionListener onEmitterListener) {
		super.unsubscribeAthlete(raceId, athleteId, onEmitterListener);
		// Only full emptiness removes the timer; removing the last leader listener while race
		// listeners remain keeps the 10 s timer until it fires and recomputes 30 minutes.
		removeSupervisorIfEmpty();
	}

	@Override
	public void subscribeGlobalAthletes(OnSubscriptionListener onSubscriptionListener) {
		super.subscribeGlobalAthletes(onSubscriptionListener);
		ensureSupervisor();
	}

	@Override
	public void unsubscribeGlobalAthletes(OnSubscriptionListener onSubscriptionListener) {
		super.unsubscribeGlobalAthletes(onSubscriptionListener);
		removeSupervisorIfEmpty();
	}

	@Override
	public void subscribeRace(String raceId, OnSubscriptionListener listener) {
		super.subscribeRace(raceId, listener);
		ensureSupervisor();
	}

	@Override
	public void unsubscribeRace(String raceId, OnSubscriptionListener listener) {
		super.unsubscribeRace(raceId, listener);
		removeSupervisorIfEmpty();
	}

	@Override
	public void subscribeCommentator(String raceId, String splitId, OnSubscriptionListener listener) {
		super.subscribeCommentator(raceId, splitId, listener);
		ensureSupervisor();
	}

	@Override
	public void unsubscribeCommentator(String raceId, String splitId, OnSubscriptionListener listener) {
		super.unsubscribeCommentator(raceId, splitId, listener);
		removeSupervisorIfEmpty();
	}

	@Override
	public void subscribeRanking(String raceId, String rankingId, OnSubscriptionListener listener) {
		super.subscribeRanking(raceId, rankingId, listener);
		ensureSupervisor();
	}

	@Override
	public void unsubscribeRanking(String raceId, String rankingId, OnSubscriptionListener listener) {
		super.unsubscribeRanking(raceId, rankingId, listener);
		removeSupervisorIfEmpty();
	}

	@Override
	public void subscribeLeader(String raceId, String leaderId, OnSubscriptionListener listener) {
		super.subscribeLeader(raceId, leaderId, listener);
		ensureSupervisor();
	}

	@Override
	public void unsubscribeLeader(String raceId, String leaderId, OnSubscriptionListener listener) {
		super.unsubscribeLeader(raceId, leaderId, listener);
		removeSupervisorIfEmpty();
	}
}
