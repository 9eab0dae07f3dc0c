// Stands in for the real copernico live-timing API (core_copernico Cloud*DataStores, PhotoApiDaoImpl, Downloader), its
// socket.io push channel (CopernicoSocket) and the virtual-races API (CloudVirtualRacesDataStore). Everything is computed
// from stubs/server/data/copernico/{races,athletes,photos}.json and from what the clients send.
// Served under /copernico/ (the app's BASE is url("copernico") without its trailing slash; it appends /api/...):
//   GET  api/races | api/races/{race} | api/races/{race}/info           races, one race (intervals get their split objects)
//   GET  api/races/{race}/status/{event}                                 athletes counted by the last split passed
//   GET  api/races/{race}/leaders/{event}?limit=                         leaders grouped: all, each gender, each category
//   GET  api/races/{race}/ranking/{event}/{interval}/official/{filter}?page=&limit=   ranking at an interval (filter: all,
//        gender:x, category:x, attribute:k[:v], or a bare gender/category); counter/... the same, counted
//   GET  api/races/{race}/leaders/{event}/{filter}?page=&limit=, leaders-counter/{event}/{filter}
//   GET  api/races/{race}/teams/{event}/{interval}/{teamType}?page=&limit=, teams-counter/...   club teams (best 3 times)
//   GET  api/races/{race}/commentator/{event}/{split}                    who passed a split, by time
//   GET  api/races/{race}/trophies/{event}                               the event's trophies with their winners
//   GET  api/races/{race}/athletes/list | athletes/byChip/{chip}/distance | select?userId= | select?birthday=&dorsal=
//   POST api/races/{race}/select {athleteId,userId} | search-athlete {DataAthlete: the bib and the other fields sent}
//   GET  api/races/{race}/athlete/{id}/full[/{event}] | athlete/{id}/card | athlete/{dorsal}/location;  GET api/{athleteId}
//   POST api/races/{race}/athlete/{dorsal}/location|emergency|retired, athlete/{id}/times {split,time} (a timing mat read)
//   GET|POST|PUT|DELETE api/races/{race}/subscription[/{code}[/{athlete}]]   follows, kept per code (a follow's token gets pushes)
//   POST|GET api/races/{race}/push (the devices registered for its pushes);  GET api/races/{race}/photos[?user=|?latitude=&longitude=] | photos/{id};  GET files/{name}
//   GET  api/races/{race}/video/{physicalLocation}/{athlete}/{time}      the athlete's replay at a split with videoRepeat (files/{location}.mp4)
// and under /virtual/ (the app's BASE_VIRTUAL is url("virtual")): apps/{app}/races/{race}/...
//   POST calculate-event | events/{event}/athletes | events/{event}/athletes/{id}/start | events/{event}/athletes/{id}/track
//   POST events/{event}/trainings | trainings/search;  GET trainings/{id} | routes?chip= | routes/{id}
// A split time counts once event start + time has passed. Changes are pushed on the socket channels.
// Data conventions (races and photos): "@N", "@NTHH:mm", "@Nh" (days/hours from the server's start, UTC) become ISO-8601 dates, "ms@..." epoch
// millis; "~/x" = this backend's base url + x.
package com.allefen.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single instance, made by register, answers both URL prefixes, and all its state is the
 * in-memory lists and maps below: loaded once from the three data files, then grown or changed by
 * client requests, and gone when the process ends. Every request passes through the synchronized
 * serve, so no two requests touch that state at once, and each change that clients can watch is
 * also announced on the socket.
 */
public class CopernicoBackend {

    private static final String PREFIX = "/copernico/";
    private static final String VIRTUAL = "/virtual/";
    /**
     * Folder for files/{name} downloads and for replay videos, which are looked up as
     * {physicalLocation}.mp4.
     */
    private static final File FILES = new File(StubServer.DATA, "copernico/files");
    /**
     * Accepted file names: letters, digits, underscore, dot and hyphen only, so a name with a
     * slash is rejected before any file is opened.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_.-]+");
    private static final Pattern DAY = Pattern.compile("@(-?\\d+)");
    private static final Pattern DAY_TIME = Pattern.compile("@(-?\\d+)T(\\d\\d):(\\d\\d)");
    private static final Pattern HOURS = Pattern.compile("@(-?\\d+)h");
    /**
     * One GPX track point: group 1 is the attribute text of the tag (lat, lon), group 2 its body
     * (ele, time); DOTALL lets a body span lines and the lazy match stops at the first closing
     * tag.
     */
    private static final Pattern TRKPT = Pattern.compile("<trkpt\\s([^>]*)>(.*?)</trkpt>", Pattern.DOTALL);

    private final Instant startedAt = Instant.now();
    private final Gson gson = new Gson();
    /**
     * Receives every change notice; each emit names a channel such as "race/athlete/id" and an
     * event name such as update-athlete.
     */
    private final CopernicoSocket socket;
    private final JsonArray races;
    /**
     * Athletes of all races, from athletes.json plus those created through the virtual API;
     * lookups scan it in order, so the earlier entry wins when two match.
     */
    private final List<Runner> runners = new ArrayList<>();
    private final JsonArray photos;
    /**
     * Latest position per "raceId/athleteId"; each POST location replaces the previous one.
     */
    private final Map<String, JsonObject> locations = new HashMap<>();
    private final List<JsonObject> emergencies = new ArrayList<>();
    /**
     * Devices per race id ("_" for every race), keyed inside by deviceId or token, so a device
     * that registers again replaces its entry instead of adding one.
     */
    private final Map<String, Map<String, JsonObject>> pushes = new HashMap<>();
    /**
     * Followed athlete ids per "raceId/code"; the set drops a repeated follow and keeps insertion
     * order, which is the order GET subscription lists them in.
     */
    private final Map<String, LinkedHashSet<String>> subscriptions = new HashMap<>();
    /**
     * Training registers from POST trainings; each keeps the sender's identity string for
     * trainings/search, and strip removes it from every answer.
     */
    private final List<JsonObject> trainings = new ArrayList<>();
    private final List<JsonObject> routes = new ArrayList<>();
    /**
     * One sequence shared by subscription codes and register ids, e.g. "sub-3" then "training-4",
     * so no two of them share a number in a run.
     */
    private int counter;

    /** One athlete in one event of one race. */
    private static class Runner {
        /**
         * The athlete object as served, without its race and times fields; endpoints add to it,
         * e.g. user_id from POST select and startTime from a virtual start.
         */
        JsonObject data;
        String race;
        String event;
        String id;
        /**
         * Split name to milliseconds after the event's start time, in insertion order; entries
         * whose moment is still in the future are kept here but stay hidden until visibleTimes
         * lets them through.
         */
        Map<String, Long> times = new LinkedHashMap<>();
        /**
         * A status set by an endpoint ("retired", "running", "quarantine") that wins over the one
         * derived from times; null means derive it.
         */
        String status;
        /**
         * Canonical inscription text (see identity) for athletes created by the virtual API, used
         * to find them again; null for athletes from the data file.
         */
        String identity;
    }

