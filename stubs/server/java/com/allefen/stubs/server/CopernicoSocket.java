// Stands in for the real copernico socket.io server (core_copernico SocketServiceImpl, Socket.IO v2 protocol): one
// netty-socketio server on 127.0.0.1 for the whole JVM. Clients join channels and CopernicoBackend pushes to them:
//   connected(race)                 -> channel race,                 pushed as update-race(race)
//   subscribe(race, type, id)       -> channel race/type/id,         pushed as update-athlete|update-split|update-ranking|update-leaders(id)
//   unsubscribe(race[, type, id])   leaves that channel
package com.allefen.stubs.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;

final class CopernicoSocket {

    private static CopernicoSocket instance;

    private final SocketIOServer server;
    private final int port;

    private CopernicoSocket() {
        port = freePort();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("connected", String.class, (client, race, ack) -> client.joinRoom(race));
        server.addMultiTypeEventListener("subscribe", (client, args, ack) -> client.joinRoom(room(args)),
                String.class, String.class, String.class);
        server.addMultiTypeEventListener("unsubscribe", (client, args, ack) -> client.leaveRoom(room(args)),
                String.class, String.class, String.class);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    static synchronized CopernicoSocket get() {
        if (instance == null) instance = new CopernicoSocket();
        return instance;
    }

    String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    void emit(String room, String event, String payload) {
        server.getRoomOperations(room).sendEvent(event, payload);
    }

    private static String room(MultiTypeArgs args) {
        StringBuilder room = new StringBuilder();
        for (int i = 0; i < args.size(); i++) room.append(i == 0 ? "" : "/").append(String.valueOf((Object) args.get(i)));
        return room.toString();
    }

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
