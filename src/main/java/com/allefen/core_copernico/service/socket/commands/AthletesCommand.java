/*
 * Subscribes and unsubscribes a race's athlete updates over a Socket.IO socket, using the
 * subscribe and unsubscribe event names inherited from SocketCommand.
 */
package com.allefen.core_copernico.service.socket.commands;

import io.socket.client.Socket;

public class AthletesCommand extends SocketCommand {

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    public static final long DESIRED_INTERVAL_EXECUTION = 10 * 60 * 1000; //10 min

    private static final String EVENT = "update-athlete";
    private static final String ATHLETE = "athlete";

    @Override
    protected String socketSubscribe(Socket socket, String raceId, String payload) {
        // Sends the race id, the "athlete" topic and the caller's payload as three separate
        // arguments.
        socket.emit(SUBSCRIBE, raceId, ATHLETE, payload);
        return EVENT;
    }

    @Override
    protected String socketUnsubscribe(Socket socket, String raceId, String payload) {
        socket.emit(UNSUBSCRIBE, raceId, ATHLETE, payload);
        return EVENT;
    }

    public AthletesCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        super(onConnectionRequiredListener);
    }

}
