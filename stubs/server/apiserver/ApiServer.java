/*
 * A replacement for the app's REST API server, which can't be had here. It serves the endpoints
 * of the app's utilities/WebResponse.java on the JDK's com.sun.net.httpserver, computing every
 * reply from the request and from data.json (districts, schools, allergens, dishes, a weekly menu
 * template, holidays, settings) plus what earlier requests stored (devices, feedback, error logs).
 * Images and menu PDFs are generated in code. Start it with ApiServer.start(port) in tests, or
 * run main for the app's base URL http://localhost:8093/.
 */
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    public final HttpServer http;
    public final JsonObject data;
    public final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> errorLogs = new CopyOnWriteArrayList<>();

    private static final int DEFAULT_PORT = 8093;
    private static final String API = "api/v2\\.1/";
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();

    // ------------------------------------------------------------------ start, stop, main

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("data.json is not on the class path next to ApiServer");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (!data.has("devices")) data.add("devices", new JsonArray());
        addRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Loads a fresh copy of data.json and serves it on 127.0.0.1:port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiServer server = start(port);
        System.out.println("ApiServer listening on http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
    }

    // ------------------------------------------------------------------ plumbing

    private interface Handler {
        Reply handle(Request request, Matcher match) throws Exception;
    }

    private record Route(String method, Pattern pattern, Handler handler) {}

    private record Reply(int code, String contentType, byte[] body) {}

    private record Request(String method, String path, String base, Map<String, String> params) {
        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** A failure the app shows: HTTP 200 with status 0 and this message. */
    private static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Failure(String message) {
            super(message);
        }
    }

    private void get(String path, Handler h) {
        routes.add(new Route("GET", Pattern.compile(path), h));
    }

    private void post(String path, Handler h) {
        routes.add(new Route("POST", Pattern.compile(path), h));
    }

    private void addRoutes() {
        get(API + "version/info", (r, m) -> ok(data.getAsJsonObject("version"), "Version"));
        get(API + "districts", this::districts);
        get(API + "eula", (r, m) -> ok(data.getAsJsonObject("eula"), "Terms of use"));
        get(API + "device/status", this::deviceStatus);
        post(API + "device/registration", this::registration);
        post(API + "update/token", this::updateToken);
        post(API + "update/user", this::updateUser);
        post(API + "update/district", this::updateDistrict);
        post(API + "update/favorite", this::updateFavorites);
        post(API + "update/device/allergens", this::updateAllergens);
        get(API + "districts/([^/]+)/schools", this::schools);
        get(API + "school/favorite", this::favoriteSchools);
        post(API + "school/favorite", this::toggleFavorite);
        post(API + "notification/toggle", this::toggleNotification);
        get(API + "districts/([^/]+)/settings", this::settings);
        get(API + "districts/([^/]+)/allergens", this::allergens);
        get(API + "districts/([^/]+)/dishes", this::allDishes);
        get(API + "districts/([^/]+)/dishes/([^/]+)", this::dish);
        post(API + "districts/([^/]+)/schools/([^/]+)/menus", this::menus);
        post(API + "school/([^/]+)/download", this::downloadPdf);
        post(API + "feedback", this::feedback);
        post(API + "error/logs", this::errorLog);
        get("images/([A-Za-z0-9_.-]+)\\.png", this::png);
        get("files/menu-([A-Za-z0-9_]+)-(\\d{4}-\\d{2}-\\d{2})\\.pdf", this::pdfFile);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Failure f) {
            reply = json(200, fail(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, fail("Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        if (reply.body().length > 0) ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern().matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method().equals(method)) continue;
            Map<String, String> params = new LinkedHashMap<>();
            decodeForm(ex.getRequestURI().getRawQuery(), params);
            decodeForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + http.getAddress().getPort();
            synchronized (data) { // handlers are quick; the lock keeps stored devices consistent
                return route.handler().handle(new Request(method, path, "http://" + host + "/", params), m);
            }
        }
        return pathKnown ? json(405, fail("Method " + method + " not allowed on /" + path))
                : json(404, fail("Not found: /" + path));
    }

    /** Decodes an application/x-www-form-urlencoded text (UTF-8) into params; later keys win. */
    private static void decodeForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private Reply json(int code, JsonObject body) {
        return new Reply(code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply ok(JsonElement payload, String message) {
        return json(200, jo("status", 1, "data", payload, "message", message));
    }

    private static JsonObject fail(String message) {
        return jo("status", 0, "message", message);
    }

    /** A JSON object from key, value pairs; a value is a JsonElement, a Number, a Boolean or a String. */
    private static JsonObject jo(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement e ? e : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    // ------------------------------------------------------------------ data look-ups

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject findBy(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** An id from JSON: 3, 3.0 and "3" all give "3". */
    private static String id(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            if (d == Math.rint(d)) return String.valueOf((long) d);
        }
        return e.getAsString().trim();
    }

    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** An active district, else a failure. */
    private JsonObject district(String districtId) {
        JsonObject d = findBy(arr(data, "districts"), "district_id", districtId);
        if (d == null || d.has("status") && d.get("status").getAsInt() != 1)
            throw new Failure("District not found: " + districtId);
        return d;
    }

    private JsonObject school(JsonObject district, String schoolId) {
        JsonObject s = findBy(arr(district, "schools"), "school_id", schoolId);
        if (s == null) throw new Failure("School not found: " + schoolId);
        return s;
    }

    /** The active district holding a school, or null. */
    private JsonObject districtOfSchool(String schoolId) {
        for (JsonElement e : arr(data, "districts")) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("status") && d.get("status").getAsInt() != 1) continue;
            if (findBy(arr(d, "schools"), "school_id", schoolId) != null) return d;
        }
        return null;
    }

    private JsonObject dish(String dishId) {
        JsonObject d = findBy(arr(data, "dishes"), "dish_id", dishId);
        if (d == null) throw new Failure("Dish not found");
        return d;
    }

    /** The device with this server id, or null for "" or an unknown one. */
    private JsonObject deviceOrNull(String deviceId) {
        return deviceId.isEmpty() ? null : findBy(arr(data, "devices"), "device_id", deviceId);
    }

    private JsonObject device(String deviceId) {
        JsonObject d = deviceOrNull(deviceId);
        if (d == null) throw new Failure(deviceId.isEmpty() ? "Device is not registered" : "Device not found: " + deviceId);
        return d;
    }

    /** The ids a device keeps per district under key ("allergens" or "favorites"). */
    private static List<String> deviceIds(JsonObject device, String key, String districtId) {
        List<String> ids = new ArrayList<>();
        if (device != null) for (JsonElement e : arr(obj(device, key), districtId)) ids.add(id(e));
        return ids;
    }

    private static void setDeviceIds(JsonObject device, String key, String districtId, List<String> ids) {
        if (!device.has(key)) device.add(key, new JsonObject());
        JsonArray list = new JsonArray();
        ids.forEach(list::add);
        device.getAsJsonObject(key).add(districtId, list);
    }

    /** Parses a JSON array text such as ["3","5"] or [3,5]; a plain "3,5" is accepted too. */
    private static List<String> idList(String text) {
        List<String> ids = new ArrayList<>();
        if (text.isEmpty()) return ids;
        if (text.startsWith("[")) {
            try {
                for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) ids.add(id(e));
            } catch (RuntimeException e) {
                throw new Failure("Not a JSON array: " + text);
            }
        } else {
            for (String s : text.split(",")) ids.add(s.trim());
        }
        ids.removeIf(String::isEmpty);
        return new ArrayList<>(new LinkedHashSet<>(ids));
    }

    private List<String> checkedSchools(JsonObject district, String text) {
        List<String> ids = idList(text);
        for (String s : ids) school(district, s);
        return ids;
    }

    private List<String> checkedAllergens(String text) {
        List<String> ids = idList(text);
        for (String a : ids)
            if (findBy(arr(data, "allergens"), "allergen_id", a) == null) throw new Failure("Allergen not found: " + a);
        return ids;
    }

    // ------------------------------------------------------------------ JSON shapes

    private static String image(Request r, String name) {
        return r.base() + "images/" + name + ".png";
    }

    private JsonObject districtJson(Request r, JsonObject d) {
        return jo("district_id", str(d, "district_id"), "name", str(d, "name"),
                "status", d.has("status") ? d.get("status").getAsInt() : 1,
                "district_logo_mobile_device", image(r, "district-" + str(d, "district_id") + "-logo"));
    }

    private JsonObject registrationJson(Request r, JsonObject device) {
        String districtId = str(device, "district_id");
        JsonObject d = findBy(arr(data, "districts"), "district_id", districtId);
        if (d == null) d = jo("district_id", districtId, "status", 0);
        int notification = device.has("notification") ? device.get("notification").getAsInt() : 0;
        return jo("device_id", str(device, "device_id"), "device_notification_status", notification,
                "district", districtJson(r, d), "user_type", str(device, "user_type"));
    }

    private JsonArray schoolsJson(JsonObject district, JsonObject device, boolean withFavoriteFlag, boolean onlyFavorites) {
        List<String> favorites = deviceIds(device, "favorites", str(district, "district_id"));
        List<JsonObject> schools = new ArrayList<>();
        for (JsonElement e : arr(district, "schools")) schools.add(e.getAsJsonObject());
        schools.sort(Comparator.comparing(s -> str(s, "name").toLowerCase(Locale.ROOT)));
        JsonArray out = new JsonArray();
        for (JsonObject s : schools) {
            boolean favorite = favorites.contains(str(s, "school_id"));
            if (onlyFavorites && !favorite) continue;
            JsonObject o = jo("school_id", str(s, "school_id"), "name", str(s, "name"));
            if (withFavoriteFlag) o.addProperty("is_favorite", favorite ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    /** Allergen-shaped JSON for an allergen or a label; prefix names its images. */
    private static JsonObject allergenJson(Request r, JsonObject a, String prefix, boolean selected) {
        String name = prefix + "-" + str(a, "allergen_id");
        return jo("allergen_id", str(a, "allergen_id"), "name", str(a, "name"), "image_uri", image(r, name),
                "large_image_uri", image(r, name + "-large"), "medium_image_uri", image(r, name + "-medium"),
                "small_image_uri", image(r, name + "-small"), "is_selected", selected ? 1 : 0);
    }

    /** The allergens (key "allergens", images "allergen-N") or labels of a dish. */
    private JsonArray dishTags(Request r, JsonObject dish, String key) {
        String catalogue = key.equals("labels") ? "labels" : "allergens";
        String prefix = key.equals("labels") ? "label" : "allergen";
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(dish, key)) {
            JsonObject a = findBy(arr(data, catalogue), "allergen_id", id(e));
            if (a != null) out.add(allergenJson(r, a, prefix, false));
        }
        return out;
    }

    private JsonObject itemJson(Request r, JsonObject dish, boolean withSides) {
        JsonArray sides = new JsonArray();
        if (withSides) for (JsonElement e : arr(dish, "side_items")) sides.add(itemJson(r, dish(id(e)), false));
        return jo("dish_id", str(dish, "dish_id"), "title", str(dish, "title"), "image", image(r, "dish-" + str(dish, "dish_id")),
                "carbs", number(dish.get("carbs").getAsDouble()) + " g", "allergens", dishTags(r, dish, "allergens"),
                "labels", dishTags(r, dish, "labels"), "side_items", sides);
    }

    // ------------------------------------------------------------------ districts, terms, devices

    private Reply districts(Request r, Matcher m) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(data, "districts")) out.add(districtJson(r, e.getAsJsonObject()));
        return ok(out, "Districts");
    }

    private Reply deviceStatus(Request r, Matcher m) {
        String androidId = r.param("deviceId");
        JsonObject device = androidId.isEmpty() ? null : findBy(arr(data, "devices"), "android_id", androidId);
        if (device == null) device = deviceOrNull(androidId);
        if (device == null) throw new Failure("Device is not registered");
        return ok(registrationJson(r, device), "Device is registered");
    }

    private Reply registration(Request r, Matcher m) {
        JsonObject district = district(r.param("district_id"));
        String districtId = str(district, "district_id");
        List<String> favorites = checkedSchools(district, r.param("school_id"));
        List<String> allergens = checkedAllergens(r.param("allergen_id"));
        String androidId = r.param("deviceId");
        JsonObject device = deviceOrNull(r.param("id"));
        if (device == null && !androidId.isEmpty()) device = findBy(arr(data, "devices"), "android_id", androidId);
        boolean created = device == null;
        if (created) {
            device = new JsonObject();
            int n = arr(data, "devices").size() + 1;
            while (deviceOrNull("dev-" + n) != null) n++;
            device.addProperty("device_id", "dev-" + n);
            data.getAsJsonArray("devices").add(device);
        }
        if (!androidId.isEmpty()) device.addProperty("android_id", androidId);
        device.addProperty("district_id", districtId);
        device.addProperty("user_type", r.param("user_type"));
        device.addProperty("notification", r.param("notification").equals("1") ? 1 : 0);
        device.addProperty("registration_id", r.param("registration_id"));
        if (r.params().containsKey("allergen_id")) setDeviceIds(device, "allergens", districtId, allergens);
        if (r.params().containsKey("school_id")) setDeviceIds(device, "favorites", districtId, favorites);
        JsonObject form = new JsonObject();
        r.params().forEach(form::addProperty);
        device.add("form", form);
        return ok(registrationJson(r, device), created ? "Device registered" : "Device updated");
    }

    private Reply updateToken(Request r, Matcher m) {
        JsonObject device = device(r.param("deviceId"));
        device.addProperty("registration_id", r.param("registration_id"));
        return ok(registrationJson(r, device), "Token updated");
    }

    private Reply updateUser(Request r, Matcher m) {
        JsonObject device = device(r.param("deviceId"));
        device.addProperty("user_type", r.param("user_type"));
        return ok(registrationJson(r, device), "User type updated");
    }

    private Reply updateDistrict(Request r, Matcher m) {
        JsonObject device = device(r.param("deviceId"));
        JsonObject district = district(r.param("district_id"));
        device.addProperty("district_id", str(district, "district_id"));
        JsonObject out = registrationJson(r, device);
        out.add("schools", schoolsJson(district, device, true, false));
        return ok(out, "District updated");
    }

    private Reply updateFavorites(Request r, Matcher m) {
        JsonObject device = device(r.param("deviceId"));
        JsonObject district = district(r.param("district_id"));
        setDeviceIds(device, "favorites", str(district, "district_id"), checkedSchools(district, r.param("school_id")));
        return ok(registrationJson(r, device), "Favourite schools updated");
    }

    private Reply updateAllergens(Request r, Matcher m) {
        JsonObject device = device(r.param("deviceId"));
        JsonObject district = district(r.param("district_id"));
        setDeviceIds(device, "allergens", str(district, "district_id"), checkedAllergens(r.param("allergen_id")));
        return ok(registrationJson(r, device), "Allergens updated");
    }

    private Reply toggleNotification(Request r, Matcher m) {
        JsonObject device = device(r.param("device_id"));
        String before = r.param("status");
        if (!before.equals("0") && !before.equals("1")) throw new Failure("Status must be 0 or 1");
        int now = 1 - Integer.parseInt(before);
        device.addProperty("notification", now);
        String message = now == 1 ? "Notifications turned on" : "Notifications turned off";
        return ok(new JsonPrimitive(message), message);
    }

    // ------------------------------------------------------------------ schools and favourites

    private Reply schools(Request r, Matcher m) {
        JsonObject district = district(m.group(1));
        return ok(jo("schools", schoolsJson(district, deviceOrNull(r.param("device_id")), true, false)), "Schools");
    }

    private Reply favoriteSchools(Request r, Matcher m) {
        JsonObject device = device(r.param("deviceId"));
        String districtId = r.param("district_id").isEmpty() ? str(device, "district_id") : r.param("district_id");
        JsonArray schools = schoolsJson(district(districtId), device, false, true);
        if (schools.isEmpty()) throw new Failure("You have no favourite schools yet");
        return ok(jo("schools", schools), "Favourite schools");
    }

    private Reply toggleFavorite(Request r, Matcher m) {
        JsonObject device = device(r.param("deviceId"));
        String schoolId = r.param("school_id");
        JsonObject district = r.param("district_id").isEmpty() ? districtOfSchool(schoolId) : district(r.param("district_id"));
        if (district == null) throw new Failure("School not found: " + schoolId);
        school(district, schoolId);
        String districtId = str(district, "district_id");
        List<String> favorites = deviceIds(device, "favorites", districtId);
        boolean added = !favorites.remove(schoolId);
        if (added) favorites.add(schoolId);
        setDeviceIds(device, "favorites", districtId, favorites);
        String message = added ? "Added to favourites" : "Removed from favourites";
        return ok(new JsonPrimitive(message), message);
    }

    // ------------------------------------------------------------------ settings, allergens, dishes

    private Reply settings(Request r, Matcher m) {
        JsonObject district = district(m.group(1));
        String logo = "district-" + str(district, "district_id") + "-logo";
        JsonObject s = obj(district, "settings");
        JsonArray buttons = new JsonArray();
        for (JsonElement e : arr(s, "mobile_buttons")) {
            JsonObject b = e.getAsJsonObject();
            buttons.add(jo("label", str(b, "label"), "url", str(b, "url"), "icon", image(r, str(b, "icon"))));
        }
        JsonObject sliders = new JsonObject();
        int count = s.has("slider_count") ? s.get("slider_count").getAsInt() : 3;
        for (int i = 1; i <= count; i++)
            sliders.addProperty(String.valueOf(i), image(r, "district-" + str(district, "district_id") + "-slide-" + i));
        JsonObject promotions = jo("pay_for_lunch", str(s, "pay_for_lunch"), "apply_for_lunch", str(s, "apply_for_lunch"),
                "mobile_buttons", buttons, "district_name", str(district, "name"),
                "district_logo_mobile_device", image(r, logo), "slogan", str(s, "slogan"), "sub_slogan", str(s, "sub_slogan"),
                "sliders", sliders, "district_logo_high_res", image(r, logo + "-high"),
                "district_logo_low_res", image(r, logo + "-low"), "information", str(s, "information"),
                "news_and_updates", str(s, "news_and_updates"));
        return ok(jo("favorite_school_status", or(str(s, "favorite_school_status"), "0"), "promotions", promotions,
                "show_allergens", or(str(s, "show_allergens"), "No"), "show_ingredients", or(str(s, "show_ingredients"), "No"),
                "social_links", arr(s, "social_links").deepCopy(), "pages", arr(s, "pages").deepCopy(),
                "languages", arr(data, "languages").deepCopy(), "session_start", str(s, "session_start"),
                "district_status", or(str(s, "district_status"), "1"), "meal_groups", mealGroupTitles(district),
                "timezone", str(s, "timezone")), "Settings");
    }

    private static String or(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    private static JsonObject mealGroupTitles(JsonObject district) {
        JsonObject titles = obj(obj(district, "settings"), "meal_groups").deepCopy();
        if (!titles.has("BF")) titles.addProperty("BF", "Breakfast");
        if (!titles.has("L")) titles.addProperty("L", "Lunch");
        if (!titles.has("S")) titles.addProperty("S", "Supper");
        return titles;
    }

    private Reply allergens(Request r, Matcher m) {
        JsonObject district = district(m.group(1));
        List<String> selected = deviceIds(deviceOrNull(r.param("device_id")), "allergens", str(district, "district_id"));
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(data, "allergens")) {
            JsonObject a = e.getAsJsonObject();
            list.add(allergenJson(r, a, "allergen", selected.contains(str(a, "allergen_id"))));
        }
        return ok(jo("allergens", list), "Allergens");
    }

    private Reply allDishes(Request r, Matcher m) {
        district(m.group(1));
        List<JsonObject> dishes = new ArrayList<>();
        for (JsonElement e : arr(data, "dishes")) dishes.add(e.getAsJsonObject());
        dishes.sort(Comparator.comparing(d -> str(d, "title").toLowerCase(Locale.ROOT)));
        TreeMap<String, JsonArray> sections = new TreeMap<>();
        for (JsonObject d : dishes) {
            String title = str(d, "title");
            String letter = title.isEmpty() ? "#" : title.substring(0, 1).toUpperCase(Locale.ROOT);
            sections.computeIfAbsent(letter, k -> new JsonArray()).add(jo("dish_id", str(d, "dish_id"), "title", title,
                    "images", jo("mobile", image(r, "dish-" + str(d, "dish_id")))));
        }
        JsonObject out = new JsonObject();
        sections.forEach(out::add);
        return ok(out, "Dishes");
    }

    private Reply dish(Request r, Matcher m) {
        district(m.group(1));
        JsonObject dish = dish(m.group(2));
        String dishId = str(dish, "dish_id");
        JsonArray nutrients = new JsonArray();
        JsonObject values = obj(dish, "nutrients");
        for (JsonElement e : arr(data, "nutrients")) {
            JsonObject n = e.getAsJsonObject();
            JsonElement v = values.get(id(n.get("nutrition_id")));
            if (v != null) nutrients.add(jo("title", str(n, "name"), "qty", number(v.getAsDouble()) + " " + str(n, "unit")));
        }
        JsonArray ingredients = new JsonArray();
        for (JsonElement e : arr(dish, "ingredients")) {
            JsonObject i = findBy(arr(data, "ingredients"), "ingredient_id", id(e));
            if (i != null) ingredients.add(jo("title", str(i, "name"), "sub_ingredients", str(i, "sub_ingredients")));
        }
        JsonObject out = jo("title", str(dish, "title"),
                "images", jo("mobile", image(r, "dish-" + dishId), "tablet", image(r, "dish-" + dishId + "-tablet")),
                "description", str(dish, "description"), "allergens", dishTags(r, dish, "allergens"),
                "labels", dishTags(r, dish, "labels"), "serving_size", str(dish, "serving_size"),
                "nutrients", nutrients, "ingredients", ingredients);
        return ok(out, "Dish");
    }

    // ------------------------------------------------------------------ menus and filters

    /** The menu filters the app sends as JSON text; an empty filter keeps every item. */
    private record Filter(Set<String> allergens, Set<String> ingredients, Map<String, double[]> nutrients,
                          boolean noNutrients, boolean noIngredients) {

        static Filter parse(String text) {
            Set<String> allergens = new HashSet<>(), ingredients = new HashSet<>();
            Map<String, double[]> nutrients = new LinkedHashMap<>();
            if (text.isEmpty()) return new Filter(allergens, ingredients, nutrients, false, false);
            JsonObject f;
            try {
                f = JsonParser.parseString(text).getAsJsonObject();
                for (JsonElement e : arr(f, "allergens")) allergens.add(id(e));
                for (JsonElement e : arr(f, "ingredient")) ingredients.add(id(e));
                for (JsonElement e : arr(f, "nutrients")) {
                    JsonObject n = e.getAsJsonObject();
                    String nid = id(n.has("id") ? n.get("id") : n.get("nutrition_id"));
                    double min = n.has("min_qty") ? n.get("min_qty").getAsDouble() : Double.NEGATIVE_INFINITY;
                    double max = n.has("max_qty") ? n.get("max_qty").getAsDouble() : Double.POSITIVE_INFINITY;
                    nutrients.put(nid, new double[]{min, max});
                }
                return new Filter(allergens, ingredients, nutrients, flag(f.get("no_nutrients")), flag(f.get("no_ingredients")));
            } catch (RuntimeException e) {
                throw new Failure("Invalid filters: " + text);
            }
        }

        private static boolean flag(JsonElement e) {
            if (e == null || e.isJsonNull()) return false;
            if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
            return id(e).equals("1");
        }

        boolean keeps(JsonObject dish) {
            for (JsonElement e : arr(dish, "allergens")) if (allergens.contains(id(e))) return false;
            List<String> dishIngredients = new ArrayList<>();
            for (JsonElement e : arr(dish, "ingredients")) dishIngredients.add(id(e));
            if (!ingredients.isEmpty() && dishIngredients.stream().noneMatch(ingredients::contains)) return false;
            JsonObject values = obj(dish, "nutrients");
            for (Map.Entry<String, double[]> range : nutrients.entrySet()) {
                JsonElement v = values.get(range.getKey());
                if (v == null || v.getAsDouble() < range.getValue()[0] || v.getAsDouble() > range.getValue()[1]) return false;
            }
            if (noNutrients && values.size() > 0) return false;
            return !noIngredients || dishIngredients.isEmpty();
        }
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw new Failure("Invalid date (use yyyy-MM-dd): " + text);
        }
    }

    private Reply menus(Request r, Matcher m) {
        JsonObject district = district(m.group(1));
        school(district, m.group(2));
        LocalDate start = date(r.param("date_start"));
        Filter filter = Filter.parse(r.param("filters"));
        JsonObject dates = new JsonObject();
        dates.add(start.toString(), dayJson(r, district, start, filter));
        if (start.getDayOfWeek().getValue() <= 5) {
            LocalDate monday = start.with(DayOfWeek.MONDAY);
            for (int i = 0; i < 5; i++) {
                LocalDate day = monday.plusDays(i);
                if (!day.equals(start)) dates.add(day.toString(), dayJson(r, district, day, filter));
            }
        }
        return ok(jo("dates", dates), "Menus");
    }

    private JsonObject holiday(LocalDate day) {
        return findBy(arr(data, "holidays"), "date", day.toString());
    }

    /** The template's meal groups for a weekday (none on a weekend). */
    private JsonArray templateFor(LocalDate day) {
        return arr(obj(data, "week"), day.getDayOfWeek().name());
    }

    private JsonObject dayJson(Request r, JsonObject district, LocalDate day, Filter filter) {
        JsonObject holiday = holiday(day);
        JsonObject titles = mealGroupTitles(district);
        JsonArray groups = new JsonArray();
        for (JsonElement g : holiday == null ? templateFor(day) : new JsonArray()) {
            JsonObject group = g.getAsJsonObject();
            JsonArray menus = new JsonArray();
            for (JsonElement mn : arr(group, "menus")) {
                JsonObject menu = mn.getAsJsonObject();
                JsonArray items = new JsonArray();
                for (JsonElement d : arr(menu, "dishes")) {
                    JsonObject dish = dish(id(d));
                    if (filter.keeps(dish)) items.add(itemJson(r, dish, true));
                }
                menus.add(jo("menu_id", str(menu, "menu_id"), "title", str(menu, "title"), "items", items));
            }
            groups.add(jo("code", str(group, "code"), "title", str(titles, str(group, "code")), "menus", menus));
        }
        JsonArray allergens = new JsonArray();
        for (JsonElement e : arr(data, "allergens")) allergens.add(allergenJson(r, e.getAsJsonObject(), "allergen", false));
        JsonArray nutrients = new JsonArray();
        for (JsonElement e : arr(data, "nutrients")) {
            JsonObject n = e.getAsJsonObject();
            nutrients.add(jo("nutrition_id", n.get("nutrition_id").getAsInt(), "name", str(n, "name"),
                    "min_qty", n.get("min_qty").getAsDouble(), "max_qty", n.get("max_qty").getAsDouble()));
        }
        JsonArray ingredients = new JsonArray();
        for (JsonElement e : arr(data, "ingredients"))
            ingredients.add(jo("ingredient_id", str(e.getAsJsonObject(), "ingredient_id"), "name", str(e.getAsJsonObject(), "name")));
        return jo("holiday", holiday == null ? "" : str(holiday, "text"),
                "holiday_image", holiday == null ? "" : image(r, str(holiday, "image")), "meal_groups", groups,
                "meta_day", jo("filters", jo("allergens", allergens, "nutrients", nutrients, "ingredient", ingredients)));
    }

    // ------------------------------------------------------------------ PDF

    private Reply downloadPdf(Request r, Matcher m) {
        String schoolId = m.group(1);
        if (districtOfSchool(schoolId) == null) throw new Failure("School not found: " + schoolId);
        LocalDate day = date(r.param("date"));
        return ok(jo("pdf_url", r.base() + "files/menu-" + schoolId + "-" + day + ".pdf"), "Menu PDF");
    }

    private Reply pdfFile(Request r, Matcher m) {
        JsonObject district = districtOfSchool(m.group(1));
        if (district == null) return json(404, fail("No such file"));
        JsonObject school = school(district, m.group(1));
        LocalDate day = date(m.group(2));
        List<String> lines = new ArrayList<>();
        lines.add("Menu for " + str(school, "name"));
        lines.add(str(district, "name"));
        lines.add("Date: " + day + " (" + day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US) + ")");
        lines.add("");
        JsonObject holiday = holiday(day);
        JsonObject titles = mealGroupTitles(district);
        if (holiday != null) lines.add(str(holiday, "text"));
        else if (templateFor(day).isEmpty()) lines.add("No meals are served on this day.");
        else for (JsonElement g : templateFor(day)) {
            JsonObject group = g.getAsJsonObject();
            lines.add(str(titles, str(group, "code")));
            for (JsonElement mn : arr(group, "menus")) {
                List<String> dishes = new ArrayList<>();
                for (JsonElement d : arr(mn.getAsJsonObject(), "dishes")) dishes.add(str(dish(id(d)), "title"));
                lines.add("    " + str(mn.getAsJsonObject(), "title") + ": " + String.join(", ", dishes));
            }
        }
        return new Reply(200, "application/pdf", pdf(lines));
    }

    /** A one-page PDF (Helvetica) showing the given lines. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 16 TL 56 760 Td\n");
        for (String line : lines) {
            String safe = line.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(safe).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ------------------------------------------------------------------ images

    /** A 96x96 PNG: one solid circle or square on a transparent background, coloured by the name. */
    private Reply png(Request r, Matcher m) throws IOException {
        int hash = m.group(1).hashCode();
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((hash & 0xffff) / 65536f, 0.55f + ((hash >>> 16) & 0x3f) / 200f, 0.85f));
        if ((hash >>> 24 & 1) == 0) g.fillOval(8, 8, 80, 80);
        else g.fillRect(12, 12, 72, 72);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ------------------------------------------------------------------ feedback and error logs

    private Reply feedback(Request r, Matcher m) {
        int rating;
        try {
            rating = Integer.parseInt(r.param("feedback"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) throw new Failure("Please give a rating from 1 to 5");
        if (!r.param("district_id").isEmpty()) district(r.param("district_id"));
        if (!r.param("dish_id").isEmpty()) dish(r.param("dish_id"));
        if (!r.param("school_id").isEmpty() && districtOfSchool(r.param("school_id")) == null)
            throw new Failure("School not found: " + r.param("school_id"));
        if (!r.param("device_id").isEmpty()) device(r.param("device_id"));
        Map<String, String> stored = new LinkedHashMap<>(r.params());
        feedbacks.add(stored);
        System.out.println("[ApiServer] feedback " + stored);
        return ok(jo("rate_url", "", "client_message", false), "Thank you for your feedback");
    }

    private Reply errorLog(Request r, Matcher m) {
        Map<String, String> stored = new LinkedHashMap<>(r.params());
        errorLogs.add(stored);
        System.out.println("[ApiServer] error log " + stored);
        return ok(new JsonPrimitive("Logged"), "Logged");
    }
}
