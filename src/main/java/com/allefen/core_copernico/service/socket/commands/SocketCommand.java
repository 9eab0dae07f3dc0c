/*
 * Keeps socket subscriptions keyed by race id and payload, and passes each incoming socket event
 * on to per-subscription listeners and then to global listeners. subscribe creates or extends a
 * PayloadListener and asks the subclass's socketSubscribe to send the subscription and name an
 * event. registerForEvent then attaches one socket handler per event name, which calls
 * notifyListeners and then notifyGlobalListeners. recoverPayloadListeners replays every stored
 * subscription on a socket, and unsubscribe tears a subscription down once its last listener
 * leaves. Both lists hold listeners weakly and are guarded by synchronizing on the list itself.
 */
package com.allefen.core_copernico.service.socket.commands;

import android.util.Log;

import com.allefen.core_copernico.service.socket.SocketService;

import io.socket.client.Socket;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public abstract class SocketCommand {

    protected static final String SUBSCRIBE   = "subscribe";
    protected static final String UNSUBSCRIBE = "unsubscribe";

    /**
     * At most one entry per race id and payload pair, because subscribe reuses a matching entry
     * instead of adding another.
     */
    protected final List<PayloadListener>  payloadListeners = new LinkedList<>();
    protected final List<CommandListener> globalListeners  = new LinkedList<>();

    /**
     * Hook that receives the current socket and returns the one to use; a null result means
     * nothing is sent.
     */
    private OnConnectionRequiredListener onConnectionRequiredListener;

    // ==========================
    // NOTIFICATION STRUCTURE
    // ==========================

    public void notifyListeners(String payload) {
        synchronized (payloadListeners) {
            for (PayloadListener pl : payloadListeners) {
                // A null payload (an event with no arguments) matches every entry, and each entry
                // gets its own stored payload: with entries "A" and "B", the listeners of A
                // receive "A" and those of B receive "B".
                if (payload == null || pl.samePayload(payload)) {
                    pl.usageTick();
                    for (int i = 0; i < pl.listeners.size(); i++) {
                        try {
                            // A collected listener makes get() return null, so the call throws
                            // NullPointerException; the catch then drops that reference.
                            pl.listeners.get(i).get().onSubscriptionResponse(payload == null ? pl.payload : payload);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            // Decrementing i keeps the loop on the element that shifted into slot
                            // i after the removal.
                            pl.listeners.remove(i--);
                        }
                    }
                }
            }
        }
    }
    
    public int listenersCount() {
        // Counts race id and payload pairs, not the individual listeners inside them.
        return payloadListeners.size();
    }

    public void notifyGlobalListeners(String payload) {
        synchronized (globalListeners) {
            for (int i = 0; i < globalListeners.size(); i++) {
                try {
                    // getListener also refreshes the entry's usage time, so each delivery counts
                    // as use.
                    globalListeners.get(i).getListener().onSubscriptionResponse(payload);
                } catch (Exception e){
                    e.printStackTrace();
                    globalListeners.remove(i--);
                }
            }
        }
    }

    // ==========================
    // ABSTRACT
    // ==========================

    protected abstract String socketSubscribe(Socket socket, String raceId, String payload);
    /**
     * Implementations return the event name to listen on, or null to skip handler registration.
     */
    protected abstract String socketUnsubscribe(Socket socket, String raceId, String payload);

    // ==========================
    // FUNCTIONS
    // ==========================

    public SocketCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        this.onConnectionRequiredListener = onConnectionRequiredListener;
    }

    public void recoverPayloadListeners(Socket socket) {
        if (onConnectionRequiredListener != null) {
            // The hook runs before the replay, so the subscriptions go to whatever socket it
            // returns.
            socket = onConnectionRequiredListener.connectionRequiredLister(socket);
        }

        if (socket != null) {
            synchronized (payloadListeners) {
                for (PayloadListener pl : payloadListeners) {
                    // Every stored pair is sent again; registerForEvent skips events that already
                    // have a handler, so an event shared by several pairs keeps a single handler.
                    String event = socketSubscribe(socket, pl.raceId, pl.payload);
                    if (event != null) {
                        registerForEvent(socket, event);
                    }
                }
            }
        }
    }

    private void registerForEvent(Socket socket, String event) {
        // One handler serves every subscription on this event name, because notifyListeners
        // filters by payload; a second handler would deliver each event twice.
        if (!socket.hasListeners(event)) {
            socket.on(event, (args) -> {
                if (args.length > 0) {
                    try {
                        // Non-string arguments are converted to their string form
                        String payload;
                        try {
                            // Non-string arguments make the cast throw ClassCastException, and the
                            // fallback uses String.valueOf instead, so a number 5 becomes "5".
                            payload = (String) args[0];
                        } catch (Exception e) {
                            payload = String.valueOf(args[0]);
                        }
                        notifyListeners(payload);
                        notifyGlobalListeners(payload);
                    } catch (Exception e) {
                        Log.e(SocketCommand.class.toString(), "Impossible to cast arguments");
                    }
                } else {
                    // With no arguments, null is passed on, which notifyListeners treats as a
                    // match for every entry.
                    notifyListeners(null);
                    notifyGlobalListeners(null);
                }
            });
        }
    }

    private void unregisterForEvent(Socket socket, String event) {
        // off(event) removes all handlers for this event on the socket, not only the one added
        // here.
        if (socket.hasListeners(event)) {
            socket.off(event);
        }
    }

    public void subscribe(Socket socket, String raceId, String payload, SocketService.OnSubscriptionListener onSubscriptionListener) {
        Log.d(getClass().toString(), "Subscribing: " + raceId + ", " + payload);
        synchronized (payloadListeners) {
            PayloadListener foundPL = null;
            for (PayloadListener pl : payloadListeners) {
                // Both fields are compared null-safely, so two null race ids count as the same.
                if (pl.sameData(raceId, payload)) {
                    foundPL = pl;
                    break;
                }
            }

            if (foundPL == null) {
                if (onConnectionRequiredListener != null) {
                    // The connection hook and the server message run only for a new pair; adding
                    // to an existing entry sends nothing.
                    socket = onConnectionRequiredListener.connectionRequiredLister(socket);
                }

                PayloadListener pl = new PayloadListener(raceId, payload, onSubscriptionListener);
                // The entry is stored even when the socket is null or sending throws, so
                // recoverPayloadListeners can replay it later.
                payloadListeners.add(pl);

                if (socket != null) {
                    try {
                        String event = socketSubscribe(socket, raceId, payload);
                        if (event != null) {
                            registerForEvent(socket, event);
                        }
                    } catch (Exception e) {
                        Log.e(SocketCommand.class.toString(), "Error subscribing");
                    }
                }
            } else if (!foundPL.containsListener(onSubscriptionListener)) {
                // An extra listener for an existing pair is held weakly, just like the first one.
                foundPL.listeners.add(new WeakReference<>(onSubscriptionListener));
            }
        }
    }

    public void unsubscribe(Socket socket, String raceId, String payload, SocketService.OnSubscriptionListener onSubscriptionListener) {
        Log.d(getClass().toString(), "Unsubscribing: " + raceId + ", " + payload);
        synchronized (payloadListeners) {
            for (PayloadListener pl : payloadListeners) {
                if (pl.sameData(raceId, payload)) {
                    pl.removeListener(onSubscriptionListener);
                    // The server is told to unsubscribe only when the last listener of this pair
                    // has left.
                    if (pl.listeners.size() == 0) {
                        try {
                            String event = socketUnsubscribe(socket, raceId, payload);
                            // The handler is removed only while this is the sole remaining entry,
                            // since other entries may share the event name; with two entries, the
                            // size here is 2 and the handler stays.
                            if (event != null && payloadListeners.size() == 1) {
                                unregisterForEvent(socket, event);
                            }
                        } catch (Exception e) {
                            Log.e(SocketCommand.class.toString(), "Error unsubscribing: " + e.getMessage());
                        }
                        // The break after this removal is required, because continuing the
                        // for-each over a modified list would throw
                        // ConcurrentModificationException.
                        payloadListeners.remove(pl);
                    }
                    break;
                }
            }
        }
    }

    public void globalSubscribe(SocketService.OnSubscriptionListener onSubscriptionListener) {
        synchronized (globalListeners) {
            boolean found = false;
            for (int i = 0; i < globalListeners.size(); i++) {
                // The comparison goes through getListener, which refreshes usage; a collected
                // listener yields null and never matches.
                if (onSubscriptionListener.equals(globalListeners.get(i).getListener())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // The duplicate check keeps one entry per listener, so each one is notified once
                // per event.
                globalListeners.add(new CommandListener(onSubscriptionListener));
            }
        }
    }

    public void globalUnsubscribe(SocketService.OnSubscriptionListener onSubscriptionListener) {
        synchronized (globalListeners) {
            for (int i = 0; i < globalListeners.size(); i++) {
                if (onSubscriptionListener.equals(globalListeners.get(i).getListener())) {
                    // Only the first match is removed; globalSubscribe never stores duplicates.
                    globalListeners.remove(i);
                    break;
                }
            }
        }
    }

    public long getLastUsage() {
        // Long.MIN_VALUE is returned when both lists are empty, so it sorts below any real
        // timestamp.
        long max = Long.MIN_VALUE;
        synchronized (payloadListeners) {
            for (int i = 0; i < payloadListeners.size(); i++) {
                // Payload entries refresh on creation and on each matching delivery; global
                // entries refresh on creation and on every getListener call.
                if (payloadListeners.get(i).getLastUsageTime() > max) {
                    max = payloadListeners.get(i).getLastUsageTime();
                }
            }
        }
        synchronized (globalListeners) {
            for (int i = 0; i < globalListeners.size(); i++) {
                if (globalListeners.get(i).getLastUsageTime() > max) {
                    max = globalListeners.get(i).getLastUsageTime();
                }
            }
        }
        return max;
    }

    // ==========================
    // INTERN CLASSES
    // ==========================

    protected static class PayloadListener {
        /**
         * Weak references let otherwise unreferenced listeners be collected; cleared references
         * are pruned only when a notification throws on them.
         */
        protected List<WeakReference<SocketService.OnSubscriptionListener>> listeners = new LinkedList<>();

        public String payload;
        public String raceId;
        private long lastUsage;

        public PayloadListener(String raceId, String payload, SocketService.OnSubscriptionListener onSubscriptionListener) {
            this.payload = payload;
            this.raceId = raceId;
            listeners.add(new WeakReference<>(onSubscriptionListener));
            usageTick();
        }

        public void usageTick() {
            this.lastUsage = System.currentTimeMillis();
        }

        public long getLastUsageTime() {
            return lastUsage;
        }

        private boolean stringsEquals(String a, String b) {
            // Two nulls are equal, but null and a non-null string are not.
            return (a == null && b == null) || (a != null && b != null && a.equals(b));
        }

        public boolean sameData(String raceId, String payload) {
            return samePayload(payload) && sameRaceId(raceId);
        }

        public boolean samePayload(String payload) {
            return stringsEquals(this.payload, payload);
        }

        public boolean sameRaceId(String raceId) {
            return stringsEquals(this.raceId, raceId);
        }

        public boolean containsListener(SocketService.OnSubscriptionListener onSubscriptionListener) {
            for (int i = 0; i < listeners.size(); i++) {
                // A cleared reference returns null, which never equals the given listener.
                if (onSubscriptionListener.equals(listeners.get(i).get())) {
                    return true;
                }
            }
            return false;
        }

        public boolean removeListener(SocketService.OnSubscriptionListener onSubscriptionListener) {
            for (int i = 0; i < listeners.size(); i++) {
                if (onSubscriptionListener.equals(listeners.get(i).get())) {
                    listeners.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    protected static class CommandListener {
        private WeakReference<SocketService.OnSubscriptionListener> listener;
        private long lastUsage;

        public CommandListener(SocketService.OnSubscriptionListener listener) {
            this.listener = new WeakReference<>(listener);
            // The entry starts out as used at creation, so a new global listener already counts in
            // getLastUsage.
            lastUsage = System.currentTimeMillis();
        }

        public SocketService.OnSubscriptionListener getListener() {
            lastUsage = System.currentTimeMillis();
            return this.listener.get();
        }

        public long getLastUsageTime() {
            return lastUsage;
        }
    }

    public interface OnConnectionRequiredListener {
        /**
         * Called with the current socket before subscribing or replaying; the returned socket
         * replaces it for that operation.
         */
        Socket connectionRequiredLister(Socket socket);
    }

}
