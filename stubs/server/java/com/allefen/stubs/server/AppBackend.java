// Stands in for the real app-profile service (view_commons CloudAppDataStore, BASE_APP_PROFILE): the profile of each
// app package (minimum version, per-race branding), from stubs/server/data/app/profiles.json. Served under /app/:
//   GET profiles/{packageName}   that package's profile; 404 for an unknown package
// Data convention: a string starting with "~/" is a URL on this server ("~/proxy/files/x.png").
// The leads endpoints that go with it are served by SportmaniacsBackend (api/leads/...).
package com.allefen.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

public class AppBackend implements HttpHandler {

    private static final String PREFIX = "/app/";

    private final JsonObject profiles;

    private AppBackend() throws IOException {
        profiles = JsonParser.parseString(StubServer.readData("app/profiles.json")).getAsJsonObject();
    }

    public static void register(HttpServer http) throws IOException {
        http.createContext(PREFIX, new AppBackend());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getRawPath().substring(PREFIX.length()).split("/");
            String root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if ("GET".equals(ex.getRequestMethod()) && path.length == 2 && "profiles".equals(path[0])) {
                String packageName = URLDecoder.decode(path[1], "UTF-8");
                JsonElement profile = profiles.get(packageName);
                if (profile == null) {
                    StubServer.send(ex, 404, "{\"status\":\"error\"}");
                } else {
                    StubServer.send(ex, 200, resolve(profile.deepCopy(), root).toString());
                }
            } else {
                StubServer.send(ex, 404, "{\"status\":\"error\"}");
            }
        } catch (RuntimeException e) {
            StubServer.send(ex, 500, "{\"status\":\"error\"}");
        }
    }

    // "~/x" → this server's root + x, anywhere in the tree
    private static JsonElement resolve(JsonElement e, String root) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("~/")) {
            return new JsonPrimitive(root + e.getAsString().substring(2));
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolve(entry.getValue(), root));
            }
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, resolve(e.getAsJsonArray().get(i), root));
            }
        }
        return e;
    }
}