    /**
     * races.json and photos.json go through resolve, turning date codes into real dates at load;
     * athletes.json does not, so its times must be plain millisecond numbers. Malformed JSON in
     * any of them makes construction, and so register, fail.
     */
    private CopernicoBackend(CopernicoSocket socket) throws IOException {
        this.socket = socket;
        races = resolve(JsonParser.parseString(StubServer.readData("copernico/races.json"))).getAsJsonArray();
        photos = resolve(JsonParser.parseString(StubServer.readData("copernico/photos.json"))).getAsJsonArray();
        for (JsonElement e : JsonParser.parseString(StubServer.readData("copernico/athletes.json")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Runner r = new Runner();
            r.race = str(o, "race");
            r.event = str(o, "event");
            r.id = str(o, "id");
            // Each athlete needs a "times" object of numbers; without it getAsJsonObject returns
            // null and loading stops with a NullPointerException. times and race are then removed,
            // so data keeps only what full serves.
            for (Map.Entry<String, JsonElement> t : o.getAsJsonObject("times").entrySet()) r.times.put(t.getKey(), t.getValue().getAsLong());
            o.remove("times");
            o.remove("race");
            r.data = o;
            runners.add(r);
        }
    }

    /**
     * Both prefixes share one backend, so athletes created under /virtual/ appear in /copernico/
     * rankings, and virtual routes find the athletes loaded from the data file.
     */
    public static void register(HttpServer http) throws IOException {
        CopernicoBackend backend = new CopernicoBackend(CopernicoSocket.get());
        http.createContext(PREFIX, ex -> backend.serve(ex, false));
        http.createContext(VIRTUAL, ex -> backend.serve(ex, true));
    }

    /** Base URL of the socket.io server that carries the live updates (the app's BASE_SOCKET). */
    public static String socketUrl() {
        return CopernicoSocket.get().url();
    }

    /**
     * Synchronized so requests are handled one at a time even if the HTTP server runs several
     * threads; handlers change shared lists and maps that are not thread-safe.
     */
    private synchronized void serve(HttpExchange ex, boolean virtual) throws IOException {
        try {
            String prefix = virtual ? VIRTUAL : PREFIX;
            String[] path = ex.getRequestURI().getRawPath().substring(prefix.length()).split("/");
            // Each segment is decoded after the split, so an encoded slash (%2F) stays inside its
            // segment instead of creating a new one.
            for (int i = 0; i < path.length; i++) path[i] = URLDecoder.decode(path[i], "UTF-8");
            String method = ex.getRequestMethod();
            String body = StubServer.body(ex);
            Map<String, String> query = StubServer.query(ex);
            // File and photo URLs are built from the Host header the client sent, always under
            // /copernico/, even for /virtual/ requests.
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + PREFIX;
            // Handlers return null for a 404, a byte[] for a file, a String sent unchanged (e.g.
            // "true" or ""), or a JsonElement that Gson serialises.
            Object result = virtual ? virtual(method, path, query, body) : copernico(method, path, query, body, base);
            // Bytes get video/mp4 only when the fourth segment is "video" (the replay route) and
            // image/png for everything else, including files/{name}.
            if (result == null) StubServer.send(ex, 404, error("not found"));
            else if (result instanceof byte[]) StubServer.sendBytes(ex, 200, "video".equals(path.length > 3 ? path[3] : "") ? "video/mp4" : "image/png", (byte[]) result);
            else StubServer.send(ex, 200, result instanceof String ? (String) result : gson.toJson((JsonElement) result));
        } catch (RuntimeException e) {
            // Any RuntimeException, such as malformed JSON, a missing field or an unparsable
            // number, becomes a 500 whose error field holds the exception text; IOExceptions are
            // not caught here.
            StubServer.send(ex, 500, error(String.valueOf(e)));
        }
    }

    // ---------------------------------------------------------------- copernico API

    private Object copernico(String method, String[] p, Map<String, String> q, String body, String base) throws IOException {
        // files/{name}: 404 unless the name matches NAME and names an existing regular file in
        // FILES.
        if (p.length == 2 && "files".equals(p[0]) && "GET".equals(method)) {
            File file = new File(FILES, p[1]);
            return NAME.matcher(p[1]).matches() && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        // Everything else must start with api; from here p[1] is "races" or an athlete id, and
        // p[2] the race id. Each case checks its own segment count, so a path with extra or
        // missing segments ends as null, a 404.
        if (p.length < 2 || !"api".equals(p[0])) return null;
        // Two segments: api/races lists the races, and any other api/{x} is looked up as an
        // athlete id or bib across all races.
        if (p.length == 2 && "GET".equals(method)) {
            if ("races".equals(p[1])) return data(raceList());
            Runner r = findRunner(null, p[1]);
            return r == null ? null : data(full(r));
        }
        if (!"races".equals(p[1])) return null;
        // "_" stands for every race and is handled before the race lookup, which would otherwise
        // answer 404 unless some race had that id.
        if (p.length == 4 && "_".equals(p[2]) && "push".equals(p[3]) && "POST".equals(method)) return push("_", body);
        // GET api/races/_/push: the devices registered for every race
        if (p.length == 4 && "_".equals(p[2]) && "push".equals(p[3]) && "GET".equals(method)) return devices("_");
        JsonObject race = race(p[2]);
        if (race == null) return null;
        String id = p[2];
        String what = p.length > 3 ? p[3] : "";
        // n is the segment count, e.g. 8 for api/races/r1/ranking/10K/Finish/official/all.
        int n = p.length;
        // Key is the method, a space and the fourth segment; "GET " with nothing after it is the
        // bare api/races/{race}.
        switch (method + " " + what) {
            case "GET ":
                return data(raceData(race));
            // info uses its own envelope with a result object (code 200, message OK) beside data;
            // a race without info sends an empty array.
            case "GET info": {
                JsonObject info = new JsonObject();
                JsonObject result = new JsonObject();
                result.addProperty("code", 200);
                result.addProperty("message", "OK");
                info.add("result", result);
                info.add("data", race.has("info") ? race.get("info") : new JsonArray());
                return info;
            }
            case "GET status":
                return n == 5 && event(race, p[4]) != null ? data(status(id, p[4])) : null;
            case "GET leaders":
                // Five segments give the grouped leaders with ?limit (default 10); six add a
                // filter and answer one paged flat list.
                if (n == 5 && event(race, p[4]) != null) return data(leaderGroups(race, p[4], intQuery(q, "limit", 10)));
                if (n == 6 && event(race, p[4]) != null) return data(page(filter(leaders(race, p[4]), id, p[5]), q));
                return null;
            case "GET leaders-counter":
                return n == 6 && event(race, p[4]) != null ? data(new JsonPrimitive(filter(leaders(race, p[4]), id, p[5]).size())) : null;
            case "GET ranking":
            case "GET counter": {
                // Path is event/interval/official/filter; the official segment is not checked, and
                // the interval may also be a split name, which endSplit accepts.
                if (n != 8 || event(race, p[4]) == null || endSplit(event(race, p[4]), p[5]) == null) return null;
                JsonArray ranking = filter(ranking(race, p[4], p[5]), id, p[7]);
                // counter answers the filtered count over all pages; ranking answers one page.
                return data("counter".equals(what) ? new JsonPrimitive(ranking.size()) : page(ranking, q));
            }
            case "GET teams":
            case "GET teams-counter": {
                if (n != 7 || event(race, p[4]) == null || endSplit(event(race, p[4]), p[5]) == null) return null;
                // teams-counter answers the number of clubs, not of athletes.
                JsonArray teams = teams(race, p[4], p[5], p[6]);
                return data("teams".equals(what) ? page(teams, q) : new JsonPrimitive(teams.size()));
            }
            case "GET commentator":
                // Who passed the split or interval end, as the whole ranking in time order, with
                // no filter or paging.
                return n == 6 && event(race, p[4]) != null && endSplit(event(race, p[4]), p[5]) != null ? data(ranking(race, p[4], p[5])) : null;
            case "GET trophies":
                return n == 5 && event(race, p[4]) != null ? data(trophies(race, p[4])) : null;
            case "GET athletes":
                if (n == 5 && "list".equals(p[4])) {
                    JsonArray list = new JsonArray();
                    for (Runner r : runners) if (r.race.equals(id)) list.add(full(r));
                    return data(list);
                }
                if (n == 7 && "byChip".equals(p[4]) && "distance".equals(p[6])) {
                    for (Runner r : runners) {
                        // Chip values compare as JSON strings; the answer is the distance of the
                        // last split passed, cut to a whole number, e.g. 21.0975 becomes 21. No
                        // match falls through to 404.
                        if (r.race.equals(id) && r.data.has("chip") && r.data.getAsJsonArray("chip").contains(new JsonPrimitive(p[5]))) {
                            return data(new JsonPrimitive((long) distance(race, r)));
                        }
                    }
                }
                return null;
            case "GET select":
                // Never a 404: a query that matches nobody gives an empty list.
                return data(select(id, q));
            case "POST select": {
                // Links an app user to an athlete given by id or bib; a later link for the same
                // athlete overwrites user_id, and GET select?userId= finds it.
                JsonObject link = JsonParser.parseString(body).getAsJsonObject();
                Runner r = findRunner(id, str(link, "athleteId"));
                if (r == null) return null;
                r.data.addProperty("user_id", str(link, "userId"));
                return data(new JsonPrimitive(r.id));
            }
            case "POST search-athlete": {
                // Answers the id of the first athlete matching the sent fields, see search; no
                // match is a 404.
                Runner r = search(id, JsonParser.parseString(body).getAsJsonObject());
                return r == null ? null : data(new JsonPrimitive(r.id));
            }
            case "GET athlete":
            case "POST athlete":
                // Both methods share one handler, which routes on the action segment.
                return athlete(method, race, p, body);
            case "POST push":
                return push(id, body);
            case "GET push":
                return devices(id);
            case "POST subscription":
                // Only the bare path creates a subscription: an empty follow list under a new
                // code, e.g. counter 6 gives "sub-7", stored as "raceId/sub-7".
                if (n != 4) return null;
                subscriptions.put(id + "/sub-" + (++counter), new LinkedHashSet<>());
                return data(new JsonPrimitive("sub-" + counter));
            case "GET subscription":
            case "PUT subscription":
            case "DELETE subscription":
                return subscription(method, id, p, body);
            case "GET photos":
                // Both api/races/{race}/photos and photos/{id} land here; photos tells them apart
                // by segment count.
                return photos(id, p, q, base);
            case "GET video":
                // The three segments are physicalLocation, athlete and time.
                return n == 7 ? video(race, p[4], p[5], p[6]) : null;
            default:
                return null;
        }
    }

    /** A device registered for the race's notifications ("_" = for every race); answers how many the race has. */
    private JsonElement push(String race, String body) {
        // The whole body is stored as the device, unchanged.
        JsonObject device = JsonParser.parseString(body).getAsJsonObject();
        // Keyed by deviceId when present, else token; a body with neither is stored under a null
        // key, so all such devices replace each other. The answer is the race's device count, e.g.
        // 2 after two different devices.
        pushes.computeIfAbsent(race, k -> new LinkedHashMap<>()).put(str(device, device.has("deviceId") ? "deviceId" : "token"), device);
        return data(new JsonPrimitive(pushes.get(race).size()));
    }

    /** The devices registered for the race's notifications. */
    private JsonElement devices(String race) {
        // A race with no registrations gives an empty list, not a 404.
        return data(gson.toJsonTree(pushes.getOrDefault(race, new LinkedHashMap<>()).values()));
    }

    /**
     * p[4] is the athlete id or bib and p[5] the action; state is kept per "raceId/athleteId" with
     * the resolved id, so a bib and an id reach the same entry.
     */
    private Object athlete(String method, JsonObject race, String[] p, String body) {
        String id = str(race, "id");
        if (p.length < 6) return null;
        Runner r = findRunner(id, p[4]);
        if (r == null) return null;
        String key = id + "/" + r.id;
        switch (method + " " + p[5]) {
            case "GET full":
                // A trailing event segment is accepted, but the answer is always the runner's own
                // event.
                return p.length <= 7 ? data(full(r)) : null;
            case "GET card":
                return data(card(r));
            case "GET location":
                // Returns the stored object as sent, without the data wrapper; none stored yet
                // gives 404.
                return locations.get(key);
            case "POST location": {
                JsonObject location = JsonParser.parseString(body).getAsJsonObject();
                // latitude and longitude are required (404 without them); timestamp defaults to
                // the server clock in epoch ms.
                if (!location.has("latitude") || !location.has("longitude")) return null;
                if (!location.has("timestamp")) location.addProperty("timestamp", System.currentTimeMillis());
                locations.put(key, location);
                pushAthlete(r);
                // The plain text true is the whole answer.
                return "true";
            }
            case "POST emergency": {
                JsonObject emergency = new JsonObject();
                emergency.addProperty("athlete", r.id);
                // An empty body stores a JSON null location; any other body must be JSON or the
                // request ends in a 500.
                emergency.add("location", body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body));
                emergency.addProperty("at", System.currentTimeMillis());
                emergencies.add(emergency);
                return "";
            }
            case "POST retired":
                // The status stays retired until a virtual start or track sets another, whatever
                // times are read afterwards.
                r.status = "retired";
                pushAthlete(r);
                socket.emit(id + "/leaders/" + r.event, "update-leaders", r.event);
                return "";
            // A timing mat read: time is ms after the event's start and replaces any earlier read
            // of that split. The pushes go out at once, but the time only shows once start plus
            // time has passed: 3600000 sent 30 minutes after the start stays hidden for 30 more
            // minutes.
            case "POST times": {
                JsonObject read = JsonParser.parseString(body).getAsJsonObject();
                JsonObject event = event(race, r.event);
                String split = str(read, "split");
                // The split must exist in the runner's own event (exact name) and time must be
                // present, else 404.
                if (split(event, split) == null || !read.has("time")) return null;
                r.times.put(split, read.get("time").getAsLong());
                pushPassing(race, r, split);
                return data(full(r));
            }
            default:
                return null;
        }
    }

    /**
     * p[4] is the subscription code. PUT adds the athlete named in the body (id or bib), creating
     * the list for an unknown code; DELETE with a sixth segment removes an athlete, 404 if not
     * followed; GET lists. All three answer the current follows as full athletes.
     */
    private JsonElement subscription(String method, String race, String[] p, String body) {
        if (p.length < 5) return null;
        String key = race + "/" + p[4];
        LinkedHashSet<String> follows = subscriptions.get(key);
        if ("PUT".equals(method) && p.length == 5) {
            Runner r = findRunner(race, str(JsonParser.parseString(body).getAsJsonObject(), "athlete"));
            if (r == null) return null;
            if (follows == null) subscriptions.put(key, follows = new LinkedHashSet<>());
            follows.add(r.id);
            push(race, body);   // the follower's device (its token) gets the race's pushes
        } else if ("DELETE".equals(method) && p.length == 6) {
            // A bib is not accepted here: remove compares the stored athlete ids with p[5] as
            // given.
            if (follows == null || !follows.remove(p[5])) return null;
        } else if (!"GET".equals(method) || p.length != 5) {
            return null;
        }
        JsonArray list = new JsonArray();
        if (follows != null) for (String id : follows) list.add(full(findRunner(race, id)));
        return data(list);
    }

    /**
     * Four segments list, five get one photo by id. A photo must belong to the race; ?user= keeps
     * photos whose athletes array holds that id, and ?latitude=&longitude= keeps those within 300
     * m and sorts them nearest first.
     */
    private JsonElement photos(String race, String[] p, Map<String, String> q, String base) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : photos) {
            JsonObject photo = e.getAsJsonObject();
            if (!race.equals(str(photo, "race"))) continue;
            if (p.length == 5 && !p[4].equals(str(photo, "id"))) continue;
            // contains compares JSON values, so the athlete ids in photos.json must be strings to
            // match a query value.
            if (q.containsKey("user") && !photo.getAsJsonArray("athletes").contains(new JsonPrimitive(q.get("user")))) continue;
            // latitude without longitude makes parseDouble throw, answering 500. Distance is
            // great-circle, see metres.
            if (q.containsKey("latitude") && metres(Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")),
                    photo.get("lat").getAsDouble(), photo.get("lng").getAsDouble()) > 300) continue;
            JsonObject copy = photo.deepCopy();
            copy.addProperty("resize", str(photo, "resize").replace("~/", base));
            copy.addProperty("url", str(photo, "url").replace("~/", base));
            found.add(copy);
        }
        if (q.containsKey("latitude")) {
            double lat = Double.parseDouble(q.get("latitude"));
            double lng = Double.parseDouble(q.get("longitude"));
            found.sort(Comparator.comparingDouble(o -> metres(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble())));
        }
        // By id: the first match, or 404 when none.
        if (p.length == 5) return found.isEmpty() ? null : data(found.get(0));
        if (p.length != 4) return null;
        JsonArray list = new JsonArray();
        for (JsonObject photo : found) list.add(photo);
        JsonObject wrapper = new JsonObject();
        wrapper.add("photos", list);
        return data(wrapper);
    }

    /** An athlete's video replay at a split (by its physical location), when they passed it at that time (race or clock time). */
    private byte[] video(JsonObject race, String location, String athlete, String time) throws IOException {
        // athlete may be id or bib; the search walks the splits of the runner's own event in
        // course order.
        Runner r = findRunner(str(race, "id"), athlete);
        if (r == null) return null;
        JsonObject event = event(race, r.event);
        for (JsonElement e : event.getAsJsonArray("splits")) {
            JsonObject split = e.getAsJsonObject();
            Long passed = visibleTimes(race, r).get(str(split, "name"));
            // Only a split at this physical location with a videoRepeat field, already passed as
            // far as the clock shows, can give a replay.
            if (!location.equals(str(split, "physicalLocation")) || !split.has("videoRepeat") || passed == null) continue;
            // time must equal the passing time as ms after the start or as epoch ms, in plain
            // digits: with a start of 5000000 and a passing at 600000, "600000" and "5600000" both
            // match.
            if (!time.equals(String.valueOf(passed)) && !time.equals(String.valueOf(eventStart(event) + passed))) return null;
            // The file is per location, not per athlete: every athlete passing here gets the same
            // {location}.mp4.
            File file = new File(FILES, location + ".mp4");
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        return null;
    }

    // ---------------------------------------------------------------- virtual races API

    private JsonElement virtual(String method, String[] p, Map<String, String> q, String body) {
        // Paths are apps/{app}/races/{race}/...; the app segment is read nowhere.
        if (p.length < 5 || !"apps".equals(p[0]) || !"races".equals(p[2])) return null;
        JsonObject race = race(p[3]);
        if (race == null) return null;
        String id = p[3];
        // route is the method plus the rest of the path, e.g. "POST trainings/search".
        String route = method + " " + String.join("/", java.util.Arrays.copyOfRange(p, 4, p.length));
        if ("POST calculate-event".equals(route)) {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            // A missing distance counts as 0, which only an event of distance 0 can match.
            double wanted = req.has("distance") ? req.get("distance").getAsDouble() : 0;
            JsonObject best = null;
            for (JsonElement e : race.getAsJsonArray("events")) {
                JsonObject ev = e.getAsJsonObject();
                double d = ev.get("distance").getAsDouble();
                // Keeps the event whose distance is within 5% of the wanted one, the closest if
                // several: wanting 10.3 with events of 10 and 21.0975, 10 is off by 0.3, under its
                // 0.5 limit, so 10 wins.
                if (Math.abs(d - wanted) <= d * 0.05 && (best == null || Math.abs(d - wanted) < Math.abs(best.get("distance").getAsDouble() - wanted))) best = ev;
            }
            // With no event close enough, the event named in the body is used; else 404.
            if (best == null && req.has("event")) best = event(race, str(req, "event"));
            return best == null ? null : data(new JsonPrimitive(str(best, "name")));
        }
        // events/{event}/...: the event must exist (name matched ignoring case); rest is the
        // method plus what follows the event.
        if (p.length >= 6 && "events".equals(p[4])) {
            JsonObject event = event(race, p[5]);
            if (event == null) return null;
            String rest = method + " " + String.join("/", java.util.Arrays.copyOfRange(p, 6, p.length));
            // Answers the existing athlete when the same inscription was already sent for this
            // event, see createAthlete.
            if ("POST athletes".equals(rest)) return data(full(createAthlete(race, str(event, "name"), JsonParser.parseString(body).getAsJsonObject())));
            if ("POST trainings".equals(rest)) {
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                // A training has no athlete; its identity, built from the inscription, is what
                // trainings/search matches later.
                JsonObject training = register("training", id, str(event, "name"), null, str(req, "gpx"));
                training.addProperty("identity", identity(req.getAsJsonObject("inscription")));
                trainings.add(training);
                return data(strip(training));
            }
            // athletes/{id}/start or track: the athlete may be id or bib but must be in this
            // event, else 404.
            if (p.length == 9 && "athletes".equals(p[6])) {
                Runner r = findRunner(id, p[7]);
                if (r == null || !r.event.equals(str(event, "name"))) return null;
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                if ("POST start".equals(method + " " + p[8])) {
                    // startTime arrives as epoch ms and is stored as ISO-8601; full then serves it
                    // as the event part's startTime instead of the event's.
                    r.data.addProperty("startTime", Instant.ofEpochMilli(req.get("startTime").getAsLong()).toString());
                    r.status = "running";
                    pushAthlete(r);
                    return data(full(r));
                }
                if ("POST track".equals(method + " " + p[8])) {
                    // Each track becomes a new route register, even for the same athlete.
                    JsonObject track = register("route", id, r.event, r.id, str(req, "gpx"));
                    routes.add(track);
                    // retired or quarantine is kept as the status; otherwise a track covering 95%
                    // of the event distance clears any override and records Start at 0 and the
                    // last split at the track's total time. totalDistance is in metres, so the
                    // event distance must be too: 10000 needs 9500. A shorter track leaves status
                    // and times as they were.
                    String status = str(req, "status");
                    if ("retired".equals(status)) {
                        r.status = "retired";
                    } else if ("quarantine".equals(status)) {
                        r.status = "quarantine";
                    } else if (track.get("totalDistance").getAsDouble() >= event.get("distance").getAsDouble() * 0.95) {
                        r.status = null;
                        r.times.put("Start", 0L);
                        r.times.put(lastSplit(event), track.get("totalTime").getAsLong());
                    }
                    pushAthlete(r);
                    return data(track);
                }
            }
            return null;
        }
        if ("POST trainings/search".equals(route)) {
            // Matches trainings whose identity equals the one built from the body, so the same
            // keys and values in any order find them.
            String identity = identity(JsonParser.parseString(body).getAsJsonObject());
            JsonArray list = new JsonArray();
            for (JsonObject t : trainings) if (id.equals(str(t, "raceId")) && identity.equals(str(t, "identity"))) list.add(strip(t));
            return data(list);
        }
        // GET trainings/{id} or routes/{id}: a one-element list, or 404.
        if (p.length == 6 && "GET".equals(method) && ("trainings".equals(p[4]) || "routes".equals(p[4]))) {
            for (JsonObject t : "trainings".equals(p[4]) ? trainings : routes) {
                if (id.equals(str(t, "raceId")) && p[5].equals(str(t, "id"))) {
                    JsonArray list = new JsonArray();
                    list.add(strip(t));
                    return data(list);
                }
            }
            return null;
        }
        // ?chip= is required; without it the request is a 404.
        if ("GET routes".equals(route) && q.containsKey("chip")) return routes(id, q.get("chip"));
        return null;
    }

    private JsonElement routes(String race, String chip) {
        JsonArray list = new JsonArray();
        for (JsonObject t : routes) {
            Runner r = findRunner(race, str(t, "athleteId"));
            // The chip may be the athlete id or any value in its chip array; routes of athletes
            // not found in this race are skipped.
            if (race.equals(str(t, "raceId")) && r != null && (r.id.equals(chip) || r.data.getAsJsonArray("chip").contains(new JsonPrimitive(chip)))) {
                list.add(t);
            }
        }
        return data(list);
    }

    /**
     * Returns the runner already created in this race for the same identity and event, so repeated
     * posts do not add duplicates.
     */
    private Runner createAthlete(JsonObject race, String event, JsonObject inscription) {
        String raceId = str(race, "id");
        String identity = identity(inscription);
        // New ids continue after the highest numeric id in the race, starting at 5001: ids 12,
        // 5003 and "x" give 5004; ids that are not numbers are skipped.
        int next = 5001;
        for (Runner r : runners) {
            if (!r.race.equals(raceId)) continue;
            if (identity.equals(r.identity) && r.event.equals(event)) return r;
            try {
                next = Math.max(next, Integer.parseInt(r.id) + 1);
            } catch (NumberFormatException ignored) {
            }
        }
        Runner r = new Runner();
        r.race = raceId;
        r.event = event;
        r.id = String.valueOf(next);
        r.identity = identity;
        r.data = new JsonObject();
        r.data.addProperty("id", r.id);
        r.data.addProperty("dorsal", r.id);
        // Missing fields become "", so filters and the card see empty text rather than null.
        for (String field : new String[]{"name", "surname", "gender", "category", "club"}) {
            r.data.addProperty(field, inscription.has(field) ? str(inscription, field) : "");
        }
        // birthdate wins over birthday; with neither, the field is left out.
        String birthdate = inscription.has("birthdate") ? str(inscription, "birthdate") : str(inscription, "birthday");
        if (birthdate != null) r.data.addProperty("birthdate", birthdate);
        r.data.addProperty("event", event);
        // The chip list holds the new id and, when sent, the inscription's own chip, so
        // routes?chip= finds the athlete by either.
        JsonArray chip = new JsonArray();
        chip.add(r.id);
        if (inscription.has("chip")) chip.add(str(inscription, "chip"));
        r.data.add("chip", chip);
        runners.add(r);
        return r;
    }

    /** A track register (Register) computed from a GPX document: distance, time, elevation and the time at each km. */
    private JsonObject register(String kind, String race, String event, String athlete, String gpx) {
        // Totals come from a single pass over the track points in document order.
        JsonObject reg = new JsonObject();
        // e.g. "route-7"; the kind prefix tells trainings from routes.
        reg.addProperty("id", kind + "-" + (++counter));
        reg.addProperty("track", gpx);
        reg.addProperty("raceId", race);
        reg.addProperty("created", System.currentTimeMillis());
        reg.addProperty("eventId", event);
        if (athlete != null) reg.addProperty("athleteId", athlete);
        double distance = 0;
        double maxEle = 0;
        double gain = 0;
        // Previous point, kept to add the great-circle distance of each step.
        Double lastLat = null, lastLng = null, lastEle = null;
        Long first = null, last = null;
        JsonArray km = new JsonArray();
        // A null gpx, or one without track points, gives zero distance, time and elevation and a
        // null initialTime.
        Matcher m = TRKPT.matcher(gpx == null ? "" : gpx);
        while (m.find()) {
            double lat = Double.parseDouble(attribute(m.group(1), "lat"));
            double lng = Double.parseDouble(attribute(m.group(1), "lon"));
            String ele = element(m.group(2), "ele");
            String time = element(m.group(2), "time");
            // A time must be an ISO-8601 instant (Instant.parse), or the request ends in a 500;
            // points without time still add distance.
            Long t = time == null ? null : Instant.parse(time).toEpochMilli();
            if (lastLat != null) distance += metres(lastLat, lastLng, lat, lng);
            if (ele != null) {
                double e = Double.parseDouble(ele);
                // maxElevation starts from the first elevation, so a track below sea level gets
                // its true maximum; gain adds only rises: 100, 120, 110, 130 gives 40.
                maxEle = lastEle == null ? e : Math.max(maxEle, e);
                if (lastEle != null && e > lastEle) gain += e - lastEle;
                lastEle = e;
            }
            if (t != null) {
                if (first == null) first = t;
                last = t;
            }
            // Records a km mark when the distance first reaches the next whole km, with time
            // counted from the first timed point: 1003 m at a point 300 s after the first gives km
            // 1, 300000. At most one mark per point, so a jump over two km delays the second to a
            // later point.
            if (first != null && last != null && distance >= (km.size() + 1) * 1000) {
                JsonObject k = new JsonObject();
                k.addProperty("km", km.size() + 1);
                k.addProperty("time", last - first);
                km.add(k);
            }
            lastLat = lat;
            lastLng = lng;
        }
        // initialTime and initTime both carry the first timestamp in epoch ms.
        reg.addProperty("initialTime", first);
        reg.addProperty("initTime", first);
        reg.addProperty("totalTime", first == null ? 0 : last - first);
        reg.addProperty("totalDistance", distance);
        reg.addProperty("maxElevation", maxEle);
        reg.addProperty("gainElevation", gain);
        reg.add("timesKm", km);
        return reg;
    }

    private static String attribute(String attributes, String name) {
        // \b keeps "lat" from matching the end of a longer name; the value must be double-quoted.
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return m.find() ? m.group(1) : null;
    }

    /**
     * First <name>…</name> whose text holds no tag, trimmed; null when absent.
     */
    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    /**
     * A copy, so the stored register keeps its identity for later searches.
     */
    private static JsonObject strip(JsonObject register) {
        JsonObject copy = register.deepCopy();
        copy.remove("identity");
        return copy;
    }

    /**
     * Sorting by key makes the text independent of field order: {gender: F, category: S} gives
     * "{category=S, gender=F}". JSON null becomes "", a null inscription gives "{}", and a nested
     * object or array makes getAsString throw.
     */
    private static String identity(JsonObject inscription) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (inscription != null) for (Map.Entry<String, JsonElement> e : inscription.entrySet()) sorted.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
        return sorted.toString();
    }

    // ---------------------------------------------------------------- races, events, splits

    private JsonObject race(String id) {
        return byId(races, id);
    }

    /** The object in the array with this id, or null. */
    private static JsonObject byId(JsonArray array, String id) {
        // Compares ids as text; a row without an id never matches.
        for (JsonElement e : array) if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject event(JsonObject race, String name) {
        // Event names match ignoring case, unlike split and interval names, which must match
        // exactly; a null name finds nothing.
        for (JsonElement e : race.getAsJsonArray("events")) if (name != null && name.equalsIgnoreCase(str(e.getAsJsonObject(), "name"))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject split(JsonObject event, String name) {
        for (JsonElement e : event.getAsJsonArray("splits")) if (name != null && name.equals(str(e.getAsJsonObject(), "name"))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject interval(JsonObject event, String name) {
        for (JsonElement e : event.getAsJsonArray("intervals")) if (name.equals(str(e.getAsJsonObject(), "name"))) return e.getAsJsonObject();
        return null;
    }

    /** The split where an interval ends (an interval name) or the split itself (a split name). */
    private static String endSplit(JsonObject event, String intervalOrSplit) {
        // An interval "Half" with splits ["Start", "10K", "21K"] gives "21K"; a split name gives
        // itself; anything else gives null, which callers answer with 404.
        JsonObject interval = interval(event, intervalOrSplit);
        if (interval != null) {
            JsonArray splits = interval.getAsJsonArray("splits");
            return splits.get(splits.size() - 1).getAsString();
        }
        return split(event, intervalOrSplit) == null ? null : intervalOrSplit;
    }

    /** The split before the given one, in course order. */
    private static String previousSplit(JsonObject event, String split) {
        // Null for the first split or an unknown name.
        String previous = null;
        for (JsonElement e : event.getAsJsonArray("splits")) {
            String name = str(e.getAsJsonObject(), "name");
            if (name.equals(split)) return previous;
            previous = name;
        }
        return null;
    }

    /**
     * The finish is the last split in array order; the event needs at least one split.
     */
    private static String lastSplit(JsonObject event) {
        JsonArray splits = event.getAsJsonArray("splits");
        return str(splits.get(splits.size() - 1).getAsJsonObject(), "name");
    }

    /**
     * Unknown splits count as distance 0.
     */
    private static double splitDistance(JsonObject event, String split) {
        JsonObject s = split(event, split);
        return s == null ? 0 : s.get("distance").getAsDouble();
    }

    /**
     * startTime must be an ISO-8601 instant, as resolve makes from a date code.
     */
    private static long eventStart(JsonObject event) {
        return Instant.parse(str(event, "startTime")).toEpochMilli();
    }

    private JsonArray raceList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : races) {
            JsonObject race = e.getAsJsonObject();
            JsonObject summary = new JsonObject();
            // Copies only these keys; one missing from the race is sent as JSON null.
            for (String key : new String[]{"id", "name", "timezone", "finished", "mode"}) summary.add(key, race.get(key));
            summary.addProperty("athletes", count(str(race, "id")));
            list.add(summary);
        }
        return list;
    }

    /** DataRace: the race without its info, the athletes counted, each interval with its split objects. */
    private JsonObject raceData(JsonObject race) {
        // A deep copy, so replacing split names below leaves the loaded race unchanged for later
        // requests.
        JsonObject copy = race.deepCopy();
        copy.remove("info");
        copy.addProperty("athletes", count(str(race, "id")));
        for (JsonElement e : copy.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            for (JsonElement i : event.getAsJsonArray("intervals")) {
                JsonArray splits = new JsonArray();
                // Each split name in an interval is replaced by a copy of the event's split
                // object; a name not among the event's splits makes this throw, a 500.
                for (JsonElement name : i.getAsJsonObject().getAsJsonArray("splits")) splits.add(split(event, name.getAsString()).deepCopy());
                i.getAsJsonObject().add("splits", splits);
            }
        }
        return copy;
    }

    /**
     * Counts every athlete of the race, those created through the virtual API included.
     */
    private long count(String race) {
        return runners.stream().filter(r -> r.race.equals(race)).count();
    }

    // ---------------------------------------------------------------- athletes

    private Runner findRunner(String race, String id) {
        // Matches id or bib (dorsal); a null race searches every race, and the first match in list
        // order wins.
        for (Runner r : runners) if ((race == null || r.race.equals(race)) && (r.id.equals(id) || id != null && id.equals(str(r.data, "dorsal")))) return r;
        return null;
    }

    /** Split times the runner has made so far (event start + time is past). */
    private Map<String, Long> visibleTimes(JsonObject race, Runner r) {
        // Nothing new is stored: visibility is worked out from the clock on each call.
        JsonObject event = event(race, r.event);
        long start = eventStart(event);
        long now = System.currentTimeMillis();
        Map<String, Long> visible = new LinkedHashMap<>();
        // Walks the event's splits, not the runner's map, so the result is in course order and
        // times for names outside the event are dropped.
        for (JsonElement e : event.getAsJsonArray("splits")) {
            String name = str(e.getAsJsonObject(), "name");
            Long t = r.times.get(name);
            // With the start at 10:00 and the clock at 10:20, Start 0 and 5K 1200000 show but 10K
            // 2400000 does not.
            if (t != null && start + t <= now) visible.put(name, t);
        }
        return visible;
    }

    /**
     * Last split in course order among those shown, not the one with the greatest time; null
     * before the first.
     */
    private String lastSplitSeen(JsonObject race, Runner r) {
        String last = null;
        for (String split : visibleTimes(race, r).keySet()) last = split;
        return last;
    }

    /**
     * 0 until a split shows, then that split's distance.
     */
    private double distance(JsonObject race, Runner r) {
        String last = lastSplitSeen(race, r);
        return last == null ? 0 : splitDistance(event(race, r.event), last);
    }

    /**
     * An override wins; otherwise no visible split is notstarted, a visible last split is
     * finished, and anything between is running.
     */
    private String status(JsonObject race, Runner r) {
        if (r.status != null) return r.status;
        Map<String, Long> visible = visibleTimes(race, r);
        if (visible.isEmpty()) return "notstarted";
        return visible.containsKey(lastSplit(event(race, r.event))) ? "finished" : "running";
    }

    /** DataAthlete: the athlete's fields, its event part (AthleteEvent) in events[], and that part flattened. */
    private JsonObject full(Runner r) {
        // Reads race and event again and builds rankings for every interval on each call, so the
        // answer reflects the clock at call time.
        JsonObject race = race(r.race);
        JsonObject event = event(race, r.event);
        JsonObject athlete = r.data.deepCopy();
        // startTime from a virtual start is served only inside the event part.
        athlete.remove("startTime");
        JsonObject part = new JsonObject();
        part.addProperty("event", r.event);
        part.addProperty("dorsal", str(r.data, "dorsal"));
        part.addProperty("category", str(r.data, "category"));
        part.add("chip", r.data.has("chip") ? r.data.get("chip") : new JsonArray());
        // wave defaults to the event name.
        part.addProperty("wave", r.data.has("wave") ? str(r.data, "wave") : r.event);
        part.addProperty("startTime", r.data.has("startTime") ? str(r.data, "startTime") : str(event, "startTime"));
        part.addProperty("status", status(race, r));
        part.addProperty("distance", distance(race, r));
        String last = lastSplitSeen(race, r);
        part.addProperty("last_split_seen", last);
        JsonObject times = new JsonObject();
        for (Map.Entry<String, Long> t : visibleTimes(race, r).entrySet()) {
            JsonObject time = new JsonObject();
            time.addProperty("split", t.getKey());
            // Times go out as strings.
            time.addProperty("time", String.valueOf(t.getValue()));
            times.add(t.getKey(), time);
        }
        part.add("times", times);
        JsonObject rankings = new JsonObject();
        JsonObject leader = null;
        // Each interval whose end the athlete has visibly passed adds its ranking row; leader
        // keeps the row of the last such interval in array order.
        for (JsonElement i : event.getAsJsonArray("intervals")) {
            String interval = str(i.getAsJsonObject(), "name");
            JsonObject row = byId(ranking(race, r.event, interval), r.id);
            if (row != null) {
                rankings.add(interval, row);
                leader = row;
            }
        }
        part.add("rankings", rankings);
        // before an interval's end, where the athlete last stands
        if (leader == null && last != null) leader = byId(ranking(race, r.event, last), r.id);
        if (leader != null) part.add("leader", leader);
        part.add("predictive", predictive(race, r));
        // The event part is also merged into the top level, overwriting fields of the same name
        // such as category and dorsal.
        for (Map.Entry<String, JsonElement> e : part.entrySet()) athlete.add(e.getKey(), e.getValue());
        JsonArray events = new JsonArray();
        events.add(part);
        athlete.add("events", events);
        return athlete;
    }

    /** Expected time of each interval not reached yet, at the athlete's pace so far (ms). */
    private JsonObject predictive(JsonObject race, Runner r) {
        JsonObject event = event(race, r.event);
        JsonObject predictive = new JsonObject();
        Map<String, Long> visible = visibleTimes(race, r);
        String last = lastSplitSeen(race, r);
        // Nothing is predicted before a split with a positive distance shows.
        if (last == null || splitDistance(event, last) <= 0) return predictive;
        long from = visible.containsKey("Start") ? visible.get("Start") : 0;
        // Pace is ms per distance unit from Start to the last split shown: 10K shown at 3060000
        // after a Start at 60000 gives 300000 per unit.
        double pace = (visible.get(last) - from) / splitDistance(event, last);
        for (JsonElement i : event.getAsJsonArray("intervals")) {
            JsonArray splits = i.getAsJsonObject().getAsJsonArray("splits");
            String end = splits.get(splits.size() - 1).getAsString();
            // Only intervals whose end is not shown yet; each is predicted at its full length
            // times pace, so at 300000 per unit a 10K–21.1 interval gets 3330000, even when partly
            // run.
            if (!visible.containsKey(end)) {
                double length = splitDistance(event, end) - splitDistance(event, splits.get(0).getAsString());
                predictive.addProperty(str(i.getAsJsonObject(), "name"), (float) (length * pace));
            }
        }
        return predictive;
    }

    private JsonArray card(Runner r) {
        JsonArray card = new JsonArray();
        String[][] rows = {{"club", "Club"}, {"category", "Category"}, {"gender", "Gender"}, {"dorsal", "Bib"}};
        for (String[] row : rows) {
            String value = str(r.data, row[0]);
            // Empty or missing fields are left off the card.
            if (value == null || value.isEmpty()) continue;
            JsonObject item = new JsonObject();
            JsonObject key = new JsonObject();
            key.addProperty("literal", row[1]);
            key.addProperty("code", row[0]);
            // Labels are marked translatable and values are not.
            key.addProperty("translatable", true);
            JsonObject val = new JsonObject();
            val.addProperty("literal", value);
            val.addProperty("translatable", false);
            item.add("key", key);
            item.add("value", val);
            card.add(item);
        }
        return card;
    }

    private JsonArray select(String race, Map<String, String> q) {
        JsonArray list = new JsonArray();
        for (Runner r : runners) {
            if (!r.race.equals(race)) continue;
            boolean match;
            // userId, when present, decides alone; otherwise bib and birthday must both match, and
            // a missing birthday matches nothing.
            if (q.containsKey("userId")) {
                match = q.get("userId").equals(str(r.data, "user_id"));
            } else {
                match = q.containsKey("dorsal") && q.get("dorsal").equals(str(r.data, "dorsal"))
                        && sameDate(q.get("birthday"), str(r.data, "birthdate"));
            }
            if (match) list.add(full(r));
        }
        return list;
    }

    private Runner search(String race, JsonObject athlete) {
        for (Runner r : runners) {
            if (!r.race.equals(race)) continue;
            // With a bib: the bib must match, and each of birthdate, event and numberID must match
            // when sent non-empty.
            if (athlete.has("dorsal") && str(athlete, "dorsal").equals(str(r.data, "dorsal"))
                    && (isEmpty(str(athlete, "birthdate")) || sameDate(str(athlete, "birthdate"), str(r.data, "birthdate")))
                    && (isEmpty(str(athlete, "event")) || r.event.equalsIgnoreCase(str(athlete, "event")))
                    && (isEmpty(str(athlete, "numberID")) || str(athlete, "numberID").equalsIgnoreCase(str(r.data, "numberID")))) return r;
            // Without a bib: name and surname must match ignoring case, and birthdate too when the
            // field is present.
            if (!athlete.has("dorsal") && equalsIgnoreCase(str(athlete, "name"), str(r.data, "name"))
                    && equalsIgnoreCase(str(athlete, "surname"), str(r.data, "surname"))
                    && (!athlete.has("birthdate") || sameDate(str(athlete, "birthdate"), str(r.data, "birthdate")))) return r;
        }
        return null;
    }

    /** Dates compared as yyyy-MM-dd, also accepting dd-MM-yyyy and "/" separators. */
    private static boolean sameDate(String a, String b) {
        // Null on either side never matches.
        return a != null && b != null && isoDate(a).equals(isoDate(b));
    }

    private static String isoDate(String date) {
        String d = date.trim().replace("/", "-");
        // dd-MM-yyyy or dd/MM/yyyy is turned into yyyy-MM-dd; any other text is compared as
        // written after trimming and turning "/" into "-".
        return d.matches("\\d\\d-\\d\\d-\\d{4}") ? d.substring(6) + "-" + d.substring(3, 5) + "-" + d.substring(0, 2) : d;
    }

    // ---------------------------------------------------------------- rankings

    /** Ranking at an interval (or split): positions overall, by gender and by category, on gun and on net time. */
    private JsonArray ranking(JsonObject race, String eventName, String intervalOrSplit) {
        // The rows are built fresh from the clock on each call.
        JsonObject event = event(race, eventName);
        String end = endSplit(event, intervalOrSplit);
        JsonObject interval = interval(event, intervalOrSplit);
        // The segment starts at the interval's first split, or for a bare split at the one before
        // it; its length gives average.
        String from = interval != null ? interval.getAsJsonArray("splits").get(0).getAsString() : previousSplit(event, end);
        double segment = splitDistance(event, end) - (from == null ? 0 : splitDistance(event, from));
        long start = eventStart(event);
        List<JsonObject> rows = new ArrayList<>();
        for (Runner r : runners) {
            if (!r.race.equals(str(race, "id")) || !r.event.equals(str(event, "name"))) continue;
            Map<String, Long> visible = visibleTimes(race, r);
            // Only athletes whose end time is shown are ranked.
            Long time = visible.get(end);
            if (time == null) continue;
            // Net time takes off the athlete's Start offset: time 3000000 with Start 45000 gives
            // 2955000.
            long net = time - (visible.containsKey("Start") ? visible.get("Start") : 0);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "name", "surname", "dorsal", "club", "category", "gender"}) row.addProperty(key, str(r.data, key));
            row.addProperty("split", end);
            row.addProperty("location", end);
            row.addProperty("time", time);
            // rawTime is the epoch ms of the passing.
            row.addProperty("rawTime", start + time);
            row.addProperty("net", net);
            Long fromTime = from == null ? Long.valueOf(0) : visible.get(from);
            // Seconds per distance unit over the segment: 3000000 ms from a Start at 0 over 10
            // gives 300; 0 when the segment's first split is not shown or the segment has no
            // length.
            row.addProperty("average", fromTime == null || segment <= 0 ? 0 : (time - fromTime) / 1000.0 / segment);
            // averageNet spreads net time over the whole distance to the end split.
            row.addProperty("averageNet", splitDistance(event, end) <= 0 ? 0 : net / 1000.0 / splitDistance(event, end));
            rows.add(row);
        }
        // Numbered twice, by gun then by net time; the stable sort keeps tied rows in their
        // earlier order, and ties still get different positions.
        positions(rows, "time", "pos", "posGen", "posCat");
        positions(rows, "net", "posNet", "posGenNet", "posCatNet");
        // Final order is gun time.
        rows.sort(Comparator.comparingLong(o -> o.get("time").getAsLong()));
        JsonArray ranking = new JsonArray();
        for (JsonObject row : rows) {
            // gender was needed only for posGen.
            row.remove("gender");
            ranking.add(row);
        }
        return ranking;
    }

    private static void positions(List<JsonObject> rows, String by, String pos, String posGen, String posCat) {
        rows.sort(Comparator.comparingLong(o -> o.get(by).getAsLong()));
        Map<String, Integer> genders = new HashMap<>();
        Map<String, Integer> categories = new HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i);
            row.addProperty(pos, i + 1);
            // Positions within gender and category count up per value: gun times M 100, F 110, M
            // 120 give pos 1, 2, 3 and posGen 1, 1, 2. A missing gender or category is counted
            // under "null".
            row.addProperty(posGen, genders.merge(String.valueOf(str(row, "gender")), 1, Integer::sum));
            row.addProperty(posCat, categories.merge(String.valueOf(str(row, "category")), 1, Integer::sum));
        }
    }

    /** Each athlete's standing at the furthest interval reached: furthest first, then by time. */
    private JsonArray leaders(JsonObject race, String eventName) {
        // Rows come from the ranking of each interval, in array order.
        JsonObject event = event(race, eventName);
        List<JsonObject> rows = new ArrayList<>();
        Map<String, Integer> reached = new HashMap<>();
        JsonArray intervals = event.getAsJsonArray("intervals");
        for (int i = 0; i < intervals.size(); i++) {
            for (JsonElement e : ranking(race, eventName, str(intervals.get(i).getAsJsonObject(), "name"))) {
                String id = str(e.getAsJsonObject(), "id");
                // An athlete found again in a later interval loses the earlier row, and reached
                // records the furthest interval index.
                if (reached.containsKey(id)) rows.removeIf(o -> id.equals(str(o, "id")));
                reached.put(id, i);
                rows.add(e.getAsJsonObject());
            }
        }
        // Furthest interval first, then time there: A at interval 2 with 5000000 ranks above B at
        // interval 1 with 2000000.
        rows.sort(Comparator.<JsonObject>comparingInt(o -> -reached.get(str(o, "id"))).thenComparingLong(o -> o.get("time").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) list.add(row);
        return list;
    }

    private JsonArray leaderGroups(JsonObject race, String eventName, int limit) {
        JsonArray leaders = leaders(race, eventName);
        List<String> groups = new ArrayList<>();
        groups.add("all");
        // Groups are all, then genders in the order they occur among leaders, then the event's
        // categories in definition order.
        for (JsonElement e : leaders) {
            String gender = str(findRunner(str(race, "id"), str(e.getAsJsonObject(), "id")).data, "gender");
            if (gender != null && !groups.contains(gender)) groups.add(gender);
        }
        for (JsonElement c : event(race, eventName).getAsJsonArray("categories")) groups.add(str(c.getAsJsonObject(), "name"));
        JsonArray result = new JsonArray();
        for (String group : groups) {
            JsonArray ranking = new JsonArray();
            // Each group is the leaders filtered by its name, cut to limit; an empty group is left
            // out.
            for (JsonElement e : filter(leaders, str(race, "id"), group)) if (ranking.size() < limit) ranking.add(e);
            if (ranking.size() == 0) continue;
            JsonObject leaderGroup = new JsonObject();
            leaderGroup.addProperty("name", group);
            leaderGroup.add("ranking", ranking);
            result.add(leaderGroup);
        }
        return result;
    }

    /** Keeps the rows of athletes matching a filter: all, gender:x, category:x, attribute:k[:v], or a bare gender/category. */
    private JsonArray filter(JsonArray rows, String race, String filter) {
        // A row whose athlete is not in this race is dropped.
        JsonArray kept = new JsonArray();
        for (JsonElement e : rows) {
            Runner r = findRunner(race, str(e.getAsJsonObject(), "id"));
            if (r != null && matches(r, filter)) kept.add(e);
        }
        return kept;
    }

    private static boolean matches(Runner r, String filter) {
        if (filter == null || filter.isEmpty() || "all".equalsIgnoreCase(filter)) return true;
        int colon = filter.indexOf(':');
        String type = colon < 0 ? null : filter.substring(0, colon);
        String value = colon < 0 ? filter : filter.substring(colon + 1);
        // Without a type, male or female (any case) means gender and anything else category:
        // "Female" filters by gender, "M40" by category.
        if (type == null) type = "male".equalsIgnoreCase(value) || "female".equalsIgnoreCase(value) ? "gender" : "category";
        switch (type) {
            case "gender":
                return value.equalsIgnoreCase(str(r.data, "gender"));
            case "category":
                return value.equals(str(r.data, "category"));
            case "attribute":
                if (!r.data.has("attributes")) return false;
                for (Map.Entry<String, JsonElement> a : r.data.getAsJsonObject("attributes").entrySet()) {
                    // "attribute:shirt" keeps any athlete with a shirt attribute,
                    // "attribute:shirt:L" only those whose shirt is L; attribute values must be
                    // primitives for getAsString.
                    if (value.equals(a.getKey()) || value.equals(a.getKey() + ":" + a.getValue().getAsString())) return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Club teams at an interval: the best three times of the club's members of that team type, added up. */
    private JsonArray teams(JsonObject race, String eventName, String interval, String teamType) {
        Map<String, List<Long>> clubs = new LinkedHashMap<>();
        // The ranking is in gun-time order, so the first three times kept per club are its best.
        for (JsonElement e : ranking(race, eventName, interval)) {
            Runner r = findRunner(str(race, "id"), str(e.getAsJsonObject(), "id"));
            String club = str(r.data, "club");
            // Only members with a club and whose team_type array holds this team type count.
            if (club == null || club.isEmpty() || !r.data.has("team_type") || !r.data.getAsJsonArray("team_type").contains(new JsonPrimitive(teamType))) continue;
            List<Long> times = clubs.computeIfAbsent(club, k -> new ArrayList<>());
            // Clubs with fewer than three counted members are still listed, with their counter.
            if (times.size() < 3) times.add(e.getAsJsonObject().get("time").getAsLong());
        }
        List<JsonObject> teams = new ArrayList<>();
        for (Map.Entry<String, List<Long>> club : clubs.entrySet()) {
            JsonObject team = new JsonObject();
            team.addProperty("name", club.getKey());
            team.addProperty("counter", club.getValue().size());
            team.addProperty("time", club.getValue().stream().mapToLong(Long::longValue).sum());
            teams.add(team);
        }
        // More counted members first, then the smaller total: a club of 3 at 9000000 ranks above
        // one of 2 at 5000000. Positions are given after sorting.
        teams.sort(Comparator.<JsonObject>comparingInt(o -> -o.get("counter").getAsInt()).thenComparingLong(o -> o.get("time").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject team : teams) {
            team.addProperty("pos", list.size() + 1);
            list.add(team);
        }
        return list;
    }

    /** Each trophy of the event with the first finishers matching its filter. */
    private JsonArray trophies(JsonObject race, String eventName) {
        JsonObject event = event(race, eventName);
        JsonArray intervals = event.getAsJsonArray("intervals");
        // The last interval in array order stands for the finish.
        JsonArray finish = ranking(race, eventName, str(intervals.get(intervals.size() - 1).getAsJsonObject(), "name"));
        JsonArray result = new JsonArray();
        for (JsonElement t : event.getAsJsonArray("trophies")) {
            JsonObject def = t.getAsJsonObject();
            String filter = str(def, "filter");
            JsonArray ranking = new JsonArray();
            // Each trophy takes the first number finishers matching its filter, in gun-time order.
            for (JsonElement e : filter(finish, str(race, "id"), filter)) if (ranking.size() < def.get("number").getAsInt()) ranking.add(e);
            JsonObject trophy = new JsonObject();
            trophy.addProperty("name", str(def, "name"));
            // type is the filter before its colon, or the whole filter: "gender:female" gives
            // gender, "all" gives all.
            trophy.addProperty("type", filter.contains(":") ? filter.substring(0, filter.indexOf(':')) : filter);
            trophy.add("ranking", ranking);
            result.add(trophy);
        }
        return result;
    }

    /** Runners counted by the last split they passed, in course order after "notstarted" (no split passed yet). */
    private JsonObject status(String raceId, String eventName) {
        JsonObject race = race(raceId);
        JsonObject counts = new JsonObject();
        // "notstarted" and every split start at 0 and come first, so all keys appear even when
        // nobody is there.
        counts.addProperty("notstarted", 0);
        for (JsonElement split : event(race, eventName).getAsJsonArray("splits")) counts.addProperty(str(split.getAsJsonObject(), "name"), 0);
        for (Runner r : runners) {
            // The event name matches ignoring case.
            if (!r.race.equals(raceId) || !r.event.equalsIgnoreCase(eventName)) continue;
            String last = lastSplitSeen(race, r);
            String key = last == null ? "notstarted" : last;
            counts.addProperty(key, counts.get(key).getAsInt() + 1);
        }
        return counts;
    }

    private static JsonArray page(JsonArray rows, Map<String, String> q) {
        int limit = intQuery(q, "limit", Integer.MAX_VALUE);
        int page = Math.max(0, intQuery(q, "page", 0));
        JsonArray list = new JsonArray();
        // page is zero-based: page=2&limit=10 gives rows 20–29. The product is a long so the
        // default limit (Integer.MAX_VALUE) does not overflow; a negative page counts as 0, and a
        // limit of 0 or less gives nothing.
        long from = (long) page * limit;
        for (int i = 0; i < rows.size(); i++) if (i >= from && list.size() < limit) list.add(rows.get(i));
        return list;
    }

    /**
     * A missing or non-numeric value gives the fallback.
     */
    private static int intQuery(Map<String, String> q, String key, int fallback) {
        try {
            return q.containsKey(key) ? Integer.parseInt(q.get(key)) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- pushes on the socket

    private void pushAthlete(Runner r) {
        // Two notices: on the athlete's channel and on the race's.
        socket.emit(r.race + "/athlete/" + r.id, "update-athlete", r.id);
        socket.emit(r.race, "update-race", r.race);
    }

    private void pushPassing(JsonObject race, Runner r, String split) {
        pushAthlete(r);
        socket.emit(r.race + "/split/" + split, "update-split", split);
        for (JsonElement i : event(race, r.event).getAsJsonArray("intervals")) {
            String interval = str(i.getAsJsonObject(), "name");
            // Each interval that ends at this split gets a ranking notice on
            // "race/ranking/event/interval/official", carrying e.g. "10K/Half/official".
            if (split.equals(endSplit(event(race, r.event), interval))) {
                String route = r.event + "/" + interval + "/official";
                socket.emit(r.race + "/ranking/" + route, "update-ranking", route);
            }
        }
        socket.emit(r.race + "/leaders/" + r.event, "update-leaders", r.event);
    }

    // ---------------------------------------------------------------- helpers

    private JsonElement resolve(JsonElement e) {
        // Builds a new tree rather than changing the parsed one.
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolve(x));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), resolve(x.getValue()));
            return o;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            // "ms@1T08:00" drops the ms and sends the epoch ms of that moment, as a string.
            if (s.startsWith("ms@")) return new JsonPrimitive(String.valueOf(instant(s.substring(2)).toEpochMilli()));
            // Any other string starting with @ must be a valid code, or loading fails with
            // IllegalArgumentException; numbers and plain strings pass unchanged.
            if (s.startsWith("@")) return new JsonPrimitive(instant(s).toString());
        }
        return e;
    }

    private Instant instant(String s) {
        Matcher m;
        LocalDate today = startedAt.atZone(ZoneOffset.UTC).toLocalDate();
        // HOURS is tried first and keeps the time of day of startedAt, cut to whole seconds; the
        // day codes work on the UTC date of startedAt. Hour and minute need two digits each:
        // "@1T9:00" fails.
        if ((m = HOURS.matcher(s)).matches()) return startedAt.plus(Long.parseLong(m.group(1)), ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS);
        if ((m = DAY_TIME.matcher(s)).matches()) {
            return today.plusDays(Long.parseLong(m.group(1))).atTime(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))).toInstant(ZoneOffset.UTC);
        }
        if ((m = DAY.matcher(s)).matches()) return today.plusDays(Long.parseLong(m.group(1))).atStartOfDay().toInstant(ZoneOffset.UTC);
        throw new IllegalArgumentException("bad date " + s);
    }

    /**
     * Haversine distance on a sphere of radius 6371000 m; 0.001 degree of latitude comes to about
     * 111 m.
     */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean equalsIgnoreCase(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    /**
     * Null for a missing key, JSON null, an object or an array; numbers come back as text, e.g. 42
     * as "42", which is why ids compare as strings.
     */
    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    /**
     * Most answers are wrapped as {"data": ...}.
     */
    private static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    /**
     * Built with Gson, so quotes in the exception text are escaped.
     */
    private static String error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o.toString();
    }
}
