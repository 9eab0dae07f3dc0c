// Stands in for the real inscriptions API (core_virtual InscriptionCloudDataStore, CVServiceFactory's inscriptionsBaseUrl):
// the inscriptions of each virtual race, from stubs/server/data/inscriptions/{raceSlug}.json
// ({"race": {"id", "slug"}, "inscriptions": [{field: value, ...}]}). Served under /inscriptions/:
//   GET storage/{raceId|slug}?{field}={value}&...   the race's inscriptions whose fields equal every filter
//                                                   (trimmed, ignoring case); no filters finds none; 404 for an unknown race
// Answers are {"result": {"code": 1, "message": "OK"}, "data": [...]}; code 0 on errors.
package com.allefen.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

public class InscriptionsBackend implements HttpHandler {

    private static final String PREFIX = "/inscriptions/";
    private static final File RACES = new File(StubServer.DATA, "inscriptions");

    public static void register(HttpServer http) {
        http.createContext(PREFIX, new InscriptionsBackend());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getRawPath().substring(PREFIX.length()).split("/");
            if (!"GET".equals(ex.getRequestMethod()) || path.length != 2 || !"storage".equals(path[0])) {
                StubServer.send(ex, 404, answer(0, "Not found", new JsonArray()));
                return;
            }
            JsonObject race = findRace(URLDecoder.decode(path[1], "UTF-8"));
            if (race == null) {
                StubServer.send(ex, 404, answer(0, "Unknown race", new JsonArray()));
                return;
            }
            Map<String, String> filters = StubServer.query(ex);
            JsonArray found = new JsonArray();
            if (!filters.isEmpty()) {
                for (JsonElement inscription : race.getAsJsonArray("inscriptions")) {
                    if (matches(inscription.getAsJsonObject(), filters)) found.add(inscription);
                }
            }
            StubServer.send(ex, 200, answer(1, "OK", found));
        } catch (RuntimeException e) {
            StubServer.send(ex, 500, answer(0, String.valueOf(e.getMessage()), new JsonArray()));
        }
    }

    // The race file whose race has this id or slug
    private static JsonObject findRace(String idOrSlug) throws IOException {
        File[] files = RACES.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return null;
        for (File file : files) {
            JsonObject data = JsonParser.parseString(StubServer.readData("inscriptions/" + file.getName())).getAsJsonObject();
            JsonObject race = data.getAsJsonObject("race");
            if (idOrSlug.equals(race.get("id").getAsString()) || idOrSlug.equals(race.get("slug").getAsString())) {
                return data;
            }
        }
        return null;
    }

    private static boolean matches(JsonObject inscription, Map<String, String> filters) {
        for (Map.Entry<String, String> filter : filters.entrySet()) {
            JsonElement value = inscription.get(filter.getKey());
            if (value == null || !value.getAsString().trim().equalsIgnoreCase(filter.getValue().trim())) {
                return false;
            }
        }
        return true;
    }

    private static String answer(int code, String message, JsonArray data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        answer.add("data", data);
        return answer.toString();
    }
}
