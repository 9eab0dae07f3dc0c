/*
 * Declares paired subscribe and unsubscribe calls for race, athlete, global-athlete, commentator,
 * ranking and leader updates, plus idleService for requesting that the connection go idle; every
 * subscription call carries a listener that receives responses as strings.
 */
package com.allefen.core_copernico.service.socket;

public interface SocketService {
	void idleService();

	void subscribeAthlete(String raceId, String athleteId, OnSubscriptionListener onEmitterListener);

	void unsubscribeAthlete(String raceId, String athleteId, OnSubscriptionListener onEmitterListener);

	void subscribeGlobalAthletes(OnSubscriptionListener onSubscriptionListener);

	void unsubscribeGlobalAthletes(OnSubscriptionListener onSubscriptionListener);

	void subscribeRace(String raceId, OnSubscriptionListener listener);

	void unsubscribeRace(String raceId, OnSubscriptionListener listener);

	void subscribeCommentator(String raceId, String splitId, OnSubscriptionListener listener);

	void unsubscribeCommentator(String raceId, String splitId, OnSubscriptionListener listener);

	void subscribeRanking(String raceId, String rankingId, OnSubscriptionListener listener);

	void unsubscribeRanking(String raceId, String rankingId, OnSubscriptionListener listener);

	void subscribeLeader(String raceId, String leaderId, OnSubscriptionListener listener);

	void unsubscribeLeader(String raceId, String leaderId, OnSubscriptionListener listener);

	/**
	 * Callback given to every subscribe and unsubscribe call; the supervised implementation can
	 * deliver a null response when a command has gone unused longer than its interval.
	 */
	interface OnSubscriptionListener {
		void onSubscriptionResponse(String response);
	}
}
