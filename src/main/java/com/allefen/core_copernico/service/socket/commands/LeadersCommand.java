/*
 * Subscribes and unsubscribes a race's leader updates over a Socket.IO socket, using the subscribe
 * and unsubscribe event names inherited from SocketCommand.
 */
package com.allefen.core_copernico.service.socket.commands;

import io.socket.client.Socket;

public class LeadersCommand extends SocketCommand {

    /**
     * Ten seconds in milliseconds: 10 * 1000 = 10000.
     */
    public static final long DESIRED_INTERVAL_EXECUTION = 10* 1000; //10 sec

    private static final String EVENT = "update-leaders";
    private static final String LEADERS = "leaders";

    @Override
    protected String socketSubscribe(Socket socket, String raceId, String payload) {
        // Sends the race id, the "leaders" topic and the caller's payload as three separate
        // arguments.
        socket.emit(SUBSCRIBE, raceId, LEADERS, payload);
        return EVENT;
    }

    @Override
    protected String socketUnsubscribe(Socket socket, String raceId, String payload) {
        socket.emit(UNSUBSCRIBE, raceId, LEADERS, payload);
        return EVENT;
    }

    public LeadersCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        super(onConnectionRequiredListener);
    }

}
