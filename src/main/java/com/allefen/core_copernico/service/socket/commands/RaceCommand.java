/*
 * Subscribes a socket to updates for one race and fans incoming payloads out to registered
 * listeners; subscribing emits the race id and returns the event name to listen on.
 */
package com.allefen.core_copernico.service.socket.commands;

import io.socket.client.Socket;

public class RaceCommand extends SocketCommand {

    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    public static final long DESIRED_INTERVAL_EXECUTION = 30* 60 * 1000; //30 min

    private static final String EVENT = "update-race";
    private static final String SUBSCRIBE = "connected";

    @Override
    protected String socketSubscribe(Socket socket, String raceId, String payload) {
        socket.emit(SUBSCRIBE, raceId);
        return EVENT;
    }

    @Override
    protected String socketUnsubscribe(Socket socket, String raceId, String payload) {
        socket.emit(UNSUBSCRIBE, raceId);
        return EVENT;
    }

    @Override
    public void notifyListeners(String payload) {
        synchronized (payloadListeners) {
            for (PayloadListener pl : payloadListeners) {
                // A null or empty payload reaches every listener group; otherwise only groups
                // whose race id matches it.
                if (payload == null || payload.length() == 0 || pl.sameRaceId(payload)) {
                    pl.usageTick();
                    for (int i = 0; i < pl.listeners.size(); i++) {
                        try {
                            // With a null payload, each group receives its own stored payload
                            // instead.
                            pl.listeners.get(i).get().onSubscriptionResponse(payload == null ? pl.payload : payload);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            // Any throw drops that listener; decrementing i keeps the next
                            // listener, shifted into this slot, from being skipped.
                            pl.listeners.remove(i--);
                        }
                    }
                }
            }
        }
    }

    public RaceCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        super(onConnectionRequiredListener);
    }

}
