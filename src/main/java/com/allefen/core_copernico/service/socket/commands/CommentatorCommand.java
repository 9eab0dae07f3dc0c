/*
 * Subscribes and unsubscribes a race's split updates over a Socket.IO socket, using the subscribe
 * and unsubscribe event names inherited from SocketCommand.
 */
package com.allefen.core_copernico.service.socket.commands;

import io.socket.client.Socket;

public class CommentatorCommand extends SocketCommand {

    /**
     * One minute in milliseconds: 1 * 60 * 1000 = 60000.
     */
    public static final long DESIRED_INTERVAL_EXECUTION = 1* 60 * 1000; //1 min

    private static final String EVENT = "update-split";
    private static final String SPLIT = "split";

    @Override
    protected String socketSubscribe(Socket socket, String raceId, String payload) {
        // Sends the race id, the "split" topic and the caller's payload as three separate
        // arguments.
        socket.emit(SUBSCRIBE, raceId, SPLIT, payload);
        return EVENT;
    }

    @Override
    protected String socketUnsubscribe(Socket socket, String raceId, String payload) {
        socket.emit(UNSUBSCRIBE, raceId, SPLIT, payload);
        return EVENT;
    }

    public CommentatorCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        super(onConnectionRequiredListener);
    }

}
