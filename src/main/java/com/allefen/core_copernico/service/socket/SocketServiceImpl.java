/*
 * Routes each subscription to one of five command objects, passing the current socket, and builds
 * each command with this instance as its connection-required listener, whose callback runs
 * connect. Subscribing always cancels the idle timer first; unsubscribing schedules an idle
 * disconnect once all five commands report zero listeners. A fresh socket re-registers every
 * command's payload listeners when its connect event arrives. The socket, isConnecting flag, idle
 * timer and last-cancel time are shared state across these paths.
 */
package com.allefen.core_copernico.service.socket;

import android.util.Log;

import com.allefen.core_copernico.service.socket.commands.AthletesCommand;
import com.allefen.core_copernico.service.socket.commands.CommentatorCommand;
import com.allefen.core_copernico.service.socket.commands.LeadersCommand;
import com.allefen.core_copernico.service.socket.commands.RaceCommand;
import com.allefen.core_copernico.service.socket.commands.RankingsCommand;
import com.allefen.core_copernico.service.socket.commands.SocketCommand;
import com.allefen.core_copernico.util.Constants;
import com.allefen.core_copernico.util.RunnableOnce;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

public class SocketServiceImpl implements SocketService, SocketCommand.OnConnectionRequiredListener {
	/**
	 * Milliseconds between an accepted idle request and the disconnect.
	 */
	private final static int IDLE_TIMEOUT = 10000;

	private Timer idleTimer;

	/**
	 * True from socket.connect() until a connect or disconnect event; connect uses it to avoid
	 * replacing a socket whose handshake is still running.
	 */
	private boolean isConnecting = false;
	/**
	 * idleService ignores requests within 2500 ms of this time; subscribing at t=0 and
	 * unsubscribing at t=1000 leaves listeners empty but schedules no disconnect.
	 */
	private long lastIdleCancelRequested = 0;

	protected Socket socket;

	protected RaceCommand raceCommand = new RaceCommand(this);
	protected AthletesCommand athletesCommand = new AthletesCommand(this);
	protected CommentatorCommand commentatorCommand = new CommentatorCommand(this);
	protected RankingsCommand rankingsCommand = new RankingsCommand(this);
	protected LeadersCommand leadersCommand = new LeadersCommand(this);

