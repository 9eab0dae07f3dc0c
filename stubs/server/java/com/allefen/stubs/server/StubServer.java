// Stand-in for the app's real backends (proxy, copernico, sportmaniacs, virtual, inscriptions, app-profile, leads,
// and the YouTube and Twitter APIs):
// one small HTTP server on loopback; each backend lives in its own class and registers its paths here.
package com.allefen.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    public static final File DATA = new File(System.getProperty("stubs.data", "stubs/server/data"));

    private final HttpServer http;

    private StubServer(HttpServer http) {
        this.http = http;
    }

    /** Starts every backend on 127.0.0.1 with a free port (or the given one, 0 = free). */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http);
        // backends: one line each
        ProxyBackend.register(http);
        SportmaniacsBackend.register(http);
        AppBackend.register(http);
        InscriptionsBackend.register(http);
        CopernicoBackend.register(http);
        YoutubeBackend.register(http);
        TwitterBackend.register(http);
        http.start();
        return server;
    }

    public HttpServer http() {
        return http;
    }

    /** Base URL of a backend, e.g. url("proxy") = http://127.0.0.1:PORT/proxy/ */
    public String url(String backend) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + backend + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // helpers shared by the backends

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    public static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return map;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            try {
                if (i < 0) map.put(URLDecoder.decode(pair, "UTF-8"), "");
                else map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IOException ignored) {
            }
        }
        return map;
    }

    public static void sendBytes(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    public static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }
}
