/*
 * Subscribes and unsubscribes a race's ranking updates over a Socket.IO socket, using the
 * subscribe and unsubscribe event names inherited from SocketCommand.
 */
package com.allefen.core_copernico.service.socket.commands;

import io.socket.client.Socket;

public class RankingsCommand extends SocketCommand {

    /**
     * Ten seconds in milliseconds: 10 * 1000 = 10000.
     */
    public static final long DESIRED_INTERVAL_EXECUTION = 10* 1000; //10 sec

    private static final String EVENT = "update-ranking";
    private static final String RANKING = "ranking";

    @Override
    protected String socketSubscribe(Socket socket, String raceId, String payload) {
        // Sends the race id, the "ranking" topic and the caller's payload as three separate
        // arguments.
        socket.emit(SUBSCRIBE, raceId, RANKING, payload);
        return EVENT;
    }

    @Override
    protected String socketUnsubscribe(Socket socket, String raceId, String payload) {
        socket.emit(UNSUBSCRIBE, raceId, RANKING, payload);
        return EVENT;
    }

    public RankingsCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        super(onConnectionRequiredListener);
    }

}