	@Override
	public void idleService() {
		// Ignore idle requests that arrive shortly after the idle timer was cancelled
		if (System.currentTimeMillis() - lastIdleCancelRequested > 2500) {
			// cancelIdleTimer also stamps lastIdleCancelRequested, so a second idleService call
			// within 2.5 s is ignored and the first timer stands.
			cancelIdleTimer();
			Log.d("SOCKET", "Idle requested");
			idleTimer = new Timer(SocketServiceImpl.class.toString());
			idleTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Log.d("SOCKET", "Idle timeout, disconnecting");
					// The task then cancels its own Timer, which ends the timer thread and clears
					// the field.
					disconnect();
					cancelIdleTimer();
				}
			}, IDLE_TIMEOUT);
		}
	}

	/**
	 * Stamps the time even when no timer exists; errors from cancel are swallowed.
	 */
	protected void cancelIdleTimer() {
		Log.d("SOCKET", "Cancelled idle timer");
		lastIdleCancelRequested = System.currentTimeMillis();
		if (idleTimer != null) {
			try {
				idleTimer.cancel();
			} catch (Exception ignored) { }
			idleTimer = null;
		}
	}

	@Override
	public void subscribeAthlete(String raceId, String athleteId, OnSubscriptionListener onEmitterListener) {
		// Cancelled before delegating so a pending idle disconnect cannot close the socket just
		// handed to the command; the socket field may be null here after an idle disconnect.
		cancelIdleTimer();
		athletesCommand.subscribe(socket, raceId, athleteId, onEmitterListener);
	}

	@Override
	public void unsubscribeAthlete(String raceId, String athleteId, OnSubscriptionListener onEmitterListener) {
		athletesCommand.unsubscribe(socket, raceId, athleteId, onEmitterListener);
		// Idles only when all five commands report zero listeners.
		idleServiceIfEmpty();
	}

	@Override
	public void subscribeGlobalAthletes(OnSubscriptionListener onSubscriptionListener) {
		cancelIdleTimer();
		// Global subscriptions take no socket or ids.
		athletesCommand.globalSubscribe(onSubscriptionListener);
	}

	@Override
	public void unsubscribeGlobalAthletes(OnSubscriptionListener onSubscriptionListener) {
		athletesCommand.globalUnsubscribe(onSubscriptionListener);
		idleServiceIfEmpty();
	}

	@Override
	public void subscribeRace(String raceId, OnSubscriptionListener listener) {
		cancelIdleTimer();
		// Race subscriptions have no second id, so null is passed.
		raceCommand.subscribe(socket, raceId, null, listener);
	}

	@Override
	public void unsubscribeRace(String raceId, OnSubscriptionListener listener) {
		raceCommand.unsubscribe(socket, raceId, null, listener);
		idleServiceIfEmpty();
	}

	@Override
	public void subscribeCommentator(String raceId, String splitId, OnSubscriptionListener listener) {
		cancelIdleTimer();
		commentatorCommand.subscribe(socket, raceId, splitId, listener);
	}

	@Override
	public void unsubscribeCommentator(String raceId, String splitId, OnSubscriptionListener listener) {
		commentatorCommand.unsubscribe(socket, raceId, splitId, listener);
		idleServiceIfEmpty();
	}

	@Override
	public void subscribeRanking(String raceId, String rankingId, OnSubscriptionListener listener) {
		cancelIdleTimer();
		rankingsCommand.subscribe(socket, raceId, rankingId, listener);
	}

	@Override
	public void unsubscribeRanking(String raceId, String rankingId, OnSubscriptionListener listener) {
		rankingsCommand.unsubscribe(socket, raceId, rankingId, listener);
		idleServiceIfEmpty();
	}

	@Override
	public void subscribeLeader(String raceId, String leaderId, SocketService.OnSubscriptionListener listener) {
		cancelIdleTimer();
		leadersCommand.subscribe(socket, raceId, leaderId, listener);
	}

	@Override
	public void unsubscribeLeader(String raceId, String leaderId, SocketService.OnSubscriptionListener listener) {
		leadersCommand.unsubscribe(socket, raceId, leaderId, listener);
		idleServiceIfEmpty();
	}

	/**
	 * Re-registers the payload listeners of all five commands on a newly connected socket.
	 */
	private void addListeners(Socket socket){
		raceCommand.recoverPayloadListeners(socket);
		athletesCommand.recoverPayloadListeners(socket);
		commentatorCommand.recoverPayloadListeners(socket);
		rankingsCommand.recoverPayloadListeners(socket);
		leadersCommand.recoverPayloadListeners(socket);

	}

	protected void idleServiceIfEmpty(){
		if (emptyListeners()) {
			Log.d("SOCKET", "Empty listeners!");
			idleService();
		}
	}
	protected boolean emptyListeners(){
		return raceCommand.listenersCount() == 0 &&
				athletesCommand.listenersCount() == 0 &&
				commentatorCommand.listenersCount() == 0 &&
				rankingsCommand.listenersCount() == 0 &&
				leadersCommand.listenersCount() == 0;
	}
	/**
	 * Keeps the given socket unless it is null, or disconnected with no connection attempt
	 * running; in that case the old socket is disconnected and a new one built.
	 */
	private Socket connect(Socket socket) {
		if (socket == null || (!socket.connected() && !isConnecting)) {
			if (socket != null){
				try {
					socket.disconnect();
				}catch (Exception ignored){}
			}

			try {
				OkHttpClient httpClient = new OkHttpClient();

				// The same OkHttpClient is installed as the library default and in this socket's
				// options.
				IO.setDefaultOkHttpWebSocketFactory(httpClient);
				IO.setDefaultOkHttpCallFactory(httpClient);

				IO.Options opts = new IO.Options();
				opts.forceNew = false;
				opts.callFactory = httpClient;
				opts.webSocketFactory = httpClient;

				socket = IO.socket(Constants.BASEURL.BASE_SOCKET, opts);
				// Effectively-final copy for use inside the event lambdas.
				Socket finalSocket = socket;
				RunnableOnce onConnected = new RunnableOnce() {
					@Override
					public void runOnce() {
						addListeners(finalSocket);
					}
				};
				socket.on(Socket.EVENT_CONNECT, o -> {
					isConnecting = false;

					onConnected.run();
				});
				socket.on(Socket.EVENT_DISCONNECT, o -> isConnecting = false);
				socket.on("ping", o -> {
					Log.d("SOCKET", "PING, PONG");
					finalSocket.emit("pong");
				});
				socket.on("error", o -> Log.e("SOCKET", Arrays.toString(o)));

				// Set before connect() because the handshake completes asynchronously; the flag
				// covers the gap until the connect or disconnect event.
				isConnecting = true;
				socket.connect();
				Log.e("Socket", "Connected");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// Stored whether reused, newly built, or left unchanged because construction threw.
		this.socket = socket;
		return socket;
	}

	private void disconnect() {
		Log.d("Socket", "Disconnecting");
		if (this.socket != null){
			// off() removes every handler first, so the disconnect handler never runs and
			// isConnecting is cleared here instead.
			this.socket.off();
			this.socket.disconnect();
			this.socket = null;
			isConnecting = false;
		}
	}

	@Override
	public Socket connectionRequiredLister(Socket socket) {
		return connect(socket);
	}
}
