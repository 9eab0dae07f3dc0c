// Stands in for Twitter's standard search API (the Twitter Kit stand-in's SearchTimeline), from
// stubs/server/data/twitter/tweets.json. Served under /twitter/:
//   GET 1.1/search/tweets.json?q=&count=&since_id=&max_id=   {statuses: the tweets holding every word of q, newest first}
package com.allefen.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TwitterBackend {

    private static final String PREFIX = "/twitter/";

    private final JsonArray tweets;

    private TwitterBackend() throws IOException {
        tweets = JsonParser.parseString(StubServer.readData("twitter/tweets.json")).getAsJsonArray();
    }

    public static void register(HttpServer http) throws IOException {
        TwitterBackend backend = new TwitterBackend();
        http.createContext(PREFIX, backend::serve);
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        // No authentication is checked here, though the real API requires OAuth.
        if (!"GET".equals(ex.getRequestMethod()) || !ex.getRequestURI().getRawPath().equals(PREFIX + "1.1/search/tweets.json")
                || q.getOrDefault("q", "").trim().isEmpty()) {
            StubServer.send(ex, 404, "{\"errors\":[{\"code\":34}]}");
            return;
        }
        // Matching is a plain case-insensitive substring test for each word, so search operators
        // are not understood, and result_type is never read, unlike the real API.
        String[] words = q.get("q").toLowerCase(Locale.ROOT).trim().split("\\s+");
        long sinceId = Long.parseLong(q.getOrDefault("since_id", "0"));
        long maxId = Long.parseLong(q.getOrDefault("max_id", String.valueOf(Long.MAX_VALUE)));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : tweets) {
            JsonObject tweet = e.getAsJsonObject();
            long id = tweet.get("id").getAsLong();
            String text = tweet.get("text").getAsString().toLowerCase(Locale.ROOT);
            boolean all = id > sinceId && id <= maxId;
            for (String word : words) all &= text.contains(word);
            if (all) found.add(tweet);
        }
        found.sort(Comparator.comparingLong((JsonObject t) -> t.get("id").getAsLong()).reversed());
        JsonArray statuses = new JsonArray();
        int count = Integer.parseInt(q.getOrDefault("count", "15"));
        for (JsonObject tweet : found) if (statuses.size() < count) statuses.add(tweet);
        JsonObject response = new JsonObject();
        response.add("statuses", statuses);
        StubServer.send(ex, 200, response.toString());
    }
}
