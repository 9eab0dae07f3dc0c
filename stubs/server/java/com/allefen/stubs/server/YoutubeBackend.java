// Stands in for the YouTube Data API's videos resource (core_commons YoutubeServiceImpl, the live viewer count), from
// stubs/server/data/youtube/videos.json. Served under /youtube/:
//   GET v3/videos?part=liveStreamingDetails&id={id[,id...]}&key={key}   {items: [the videos with those ids, with that part]}
// A request without a key or a part gets 400, as the real API answers.
package com.allefen.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class YoutubeBackend {

    private static final String PREFIX = "/youtube/";

    private final JsonArray videos;

    private YoutubeBackend() throws IOException {
        videos = JsonParser.parseString(StubServer.readData("youtube/videos.json")).getAsJsonArray();
    }

    public static void register(HttpServer http) throws IOException {
        YoutubeBackend backend = new YoutubeBackend();
        http.createContext(PREFIX, backend::serve);
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        if (!"GET".equals(ex.getRequestMethod()) || !ex.getRequestURI().getRawPath().equals(PREFIX + "v3/videos")) {
            StubServer.send(ex, 404, "{\"error\":{\"code\":404}}");
            return;
        }
        // Any non-empty key is accepted here, while the real API rejects keys it does not know.
        if (q.getOrDefault("key", "").isEmpty() || q.getOrDefault("part", "").isEmpty()) {
            StubServer.send(ex, 400, "{\"error\":{\"code\":400}}");
            return;
        }
        List<String> ids = Arrays.asList(q.getOrDefault("id", "").split(","));
        List<String> parts = Arrays.asList(q.get("part").split(","));
        JsonArray items = new JsonArray();
        for (JsonElement e : videos) {
            JsonObject video = e.getAsJsonObject();
            if (!ids.contains(video.get("id").getAsString())) continue;
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#video");
            item.add("id", video.get("id"));
            for (String part : parts) if (video.has(part)) item.add(part, video.get(part));
            items.add(item);
        }
        JsonObject response = new JsonObject();
        // The real response also carries etag and pageInfo, which this stub leaves out.
        response.addProperty("kind", "youtube#videoListResponse");
        response.add("items", items);
        StubServer.send(ex, 200, response.toString());
    }
}
