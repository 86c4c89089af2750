/*
 * Stand-in for the remote tank-telemetry API server, which can't be had here. It answers the
 * app's GET <base>?svc=NAME&login=..&pass=..&params=<JSON> calls on this machine from its own data
 * file, stubs/server/api-data.json, whose message and event times count back from the server's
 * start ("ago", in seconds). Start it by itself with the README's command, or from code with
 * start(port) and stop().
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final String DATA = "stubs/server/api-data.json";

    private final JsonObject data;
    private final long startTime = System.currentTimeMillis() / 1000;
    private final Map<String, Set<String>> tokens = new HashMap<>();
    private HttpServer server;

    public ApiServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : defaultPort();
        new ApiServer().start(port);
        System.out.println("API stand-in on http://localhost:" + port + "/");
    }

    /** The port of the app's api_base_url setting. */
    static int defaultPort() throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"api_base_url\"[^>]*>[^<]*:(\\d+)").matcher(strings);
        if (!m.find()) throw new IOException("no api_base_url port in strings.xml");
        return Integer.parseInt(m.group(1));
    }

    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The push tokens registered for a login. */
    public synchronized Set<String> tokens(String login) {
        return tokens.getOrDefault(login, new LinkedHashSet<String>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        JsonElement answer;
        try {
            answer = answer(query);
        } catch (RuntimeException e) {
            answer = error(4, "Invalid input: " + e.getMessage());
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        error.addProperty("data_error", message);
        return error;
    }

    private synchronized JsonElement answer(Map<String, String> query) {
        JsonObject user = null;
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            if (o.get("login").getAsString().equals(query.get("login")) && o.get("password").getAsString().equals(query.get("pass"))) user = o;
        }
        if (user == null) return error(8, "Invalid user name or password");
        int userId = user.get("id").getAsInt();
        JsonObject params = query.containsKey("params") ? JsonParser.parseString(query.get("params")).getAsJsonObject() : new JsonObject();
        String svc = String.valueOf(query.get("svc"));
        switch (svc) {
            case "get_units_groups": {
                JsonArray groups = new JsonArray();
                for (JsonObject g : owned("groups", userId)) {
                    JsonObject group = g.deepCopy();
                    group.remove("units");
                    groups.add(group);
                }
                return groups;
            }
            case "get_units": {
                JsonArray units = new JsonArray();
                for (JsonObject u : owned("units", userId)) {
                    if (!params.has("id_group") || inGroup(u, params.get("id_group").getAsInt())) units.add(describe(u, false));
                }
                return units;
            }
            case "get_unit_info": {
                JsonObject unit = unit(userId, params);
                return unit == null ? error(6, "Unknown unit") : describe(unit, true);
            }
            case "get_list_notification": {
                JsonArray list = new JsonArray();
                for (JsonObject n : owned("notifications", userId)) list.add(n);
                return list;
            }
            case "get_stats_notifications":
                return stats(userId, params.get("from").getAsLong(), params.get("to").getAsLong());
            case "add_token":
            case "delete_token": {
                String login = params.get("login").getAsString();
                String token = params.get("token").getAsString();
                if (!tokens.containsKey(login)) tokens.put(login, new LinkedHashSet<String>());
                if (svc.equals("add_token")) tokens.get(login).add(token); else tokens.get(login).remove(token);
                JsonObject result = new JsonObject();
                result.addProperty("result", true);
                return result;
            }
            case "exec_report": {
                JsonObject unit = unit(userId, params);
                return unit == null ? error(6, "Unknown unit") : report(unit, params);
            }
            default:
                return error(1, "Unknown service: " + svc);
        }
    }

    private List<JsonObject> owned(String table, int userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if ((o.has("creator") ? o.get("creator") : o.get("id_user")).getAsInt() == userId) rows.add(o);
        }
        return rows;
    }

    private boolean inGroup(JsonObject unit, int groupId) {
        for (JsonElement g : data.getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject();
            if (group.get("id").getAsInt() == groupId && group.getAsJsonArray("units").contains(unit.get("id"))) return true;
        }
        return false;
    }

    private JsonObject unit(int userId, JsonObject params) {
        for (JsonObject u : owned("units", userId)) {
            if (u.get("id").getAsInt() == params.get("id_unit").getAsInt()) return u;
        }
        return null;
    }

    /** The unit's messages, oldest first, with their times made absolute. */
    private List<JsonObject> messages(JsonObject unit) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : unit.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("time", startTime - m.remove("ago").getAsLong());
            messages.add(m);
        }
        messages.sort((a, b) -> Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong()));
        return messages;
    }

    private JsonObject describe(JsonObject unit, boolean withInfo) {
        JsonObject out = unit.deepCopy();
        out.remove("messages");
        if (!withInfo) {
            out.remove("custom_fields");
            return out;
        }
        List<JsonObject> messages = messages(unit);
        if (!messages.isEmpty()) {
            JsonObject last = messages.get(messages.size() - 1);
            JsonObject lmsg = new JsonObject();
            for (String key : new String[]{"time", "lat", "lon", "course", "address"}) lmsg.add(key, last.get(key));
            JsonArray sensors = new JsonArray();
            JsonObject fuel = new JsonObject();
            fuel.addProperty("name", "Fuel Level");
            fuel.add("value", last.get("fuel"));
            sensors.add(fuel);
            lmsg.add("sensors", sensors);
            out.add("lmsg", lmsg);
        }
        return out;
    }

    private JsonArray stats(int userId, long from, long to) {
        JsonArray stats = new JsonArray();
        List<JsonObject> notifications = owned("notifications", userId);
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            long time = startTime - event.get("ago").getAsLong();
            if (time < from || time > to) continue;
            for (JsonObject n : notifications) {
                if (n.get("id").equals(event.get("notification"))) {
                    JsonObject stat = new JsonObject();
                    stat.add("notif_id", n.get("id"));
                    stat.add("name", n.get("name"));
                    stat.addProperty("text", event.get("text").getAsString());
                    stat.addProperty("time", time);
                    stats.add(stat);
                }
            }
        }
        return stats;
    }

    /** Liters used between consecutive messages; a rise is a refill and uses nothing. */
    private static double used(List<JsonObject> messages) {
        double used = 0;
        for (int i = 1; i < messages.size(); i++) {
            used += Math.max(0, messages.get(i - 1).get("fuel").getAsDouble() - messages.get(i).get("fuel").getAsDouble());
        }
        return used;
    }

    private JsonElement report(JsonObject unit, JsonObject params) {
        long shift = params.get("add_timezone").getAsLong();
        long from = params.get("from").getAsLong() - shift;
        long to = params.get("to").getAsLong() - shift;
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject m : messages(unit)) {
            long time = m.get("time").getAsLong();
            if (time >= from && time <= to) messages.add(m);
        }
        int type = params.get("report_type").getAsInt();
        if (type != 2004 && type != 2013) return error(5, "Unknown report type " + type);
        if (messages.isEmpty()) return error(7, "No messages in the interval");
        double used = used(messages);
        JsonObject last = messages.get(messages.size() - 1);
        JsonArray rows = new JsonArray();
        if (type == 2004) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject row = new JsonObject();
            row.addProperty("last_message_time", format.format(new Date((last.get("time").getAsLong() + shift) * 1000)));
            row.addProperty("recent_consumation", String.format(Locale.ENGLISH, "%.2f l", used(messages.subList(Math.max(0, messages.size() - 2), messages.size()))));
            row.addProperty("weekly_consumation", String.format(Locale.ENGLISH, "%.2f l", used));
            row.add("amount", last.get("fuel"));
            rows.add(row);
        } else {
            double perDay = used * 86400 / Math.max(1, to - from);
            for (JsonObject m : messages) {
                JsonObject row = new JsonObject();
                row.addProperty("coords", m.get("lat").getAsString() + ", " + m.get("lon").getAsString());
                row.add("_sensor1", m.get("fuel"));
                row.addProperty("_param1", m.get("time").getAsLong() + shift);
                row.addProperty("cons_per_day", String.format(Locale.ENGLISH, "%.2f", perDay));
                row.addProperty("rest_time", used == 0 ? "-" : String.format(Locale.ENGLISH, "%.0f", last.get("fuel").getAsDouble() / perDay * 86400));
                row.addProperty("total_cons", String.format(Locale.ENGLISH, "%.2f", used));
                rows.add(row);
            }
        }
        JsonObject table = new JsonObject();
        table.add("data", rows);
        JsonArray tables = new JsonArray();
        tables.add(table);
        JsonObject report = new JsonObject();
        report.add("tables", tables);
        report.add("graph", new JsonObject());
        return report;
    }
}
