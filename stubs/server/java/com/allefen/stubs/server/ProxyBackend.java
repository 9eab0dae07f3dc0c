// Stands in for the real proxy API (core_proxy RaceCloudDataStore): the race catalogue of each app group,
// computed from stubs/server/data/proxy/apps/{group}.json. Served under /proxy/:
//   GET apps/{group}?lang=               race list of the group
//   GET apps/{group}/{raceId|slug|_}?lang= one race with live, virtual-race and app_config (group config + race config); "_" = group config only
//   GET race/{raceId|slug}?depth=2&lang=  one race
//   GET files/{name}                      images and audio the data points to
// Data conventions: "@N" = UTC today + N days (yyyy-MM-dd); "@NTHH:mm" = that UTC time on today + N days, "@Nh" = now + N hours
// (both as epoch seconds); "~/x" = this backend's base url + x; an object keyed only by language codes picks ?lang= (fallback "es").
package com.allefen.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProxyBackend implements HttpHandler {

    private static final String PREFIX = "/proxy/";
    private static final File APPS = new File(StubServer.DATA, "proxy/apps");
    private static final File FILES = new File(StubServer.DATA, "proxy/files");
    private static final Set<String> LANGS = new HashSet<>(Arrays.asList("es", "en", "ca", "eu", "gl", "fr", "pt", "it", "de"));
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_.-]+");
    private static final Pattern DAY = Pattern.compile("@(-?\\d+)");
    private static final Pattern DAY_TIME = Pattern.compile("@(-?\\d+)T(\\d\\d):(\\d\\d)");
    private static final Pattern HOURS = Pattern.compile("@(-?\\d+)h");

    public static void register(HttpServer http) {
        http.createContext(PREFIX, new ProxyBackend());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getRawPath().substring(PREFIX.length()).split("/");
            for (int i = 0; i < path.length; i++) path[i] = URLDecoder.decode(path[i], "UTF-8");
            Map<String, String> query = StubServer.query(ex);
            String lang = query.containsKey("lang") && !query.get("lang").isEmpty() ? query.get("lang") : "es";
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + PREFIX;

            if (!"GET".equals(ex.getRequestMethod())) {
                notFound(ex);
            } else if (path.length == 2 && "files".equals(path[0])) {
                File file = new File(FILES, path[1]);
                if (!NAME.matcher(path[1]).matches() || !file.isFile()) notFound(ex);
                else StubServer.sendBytes(ex, 200, contentType(path[1]), Files.readAllBytes(file.toPath()));
            } else if (path.length == 2 && "apps".equals(path[0])) {
                JsonObject group = group(path[1]);
                if (group == null) {
                    notFound(ex);
                } else {
                    JsonArray list = new JsonArray();
                    for (JsonElement race : group.getAsJsonArray("races")) list.add(raceOnly(race.getAsJsonObject()));
                    ok(ex, list, lang, base);
                }
            } else if (path.length == 3 && "apps".equals(path[0])) {
                JsonObject group = group(path[1]);
                JsonObject race = group == null || "_".equals(path[2]) ? null : findRace(group, path[2]);
                if (group == null || (race == null && !"_".equals(path[2]))) {
                    notFound(ex);
                } else {
                    ok(ex, appRace(group, race), lang, base);
                }
            } else if (path.length == 2 && "race".equals(path[0])) {
                JsonObject race = null;
                File[] files = APPS.listFiles();
                for (int i = 0; files != null && i < files.length && race == null; i++) {
                    String name = files[i].getName();
                    if (name.endsWith(".json")) race = findRace(group(name.substring(0, name.length() - 5)), path[1]);
                }
                if (race == null) notFound(ex);
                else ok(ex, raceOnly(race), lang, base);
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            StubServer.send(ex, 500, result(0, String.valueOf(e)).toString());
        }
    }

    private static JsonObject group(String name) throws IOException {
        File file = new File(APPS, name + ".json");
        if (!NAME.matcher(name).matches() || !file.isFile()) return null;
        return JsonParser.parseString(StubServer.readData("proxy/apps/" + name + ".json")).getAsJsonObject();
    }

    private static JsonObject findRace(JsonObject group, String idOrSlug) {
        for (JsonElement e : group.getAsJsonArray("races")) {
            JsonObject race = e.getAsJsonObject();
            if (idOrSlug.equals(string(race, "id")) || idOrSlug.equals(string(race, "slug"))) return race;
        }
        return null;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    /** The race record without the parts that belong to the app (live, virtual-race, app_config). */
    private static JsonObject raceOnly(JsonObject race) {
        JsonObject copy = race.deepCopy();
        copy.remove("live");
        copy.remove("virtual-race");
        copy.remove("app_config");
        return copy;
    }

    /** CVAppRace: the race, its live and virtual parts, and the group's app_config overridden key by key by the race's. */
    private static JsonObject appRace(JsonObject group, JsonObject race) {
        JsonObject appRace = new JsonObject();
        JsonObject config = group.has("app_config") ? group.getAsJsonObject("app_config").deepCopy() : new JsonObject();
        if (race != null) {
            appRace.add("race", raceOnly(race));
            if (race.has("live")) appRace.add("live", race.get("live").deepCopy());
            if (race.has("virtual-race")) appRace.add("virtual-race", race.get("virtual-race").deepCopy());
            if (race.has("app_config")) {
                for (Map.Entry<String, JsonElement> e : race.getAsJsonObject("app_config").entrySet()) config.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        appRace.add("app_config", config);
        return appRace;
    }

    /** Resolves the data conventions (dates, own urls, translations) for one request. */
    private static JsonElement resolve(JsonElement e, String lang, String base) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.size() > 0 && LANGS.containsAll(o.keySet())) {
                JsonElement picked = o.has(lang) ? o.get(lang) : o.has("es") ? o.get("es") : o.entrySet().iterator().next().getValue();
                return resolve(picked, lang, base);
            }
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) out.add(entry.getKey(), resolve(entry.getValue(), lang, base));
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) out.add(resolve(item, lang, base));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            Matcher m;
            if ((m = DAY.matcher(s)).matches()) {
                return new JsonPrimitive(LocalDate.now(ZoneOffset.UTC).plusDays(Long.parseLong(m.group(1))).toString());
            }
            if ((m = DAY_TIME.matcher(s)).matches()) {
                return new JsonPrimitive(LocalDate.now(ZoneOffset.UTC).plusDays(Long.parseLong(m.group(1)))
                        .atTime(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))).toEpochSecond(ZoneOffset.UTC));
            }
            if ((m = HOURS.matcher(s)).matches()) {
                return new JsonPrimitive(Instant.now().truncatedTo(ChronoUnit.HOURS).plus(Long.parseLong(m.group(1)), ChronoUnit.HOURS).getEpochSecond());
            }
            if (s.startsWith("~/")) return new JsonPrimitive(base + s.substring(2));
        }
        return e;
    }

    private static JsonObject result(int code, String message) {
        JsonObject body = new JsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        body.add("result", result);
        return body;
    }

    private static void ok(HttpExchange ex, JsonElement data, String lang, String base) throws IOException {
        JsonObject body = result(1, "OK");
        body.add("data", resolve(data, lang, base));
        StubServer.send(ex, 200, body.toString());
    }

    private static void notFound(HttpExchange ex) throws IOException {
        StubServer.send(ex, 404, result(0, "Not found").toString());
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }
}
