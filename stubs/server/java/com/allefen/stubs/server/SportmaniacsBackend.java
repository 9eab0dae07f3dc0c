// Stands in for the real sportmaniacs API (core_sportmaniacs Cloud*DataStore, CloudUserDataStore) and the leads
// gateway (CloudLeadDataStore): answers computed from stubs/server/data/sportmaniacs/ and from what the app sent.
// Served under /sportmaniacs/ (pass .../sportmaniacs as the sportmaniacs url and .../sportmaniacs/api/ as the leads url):
//   users     POST api/user/login, POST api/user?lang= (register), PUT api/user?lang= (update, header authorization = user id),
//             POST api/userphotos, POST api/services/user/{recoveryPassword,validateToken,changePassword}
//   races     GET api/races, api/races/groups/{country}, api/races/{slug}, api/races/{slug}/athletes[?q=name],
//             api/races/{slug}/photos, api/races/{slug}/photos/{event}/{dorsal}, api/events/{event}/info
//   rankings  GET api/events/{event}/{ranking|ranking/full|summary|modified}, api/events/{event}/athletes/{dorsal},
//             the same under api/v2/events/..., api/v2/sports/{sport}/events/{event}/ranking; api/clubs;
//             api/v2/events/{event}/ranking/data (a ranking uri: the data without the {status, data} envelope)
//   forms     GET api/inscriptions/{event}/form, POST api/inscriptions/{validate[?group=]|price}, api/inscriptions/{event}/apply
//   leads     POST api/leads/{app}[/{race}], GET api/leads/{app}/check?email=
//   files     GET files/{name} (race photos, uploads and the diplomas' blank white background)
// Data conventions as in ProxyBackend: "@N" = UTC today + N days; objects keyed only by language codes pick ?lang= (fallback "es").
package com.allefen.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SportmaniacsBackend implements HttpHandler {

    private static final String PREFIX = "/sportmaniacs/";
    private static final File FILES = new File(StubServer.DATA, "sportmaniacs/files");
    private static final Set<String> LANGS = new HashSet<>(Arrays.asList("es", "en", "ca", "eu", "gl", "fr", "pt", "it", "de"));
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_.-]+");
    private static final Pattern DAY = Pattern.compile("@(-?\\d+)");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9 ]{9,15}");

    private final JsonArray races;
    private final JsonObject athletes;
    private final JsonObject photos;
    private final JsonObject forms;
    private final JsonObject info;
    private final JsonArray users;
    private final long modified;
    private final Map<String, String> recoveryCodes = new HashMap<>();
    // The bank behind the inscriptions' TPV answers unpaid (its page submits to the KO URL) unless a test makes it pay
    private static volatile boolean bankPays;

    public static void bankPays(boolean pays) {
        bankPays = pays;
    }
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> leads = new ArrayList<>();
    private final List<JsonObject> inscriptions = new ArrayList<>();
    private final Random random = new Random();

    private SportmaniacsBackend() throws IOException {
        races = parse("races.json").getAsJsonArray("races");
        athletes = parse("athletes.json");
        photos = parse("photos.json");
        forms = parse("forms.json");
        info = parse("info.json");
        users = parse("users.json").getAsJsonArray("users");
        modified = new File(StubServer.DATA, "sportmaniacs/athletes.json").lastModified();
    }

    public static void register(HttpServer http) throws IOException {
        http.createContext(PREFIX, new SportmaniacsBackend());
    }

    private static JsonObject parse(String name) throws IOException {
        return JsonParser.parseString(StubServer.readData("sportmaniacs/" + name)).getAsJsonObject();
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath().substring(PREFIX.length()).replaceAll("/+", "/");
            if (raw.startsWith("/")) raw = raw.substring(1);
            String[] p = raw.split("/");
            for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], "UTF-8");
            Map<String, String> query = StubServer.query(ex);
            String lang = query.containsKey("lang") && !query.get("lang").isEmpty() ? query.get("lang") : "es";
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + PREFIX;
            String method = ex.getRequestMethod();
            String route = method + " " + String.join("/", p);

            if (p.length == 2 && "files".equals(p[0]) && "GET".equals(method)) {
                file(ex, p[1]);
            } else if (route.equals("POST api/user/login")) {
                login(ex, body(ex));
            } else if (route.equals("POST api/user")) {
                register(ex, body(ex));
            } else if (route.equals("PUT api/user")) {
                update(ex, body(ex));
            } else if (route.equals("POST api/userphotos")) {
                savePhoto(ex, body(ex), base);
            } else if (route.equals("POST api/services/user/recoveryPassword")) {
                recoveryPassword(ex, body(ex));
            } else if (route.equals("POST api/services/user/validateToken")) {
                validateToken(ex, body(ex));
            } else if (route.equals("POST api/services/user/changePassword")) {
                changePassword(ex, body(ex));
            } else if (route.equals("GET api/clubs")) {
                ok(ex, clubs());
            } else if (p.length >= 2 && "api".equals(p[0]) && "races".equals(p[1]) && "GET".equals(method)) {
                races(ex, Arrays.copyOfRange(p, 2, p.length), query, lang, base);
            } else if (p.length >= 4 && "api".equals(p[0]) && "events".equals(p[1]) && "GET".equals(method)) {
                event(ex, p[2], Arrays.copyOfRange(p, 3, p.length), lang, base);
            } else if (p.length >= 5 && "api".equals(p[0]) && "v2".equals(p[1]) && "events".equals(p[2]) && "GET".equals(method)) {
                event(ex, p[3], Arrays.copyOfRange(p, 4, p.length), lang, base);
            } else if (p.length == 7 && route.startsWith("GET api/v2/sports/") && "events".equals(p[4]) && "ranking".equals(p[6])) {
                JsonObject race = raceOfEvent(p[5]);
                if (race == null || !p[3].equals(race.has("sport") ? race.get("sport").getAsString() : "running")) notFound(ex);
                else event(ex, p[5], new String[]{"ranking"}, lang, base);
            } else if (p.length >= 3 && "api".equals(p[0]) && "inscriptions".equals(p[1])) {
                inscription(ex, method, Arrays.copyOfRange(p, 2, p.length), query, lang);
            } else if (p.length >= 3 && "api".equals(p[0]) && "leads".equals(p[1])) {
                lead(ex, method, Arrays.copyOfRange(p, 2, p.length), query);
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            StubServer.send(ex, 500, "{\"status\":\"error\",\"message\":" + new JsonPrimitive(String.valueOf(e)) + "}");
        }
    }

    // ---------------------------------------------------------------------------------------------- users

    private JsonObject user(String key, String value) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (value != null && u.has(key) && value.equalsIgnoreCase(u.get(key).getAsString())) return u;
        }
        return null;
    }

    private JsonObject authorized(HttpExchange ex) throws IOException {
        JsonObject u = user("id", ex.getRequestHeaders().getFirst("authorization"));
        if (u == null) StubServer.send(ex, 401, "{\"status\":\"error\"}");
        return u;
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject copy = u.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject loginData(JsonObject u) {
        JsonObject data = new JsonObject();
        data.add("user", publicUser(u));
        return data;
    }

    private static JsonObject message(String field, String message) {
        JsonObject m = new JsonObject();
        if (field != null) m.addProperty("field", field);
        m.addProperty("message", message);
        return m;
    }

    private void login(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject u = user("email", str(body, "email"));
        // the password, or a recovery code e-mailed to that user and not used yet
        if (u != null && (str(u, "password").equals(str(body, "password"))
                || str(u, "id").equals(recoveryCodes.get(str(body, "password"))) && recoveryCodes.remove(str(body, "password")) != null)) {
            ok(ex, loginData(u));
        } else {
            JsonObject answer = status("error");
            JsonArray messages = new JsonArray();
            messages.add(message("password", "Wrong email or password"));
            answer.add("fieldMessage", messages);
            StubServer.send(ex, 200, answer.toString());
        }
    }

    private void register(HttpExchange ex, JsonObject body) throws IOException {
        JsonArray messages = new JsonArray();
        String email = str(body, "email");
        if (!EMAIL.matcher(email).matches()) messages.add(message("email", "The email is not valid"));
        else if (user("email", email) != null) messages.add(message("email", "There is already an account with this email"));
        if (str(body, "password").length() < 6) messages.add(message("password", "The password must have at least 6 characters"));
        if (str(body, "name").trim().isEmpty()) messages.add(message("name", "The name is required"));
        if (str(body, "surname").trim().isEmpty()) messages.add(message("surname", "The surname is required"));
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String error = leadError(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            if (error != null) messages.add(message(e.getKey(), error));
        }
        if (messages.size() > 0) {
            JsonObject answer = status("error");
            answer.add("data", JsonNull.INSTANCE);
            answer.add("fieldMessage", messages);
            StubServer.send(ex, 200, answer.toString());
            return;
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", UUID.randomUUID().toString());
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!"app".equals(e.getKey()) && !"newsletter".equals(e.getKey())) u.add(e.getKey(), e.getValue());
        }
        u.addProperty("surname2", "");
        u.addProperty("info", "");
        JsonObject photo = new JsonObject();
        photo.addProperty("sm", "");
        photo.addProperty("md", "");
        u.add("userPhoto", photo);
        users.add(u);
        ok(ex, loginData(u));
    }

    /** Checks of the lead values the app may send for a user; null when the value is fine. */
    private static String leadError(String key, String value) {
        if (value.isEmpty()) return null;
        if ("phone".equals(key) && !PHONE.matcher(value).matches()) return "The phone may only contain digits";
        if ("birthday".equals(key) && !DATE.matcher(value).matches()) return "The date must look like YYYY-MM-DD";
        if ("email".equals(key) && !EMAIL.matcher(value).matches()) return "The email is not valid";
        return null;
    }

    private void update(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject u = authorized(ex);
        if (u == null) return;
        JsonObject messages = new JsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String error = leadError(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            if (error != null) messages.addProperty(e.getKey(), error);
        }
        if (messages.size() == 0) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (!"id".equals(e.getKey()) && !"password".equals(e.getKey())) u.add(e.getKey(), e.getValue());
            }
        }
        JsonObject answer = status(messages.size() == 0 ? "ok" : "error");
        answer.add("data", publicUser(u));
        answer.add("messages", messages);
        StubServer.send(ex, 200, answer.toString());
    }

    private void savePhoto(HttpExchange ex, JsonObject body, String base) throws IOException {
        JsonObject u = authorized(ex);
        if (u == null) return;
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(str(body, "image"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        boolean forRace = "race".equals(str(body, "type"));
        if (image.length == 0 || (forRace && (race(str(body, "race")) == null || !isJsonObject(str(body, "metadata"))))) {
            StubServer.send(ex, 200, status("error").toString());
            return;
        }
        String name = "upload-" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, image);
        String url = base + "files/" + name;
        if (forRace) {
            JsonObject photo = new JsonObject();
            photo.addProperty("id", name);
            photo.addProperty("event", str(body, "event"));
            photo.add("dorsals", new JsonArray());
            photo.addProperty("file", name);
            photo.addProperty("user", str(u, "id"));
            if (!photos.has(str(body, "race"))) photos.add(str(body, "race"), new JsonArray());
            photos.getAsJsonArray(str(body, "race")).add(photo);
        } else {
            JsonObject userPhoto = new JsonObject();
            userPhoto.addProperty("sm", url);
            userPhoto.addProperty("md", url);
            u.add("userPhoto", userPhoto);
        }
        ok(ex, new JsonPrimitive(url));
    }

    private void recoveryPassword(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject u = user("email", str(body, "email"));
        if (u == null) {
            StubServer.send(ex, 200, status("error").toString());
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        recoveryCodes.put(code, str(u, "id"));
        // The link the real backend would e-mail
        String url = str(body, "recoverUrl");
        ok(ex, new JsonPrimitive(url.endsWith("/") ? url + code : url + (url.contains("?") ? "&" : "?") + "code=" + code));
    }

    private void validateToken(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject u = user("id", recoveryCodes.remove(str(body, "code")));
        if (u == null) {
            JsonObject answer = status("error");
            answer.add("data", JsonNull.INSTANCE);
            StubServer.send(ex, 200, answer.toString());
        } else {
            ok(ex, loginData(u));
        }
    }

    private void changePassword(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject u = authorized(ex);
        if (u == null) return;
        String password = str(body, "password");
        JsonArray messages = new JsonArray();
        if (password.isEmpty()) messages.add(message(null, "The password is required"));
        else if (password.length() < 6) messages.add(message(null, "The password must have at least 6 characters"));
        if (!password.equals(str(body, "confirmPassword"))) messages.add(message(null, "The passwords do not match"));
        if (messages.size() == 0) u.addProperty("password", password);
        JsonObject answer = status(messages.size() == 0 ? "ok" : "error");
        answer.add("messages", messages);
        StubServer.send(ex, 200, answer.toString());
    }

    // ---------------------------------------------------------------------------------------------- races

    private JsonObject race(String idOrSlug) {
        for (JsonElement e : races) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "slug").equals(idOrSlug) || str(r, "id").equals(idOrSlug)) return r;
        }
        return null;
    }

    private JsonObject raceOfEvent(String eventId) {
        for (JsonElement e : races) {
            for (JsonElement ev : e.getAsJsonObject().getAsJsonArray("events")) {
                if (str(ev.getAsJsonObject(), "id").equals(eventId)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject event(String eventId) {
        JsonObject race = raceOfEvent(eventId);
        if (race == null) return null;
        for (JsonElement ev : race.getAsJsonArray("events")) {
            if (str(ev.getAsJsonObject(), "id").equals(eventId)) return ev.getAsJsonObject();
        }
        return null;
    }

    private boolean hasResults(JsonObject race) {
        for (JsonElement ev : race.getAsJsonArray("events")) {
            if (athletes.has(str(ev.getAsJsonObject(), "id"))) return true;
        }
        return false;
    }

    private JsonObject raceGroup(JsonObject race) {
        JsonObject g = new JsonObject();
        for (String key : new String[]{"name", "slug", "city", "date"}) g.add(key, race.get(key));
        g.addProperty("showRankings", hasResults(race));
        return g;
    }

    private JsonObject raceFull(JsonObject race, boolean withEvents) {
        JsonObject r = raceGroup(race);
        r.add("idRace", race.get("id"));
        for (String key : new String[]{"description", "active_photos", "active_credits"}) {
            if (race.has(key)) r.add(key, race.get(key));
        }
        if (withEvents) {
            JsonArray events = new JsonArray();
            for (JsonElement e : race.getAsJsonArray("events")) {
                JsonObject ev = e.getAsJsonObject().deepCopy();
                ev.remove("splits");
                ev.add("Categories", ev.has("categories") ? ev.remove("categories") : new JsonArray());
                events.add(ev);
            }
            r.add("Events", events);
        }
        return r;
    }

    private void races(HttpExchange ex, String[] p, Map<String, String> query, String lang, String base) throws IOException {
        if (p.length == 0) {
            JsonArray list = new JsonArray();
            for (JsonElement e : races) {
                JsonObject item = new JsonObject();
                item.add("slug", e.getAsJsonObject().get("slug"));
                item.add("name", e.getAsJsonObject().get("name"));
                list.add(item);
            }
            ok(ex, localize(list, lang));
        } else if (p.length == 2 && "groups".equals(p[0])) {
            JsonArray list = new JsonArray();
            for (JsonElement e : races) {
                if (p[1].equalsIgnoreCase(str(e.getAsJsonObject(), "country"))) list.add(raceGroup(e.getAsJsonObject()));
            }
            ok(ex, localize(list, lang));
        } else if (race(p[0]) == null) {
            notFound(ex);
        } else if (p.length == 1) {
            ok(ex, localize(raceFull(race(p[0]), true), lang));
        } else if (p.length == 2 && "athletes".equals(p[1])) {
            String q = query.containsKey("q") ? plain(query.get("q")) : "";
            JsonArray list = new JsonArray();
            for (JsonElement ev : race(p[0]).getAsJsonArray("events")) {
                String eventId = str(ev.getAsJsonObject(), "id");
                if (!athletes.has(eventId)) continue;
                for (JsonElement a : athletes.getAsJsonArray(eventId)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", completeName(a.getAsJsonObject()));
                    item.add("dorsal", a.getAsJsonObject().get("dorsal"));
                    item.add("club", a.getAsJsonObject().get("club"));
                    item.addProperty("event_id", eventId);
                    if (plain(completeName(a.getAsJsonObject())).contains(q)) list.add(item);
                }
            }
            ok(ex, list);
        } else if ((p.length == 2 || p.length == 4) && "photos".equals(p[1])) {
            JsonArray list = new JsonArray();
            JsonArray all = photos.has(p[0]) ? photos.getAsJsonArray(p[0]) : new JsonArray();
            for (JsonElement e : all) {
                JsonObject photo = e.getAsJsonObject();
                if (p.length == 4 && !(p[2].equals(str(photo, "event")) && photo.getAsJsonArray("dorsals").contains(new JsonPrimitive(p[3])))) continue;
                JsonObject item = new JsonObject();
                item.add("id", photo.get("id"));
                item.addProperty("resize", base + "files/" + str(photo, "file"));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("photos", list);
            ok(ex, data);
        } else {
            notFound(ex);
        }
    }

    private void file(HttpExchange ex, String name) throws IOException {
        File file = new File(FILES, name);
        if (uploads.containsKey(name)) StubServer.sendBytes(ex, 200, "image/jpeg", uploads.get(name));
        else if (NAME.matcher(name).matches() && file.isFile()) StubServer.sendBytes(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
        else notFound(ex);
    }

    // ---------------------------------------------------------------------------------------------- results

    /** One athlete's results: cumulative gun times per split (seconds, -1 = not passed) and chip offset. */
    private static final class Result {
        final JsonObject athlete;
        final int[] splits;
        final int offset;
        int pos, genPos, catPos;

        Result(JsonObject athlete) {
            this.athlete = athlete;
            JsonArray times = athlete.getAsJsonArray("splits");
            splits = new int[times.size()];
            for (int i = 0; i < splits.length; i++) splits[i] = seconds(times.get(i).getAsString());
            offset = athlete.has("offset") ? athlete.get("offset").getAsInt() : 0;
        }

        int official() {
            return splits.length == 0 ? -1 : splits[splits.length - 1];
        }

        boolean finished() {
            return official() >= 0;
        }

        String gender() {
            return "gender_" + str(athlete, "gender");
        }

        String category() {
            return str(athlete, "category");
        }
    }

    private static int seconds(String time) {
        String[] hms = time.split(":");
        if (hms.length != 3) return -1;
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    private static String time(int seconds) {
        return seconds < 0 ? "-" : String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static String pace(int seconds, double meters) {
        if (seconds < 0 || meters <= 0) return "-";
        int perKm = (int) Math.round(seconds / (meters / 1000d));
        return String.format("%d:%02d", perKm / 60, perKm % 60);
    }

    private static JsonArray hms(int seconds) {
        JsonArray a = new JsonArray();
        a.add(seconds / 3600);
        a.add(seconds / 60 % 60);
        a.add(seconds % 60);
        return a;
    }

    /** Results of an event ordered by official time, finishers first, with overall, gender and category positions. */
    private List<Result> results(String eventId) {
        List<Result> list = new ArrayList<>();
        if (athletes.has(eventId)) {
            for (JsonElement e : athletes.getAsJsonArray(eventId)) list.add(new Result(e.getAsJsonObject()));
        }
        list.sort((a, b) -> a.finished() != b.finished() ? (a.finished() ? -1 : 1) : Integer.compare(a.official(), b.official()));
        Map<String, Integer> counters = new HashMap<>();
        for (Result r : list) {
            if (!r.finished()) continue;
            r.pos = counters.merge("", 1, Integer::sum);
            r.genPos = counters.merge(r.gender(), 1, Integer::sum);
            r.catPos = counters.merge(r.category(), 1, Integer::sum);
        }
        return list;
    }

    private static String completeName(JsonObject a) {
        return str(a, "name") + " " + str(a, "surname");
    }

    private static JsonObject ranking(Result r, double meters) {
        JsonObject o = new JsonObject();
        o.addProperty("pos", r.finished() ? String.valueOf(r.pos) : "-");
        o.addProperty("genPos", r.finished() ? String.valueOf(r.genPos) : "-");
        o.addProperty("catPos", r.finished() ? String.valueOf(r.catPos) : "-");
        o.addProperty("officialTime", time(r.official()));
        o.addProperty("realTime", time(r.finished() ? r.official() - r.offset : -1));
        o.addProperty("average", pace(r.official(), meters));
        o.add("dorsal", r.athlete.get("dorsal"));
        o.addProperty("name", completeName(r.athlete));
        o.add("club", r.athlete.get("club"));
        o.addProperty("category_id", r.category());
        o.addProperty("gender", r.gender());
        o.addProperty("finishedRace", r.finished());
        return o;
    }

    private JsonArray categories(JsonObject event) {
        JsonArray list = new JsonArray();
        list.add(category("", "General", "Overall"));
        list.add(category("gender_male", "Masculino", "Men"));
        list.add(category("gender_female", "Femenino", "Women"));
        if (event.has("categories")) list.addAll(event.getAsJsonArray("categories"));
        return list;
    }

    private static JsonObject category(String key, String es, String en) {
        JsonObject value = new JsonObject();
        value.addProperty("es", es);
        value.addProperty("en", en);
        JsonObject c = new JsonObject();
        c.addProperty("key", key);
        c.add("value", value);
        return c;
    }

    private JsonArray podiums(JsonObject event, List<Result> results, double meters) {
        JsonArray list = new JsonArray();
        for (JsonElement c : categories(event)) {
            String key = str(c.getAsJsonObject(), "key");
            JsonArray top = new JsonArray();
            for (Result r : results) {
                if (!r.finished() || top.size() == 3) continue;
                if (key.isEmpty() || key.equals(r.gender()) || key.equals(r.category())) {
                    JsonObject a = ranking(r, meters);
                    a.addProperty("pos", String.valueOf(top.size() + 1));
                    top.add(a);
                }
            }
            JsonObject podium = new JsonObject();
            podium.addProperty("id", key);
            podium.add("athletes", top);
            list.add(podium);
        }
        return list;
    }

    private static JsonObject summary(String id, String name, String type, String[] cols, JsonArray rows) {
        JsonObject data = new JsonObject();
        JsonArray c = new JsonArray();
        for (String col : cols) {
            JsonObject o = new JsonObject();
            o.addProperty("name", col);
            c.add(o);
        }
        data.add("cols", c);
        data.add("rows", rows);
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("name", name);
        s.addProperty("type", type);
        s.add("data", data);
        return s;
    }

    private JsonArray summaries(JsonObject event, List<Result> results, String lang) {
        Map<String, String> catNames = new HashMap<>();
        for (JsonElement c : categories(event)) {
            catNames.put(str(c.getAsJsonObject(), "key"), localize(c.getAsJsonObject().get("value"), lang).getAsString());
        }
        // participants and finish times grouped by club and by category
        Map<String, List<Result>> byClub = new TreeMap<>();
        Map<String, List<Result>> byCat = new LinkedHashMap<>();
        for (Result r : results) {
            if (!str(r.athlete, "club").isEmpty()) byClub.computeIfAbsent(str(r.athlete, "club"), k -> new ArrayList<>()).add(r);
            byCat.computeIfAbsent(catNames.getOrDefault(r.category(), r.category()), k -> new ArrayList<>()).add(r);
        }
        JsonArray list = new JsonArray();
        list.add(summary("ClubParticipation", "Participants per club", "PieChart", new String[]{"Club", "Participants"}, counts(byClub)));
        list.add(summary("CategoryParticipation", "Participants per category", "PieChart", new String[]{"Category", "Participants"}, counts(byCat)));
        list.add(summary("ClubAverage", "Average time per club", "BarChart", new String[]{"Club", "Time"}, averages(byClub)));
        list.add(summary("CategoryAverage", "Average time per category", "BarChart", new String[]{"Category", "Time"}, averages(byCat)));
        // finishers per 5-minute slot of official time, men and women
        TreeMap<Integer, int[]> slots = new TreeMap<>();
        for (Result r : results) {
            if (!r.finished()) continue;
            int[] counts = slots.computeIfAbsent(r.official() / 300 * 300, k -> new int[2]);
            counts["gender_female".equals(r.gender()) ? 1 : 0]++;
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<Integer, int[]> e : slots.entrySet()) {
            JsonArray row = new JsonArray();
            row.add(time(e.getKey()));
            row.add(e.getValue()[0]);
            row.add(e.getValue()[1]);
            rows.add(row);
        }
        list.add(summary("Intervals", "Finishers per time", "Pyramid", new String[]{"Time", catNames.get("gender_male"), catNames.get("gender_female")}, rows));
        return list;
    }

    private static JsonArray counts(Map<String, List<Result>> groups) {
        JsonArray rows = new JsonArray();
        groups.entrySet().stream()
                .sorted((a, b) -> Integer.compare(b.getValue().size(), a.getValue().size()))
                .forEach(e -> {
                    JsonArray row = new JsonArray();
                    row.add(e.getKey());
                    row.add(e.getValue().size());
                    rows.add(row);
                });
        return rows;
    }

    private static JsonArray averages(Map<String, List<Result>> groups) {
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, List<Result>> e : groups.entrySet()) {
            int total = 0, n = 0;
            for (Result r : e.getValue()) {
                if (r.finished()) {
                    total += r.official();
                    n++;
                }
            }
            if (n == 0) continue;
            JsonArray row = new JsonArray();
            row.add(e.getKey());
            row.add(hms(total / n));
            rows.add(row);
        }
        return rows;
    }

    private JsonObject rankingData(String eventId, String what, String lang) {
        JsonObject event = event(eventId);
        JsonObject race = raceOfEvent(eventId);
        double meters = event.has("distanceInMeters") ? event.get("distanceInMeters").getAsDouble() : 0;
        List<Result> results = results(eventId);

        JsonObject ev = event.deepCopy();
        ev.remove("splits");
        ev.remove("categories");
        JsonArray rankings = new JsonArray();
        if (!"summary".equals(what)) {
            for (Result r : results) {
                if (r.finished() || "full".equals(what)) rankings.add(ranking(r, meters));
            }
        }
        JsonObject clubs = new JsonObject();
        clubs.add("clubs", clubsOf(results));

        JsonObject data = new JsonObject();
        data.add("Event", ev);
        data.add("Race", raceFull(race, false));
        data.add("Splits", event.has("splits") ? event.get("splits") : new JsonArray());
        data.addProperty("cached", false);
        data.add("Categories", categories(event));
        data.add("Rankings", rankings);
        data.add("Summary", summaries(event, results, lang));
        data.add("Podium", podiums(event, results, meters));
        data.add("Averages", clubs);
        return localize(data, lang).getAsJsonObject();
    }

    private static JsonArray clubsOf(List<Result> results) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Result r : results) {
            if (!str(r.athlete, "club").isEmpty()) counts.merge(str(r.athlete, "club"), 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject club = new JsonObject();
            club.addProperty("name", e.getKey());
            club.addProperty("count", e.getValue());
            list.add(club);
        }
        return list;
    }

    private JsonArray clubs() {
        List<Result> all = new ArrayList<>();
        for (String eventId : athletes.keySet()) all.addAll(results(eventId));
        return clubsOf(all);
    }

    private void event(HttpExchange ex, String eventId, String[] p, String lang, String base) throws IOException {
        JsonObject event = event(eventId);
        String what = String.join("/", p);
        if (event == null) {
            notFound(ex);
        } else if ("info".equals(what)) {
            JsonObject raceInfo = new JsonObject();
            raceInfo.add("data", info.has(eventId) ? localize(info.get(eventId), lang) : new JsonArray());
            StubServer.send(ex, 200, raceInfo.toString());
        } else if (!athletes.has(eventId)) {
            notFound(ex);
        } else if ("ranking".equals(what) || "ranking/full".equals(what) || "summary".equals(what)) {
            ok(ex, rankingData(eventId, "ranking/full".equals(what) ? "full" : what, lang));
        } else if ("ranking/data".equals(what)) {
            // what getByUri reads: the ranking data itself, without the envelope
            StubServer.send(ex, 200, rankingData(eventId, "ranking", lang).toString());
        } else if ("modified".equals(what)) {
            ok(ex, new JsonPrimitive(modified));
        } else if (p.length == 2 && "athletes".equals(p[0])) {
            JsonObject athlete = athleteDetail(event, p[1], lang, base);
            if (athlete == null) notFound(ex);
            else ok(ex, athlete);
        } else {
            notFound(ex);
        }
    }

    private JsonObject athleteDetail(JsonObject event, String dorsal, String lang, String base) {
        String eventId = str(event, "id");
        List<Result> results = results(eventId);
        Result me = null;
        for (Result r : results) {
            if (dorsal.equals(str(r.athlete, "dorsal"))) me = r;
        }
        if (me == null) return null;
        JsonArray splits = event.getAsJsonArray("splits");
        JsonArray points = new JsonArray();
        int previous = 0;
        for (int i = 0; i < me.splits.length && splits != null && i < splits.size(); i++) {
            JsonObject split = splits.get(i).getAsJsonObject();
            double meters = Double.parseDouble(str(split, "distanceFromStart"));
            int t = me.splits[i];
            JsonObject point = new JsonObject();
            point.add("split_id", split.get("id"));
            point.add("split_name", split.get("name"));
            point.addProperty("splitTime", time(t));
            point.addProperty("splitTimeNet", time(t < 0 ? -1 : t - me.offset));
            point.addProperty("splitTimeLeg", time(t < 0 || previous < 0 ? -1 : t - previous));
            point.addProperty("average", pace(t, meters));
            point.addProperty("averageNet", pace(t < 0 ? -1 : t - me.offset, meters));
            point.addProperty("averageSpeed", t <= 0 ? "-" : String.format(Locale.ROOT, "%.1f", meters / t * 3.6));
            // positions at this split among the athletes who passed it, by gun time and by net time
            int[] gun = positions(results, me, i, false), net = positions(results, me, i, true);
            String[] kinds = {"overall", "gender", "category"};
            for (int k = 0; k < kinds.length; k++) {
                point.addProperty(kinds[k] + "Position", t < 0 ? "-" : String.valueOf(gun[k]));
                point.addProperty(kinds[k] + "PositionNet", t < 0 ? "-" : String.valueOf(net[k]));
            }
            points.add(point);
            previous = t;
        }
        JsonObject category = new JsonObject();
        category.addProperty("id", me.category());
        for (JsonElement c : categories(event)) {
            if (me.category().equals(str(c.getAsJsonObject(), "key"))) category.add("name", c.getAsJsonObject().get("value"));
        }
        JsonObject a = new JsonObject();
        a.add("dorsal", me.athlete.get("dorsal"));
        a.addProperty("complete_name", completeName(me.athlete));
        a.add("club", me.athlete.get("club"));
        a.add("race_id", event.get("race_id"));
        a.addProperty("event_id", eventId);
        a.add("idRaceType", event.get("idRaceType"));
        a.add("category", category);
        a.add("points", points);
        if (event.has("has_diploma") && event.get("has_diploma").getAsBoolean() && me.finished()) a.add("diploma", diploma(me, event, base));
        return localize(a, lang).getAsJsonObject();
    }

    /** Overall, gender and category positions of {@code me} at split {@code i}, by gun or by net (less offset) times. */
    private static int[] positions(List<Result> results, Result me, int i, boolean net) {
        int[] positions = {1, 1, 1};
        int t = me.splits[i] - (net ? me.offset : 0);
        for (Result r : results) {
            if (r == me || r.splits[i] < 0 || r.splits[i] - (net ? r.offset : 0) >= t) continue;
            positions[0]++;
            if (r.gender().equals(me.gender())) positions[1]++;
            if (r.category().equals(me.category())) positions[2]++;
        }
        return positions;
    }

    private static JsonObject diploma(Result r, JsonObject event, String base) {
        JsonArray fields = new JsonArray();
        fields.add(diplomaField(completeName(r.athlete), 600, 380, 48, "bold"));
        fields.add(diplomaField(str(event, "name") + " - " + time(r.official()), 600, 470, 40, "normal"));
        fields.add(diplomaField("#" + r.pos, 600, 560, 36, "italic"));
        JsonObject canvas = new JsonObject();
        canvas.addProperty("src", base + "files/diploma-blank.png");
        canvas.addProperty("width", 1200);
        canvas.addProperty("height", 850);
        canvas.addProperty("ratio", 1);
        JsonObject content = new JsonObject();
        content.add("diploma", canvas);
        content.add("data", fields);
        JsonObject diploma = new JsonObject();
        diploma.addProperty("type", "canvas");
        diploma.add("content", content);
        return diploma;
    }

    private static JsonObject diplomaField(String text, int x, int y, int size, String weight) {
        JsonObject f = new JsonObject();
        f.addProperty("type", "db");
        f.addProperty("text", text);
        f.addProperty("x", x - 500);
        f.addProperty("y", y);
        f.addProperty("maxWidth", 1000);
        f.addProperty("fontSize", size);
        f.addProperty("colour", "#1A1A1A");
        f.addProperty("fontFamily", "Arial");
        f.addProperty("fontWeight", weight);
        f.addProperty("align", "center");
        f.addProperty("capitalize", "none");
        return f;
    }

    // ---------------------------------------------------------------------------------------------- inscriptions

    private void inscription(HttpExchange ex, String method, String[] p, Map<String, String> query, String lang) throws IOException {
        if ("GET".equals(method) && p.length == 2 && "form".equals(p[1])) {
            if (!forms.has(p[0])) notFound(ex);
            else ok(ex, form(forms.getAsJsonObject(p[0]), lang));
            return;
        }
        if (!"POST".equals(method)) {
            notFound(ex);
            return;
        }
        JsonObject data = body(ex);
        String eventId = p.length == 2 ? p[0] : str(data, "data[event]");
        JsonObject form = forms.has(eventId) ? forms.getAsJsonObject(eventId) : null;
        if (form == null) {
            notFound(ex);
        } else if (p.length == 1 && ("validate".equals(p[0]) || "price".equals(p[0]))) {
            JsonArray messages = "price".equals(p[0]) ? new JsonArray() : validate(form, data, query.get("group"), lang);
            ok(ex, priceData(form, data, messages));
        } else if (p.length == 2 && "apply".equals(p[1])) {
            if (validate(form, data, null, lang).size() > 0) {
                StubServer.send(ex, 200, status("error").toString());
                return;
            }
            String orderId = "SM-" + eventId + "-" + String.format("%04d", inscriptions.size() + 1);
            String total = str(priceData(form, data, new JsonArray()).getAsJsonObject("price"), "total");
            JsonObject inscription = data.deepCopy();
            inscription.addProperty("order_id", orderId);
            inscriptions.add(inscription);
            JsonObject apply = new JsonObject();
            apply.addProperty("status", "tpv");
            apply.addProperty("order_id", orderId);
            apply.addProperty("form", "<form id=\"tpv\" method=\"post\" action=\"" + str(data, bankPays ? "data[tpvurlok]" : "data[tpvurlko]") + "\">"
                    + "<input type=\"hidden\" name=\"order_id\" value=\"" + orderId + "\"/>"
                    + "<input type=\"hidden\" name=\"amount\" value=\"" + total + "\"/></form>"
                    + "<script>document.getElementById('tpv').submit();</script>");
            ok(ex, apply);
        } else {
            notFound(ex);
        }
    }

    private JsonObject group(JsonObject form, String key) {
        for (JsonElement g : form.getAsJsonArray("groups")) {
            if (key.equals(str(g.getAsJsonObject(), "key"))) return g.getAsJsonObject();
        }
        return null;
    }

    private JsonObject form(JsonObject form, String lang) {
        JsonArray fields = new JsonArray();
        for (JsonElement e : form.getAsJsonArray("fields")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.add("group", group(form, str(f, "group")));
            f.remove("required");
            f.remove("price");
            fields.add(f);
        }
        JsonObject data = new JsonObject();
        data.add("fields", fields);
        data.add("groups", form.get("groups"));
        data.add("subgroups", form.get("subgroups"));
        return localize(data, lang).getAsJsonObject();
    }

    private static boolean dependenciesMet(JsonObject field, JsonObject data) {
        if (!field.has("dependencies")) return true;
        for (JsonElement d : field.getAsJsonArray("dependencies")) {
            JsonObject dep = d.getAsJsonObject();
            JsonArray values = dep.get("value").isJsonArray() ? dep.getAsJsonArray("value") : new JsonArray();
            if (!dep.get("value").isJsonArray()) values.add(dep.get("value"));
            boolean has = values.contains(new JsonPrimitive(str(data, str(dep, "field"))));
            if ("ne".equals(str(dep, "condition")) == has) return false;
        }
        return true;
    }

    /** Messages for the fields of a group (key or name; all groups when null) that are missing or malformed. */
    private JsonArray validate(JsonObject form, JsonObject data, String groupName, String lang) {
        JsonObject texts = localize(form.get("messages"), lang).getAsJsonObject();
        JsonArray messages = new JsonArray();
        for (JsonElement e : form.getAsJsonArray("fields")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject group = localize(group(form, str(f, "group")), lang).getAsJsonObject();
            if (groupName != null && !groupName.equals(str(group, "key")) && !groupName.equals(str(group, "value"))) continue;
            if (!dependenciesMet(f, data)) continue;
            String value = str(data, str(f, "name")).trim();
            String error = null;
            if (value.isEmpty()) {
                if (f.has("required") && f.get("required").getAsBoolean()) error = "required";
            } else if ("email".equals(str(f, "type")) && !EMAIL.matcher(value).matches()) {
                error = "email";
            } else if ("date".equals(str(f, "type")) && !DATE.matcher(value).matches()) {
                error = "date";
            } else if ("phone".equals(str(f, "type")) && !PHONE.matcher(value).matches()) {
                error = "phone";
            }
            if (error != null) messages.add(message(str(f, "name"), str(texts, error)));
        }
        return messages;
    }

    private JsonObject priceData(JsonObject form, JsonObject data, JsonArray messages) {
        double total = Double.parseDouble(str(form, "price"));
        for (JsonElement e : form.getAsJsonArray("fields")) {
            JsonObject f = e.getAsJsonObject();
            String value = str(data, str(f, "name"));
            if (f.has("price") && ("1".equals(value) || "true".equals(value))) total += f.get("price").getAsDouble();
        }
        JsonObject price = new JsonObject();
        price.addProperty("total", String.format(Locale.ROOT, "%.2f", total));
        price.addProperty("currency", str(form, "currency"));
        JsonArray groups = form.getAsJsonArray("groups");
        JsonObject priceForm = new JsonObject();
        priceForm.add("last", groups.get(groups.size() - 1).getAsJsonObject().get("key"));
        JsonObject result = new JsonObject();
        result.add("price", price);
        result.add("form", priceForm);
        result.add("field_messages", messages);
        return result;
    }

    // ---------------------------------------------------------------------------------------------- leads

    private void lead(HttpExchange ex, String method, String[] p, Map<String, String> query) throws IOException {
        if ("GET".equals(method) && p.length == 2 && "check".equals(p[1])) {
            boolean asked = false;
            for (JsonObject lead : leads) {
                if (p[0].equals(str(lead, "app")) && str(lead.getAsJsonObject("data"), "email").equalsIgnoreCase(query.getOrDefault("email", ""))) asked = true;
            }
            ok(ex, new JsonPrimitive(asked));
        } else if ("POST".equals(method) && (p.length == 1 || p.length == 2)) {
            JsonObject lead = new JsonObject();
            lead.addProperty("app", p[0]);
            lead.addProperty("race", p.length == 2 ? p[1] : "");
            lead.add("data", body(ex));
            leads.add(lead);
            int count = 0;
            for (JsonObject l : leads) if (p[0].equals(str(l, "app"))) count++;
            ok(ex, new JsonPrimitive(count));
        } else {
            notFound(ex);
        }
    }

    // ---------------------------------------------------------------------------------------------- helpers

    private static JsonObject body(HttpExchange ex) throws IOException {
        String body = StubServer.body(ex);
        JsonElement e = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    // A race photo's metadata must be a well-formed JSON object
    private static boolean isJsonObject(String s) {
        try {
            return new Gson().getAdapter(JsonObject.class).fromJson(s) != null;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    /** Picks the language of language-keyed objects and turns "@N" into dates. */
    private static JsonElement localize(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) return JsonNull.INSTANCE;
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) copy.add(localize(item, lang));
            return copy;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.size() > 0 && LANGS.containsAll(o.keySet())) return localize(o.has(lang) ? o.get(lang) : o.get(o.has("es") ? "es" : o.keySet().iterator().next()), lang);
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) copy.add(entry.getKey(), localize(entry.getValue(), lang));
            return copy;
        }
        if (e.getAsJsonPrimitive().isString()) {
            Matcher m = DAY.matcher(e.getAsString());
            if (m.matches()) return new JsonPrimitive(LocalDate.now(ZoneOffset.UTC).plusDays(Integer.parseInt(m.group(1))).toString());
        }
        return e;
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static void ok(HttpExchange ex, JsonElement data) throws IOException {
        JsonObject answer = status("ok");
        answer.add("data", data);
        StubServer.send(ex, 200, answer.toString());
    }

    private static void notFound(HttpExchange ex) throws IOException {
        StubServer.send(ex, 404, status("error").toString());
    }
}
