// Replacement for the app's server (stubs/server): shared parsing of the app's requests and
// building of its replies. The app sends {proVersion, accountId, data} as "param", either in the
// query string (SpringPostTask) or as a form field (SpringHttpsPostTask, multipart uploads).
// Also what the areas share: the common result codes, paging, the look-ups of accounts, vehicles
// (an account sees those whose "accounts" hold its id; "followers" keeps who follows) and faults
// in the data, and the number and time formats of the replies.
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

final class Api {
    // Result codes of several areas; each area keeps its own others.
    static final int OK = 1;
    static final int BAD_REQUEST = 2;
    static final int UNKNOWN_ACCOUNT = 107;
    static final int UNKNOWN_VEHICLE = 110;
    /** How the replies write a time (and the track query reads one). */
    static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** One endpoint: gets the parsed request, returns the JSON reply. */
    interface Handler {
        JsonObject handle(Request req) throws IOException;
    }

    /** A request as the app sends it. Keys of param are lower-cased at every level. */
    static final class Request {
        final HttpExchange exchange;
        final Map<String, String> fields = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        final Map<String, String> fileNames = new HashMap<String, String>();
        final JsonObject param;
        /** HTTP status of the reply; a handler may change it. */
        int status = 200;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            parseUrlEncoded(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                parseMultipart(body, type);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
            String json = fields.get("param");
            JsonElement parsed = json == null || json.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(json);
            param = parsed.isJsonObject() ? lowerKeys(parsed).getAsJsonObject() : new JsonObject();
        }

        String accountId() {
            return text(param.get("accountid"));
        }

        /** The "data" object; empty when the app sent "" or nothing. */
        JsonObject data() {
            JsonElement d = param.get("data");
            return d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
        }

        /** A data value as text, key case ignored; "" when absent. */
        String str(String key) {
            return text(data().get(key.toLowerCase(Locale.ROOT)));
        }

        /** A data value as a whole number ("1", 1 or 1.0), or def when absent or not a number. */
        int integer(String key, int def) {
            try {
                return (int) Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** "http://host:port" as the client reached this server. */
        String baseUrl() {
            String host = exchange.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        }

        private void parseUrlEncoded(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** Text parts go to fields, parts with a filename to files. */
        private void parseMultipart(byte[] body, String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            // ISO-8859-1 maps each byte to one char, so offsets in the string are byte offsets.
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int start = all.indexOf(delimiter);
            while (start >= 0) {
                int partStart = start + delimiter.length();
                if (all.startsWith("--", partStart)) {
                    break;
                }
                int next = all.indexOf("\r\n" + delimiter, partStart);
                if (next < 0) {
                    break;
                }
                String part = all.substring(partStart, next);
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd >= 0) {
                    String headers = part.substring(0, headerEnd);
                    byte[] content = part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                    String name = headerValue(headers, "name");
                    String fileName = headerValue(headers, "filename");
                    if (fileName != null) {
                        files.put(name, content);
                        fileNames.put(name, fileName);
                    } else if (name != null) {
                        fields.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                start = next + 2;
            }
        }

        private static String headerValue(String headers, String attribute) {
            String key = " " + attribute + "=\"";
            int i = headers.indexOf(key);
            if (i < 0) {
                key = ";" + attribute + "=\"";
                i = headers.indexOf(key);
            }
            if (i < 0) {
                return null;
            }
            int from = i + key.length();
            return new String(headers.substring(from, headers.indexOf('"', from)).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
        }
    }

    private Api() {
    }

    static JsonObject ok(JsonElement data) {
        return code(OK, data);
    }

    static JsonObject code(int code) {
        return code(code, null);
    }

    static JsonObject code(int code, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", code);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    /** The first object of arr whose key has the given text value, or null. */
    static JsonObject find(JsonArray arr, String key, String value) {
        if (arr == null || value == null) {
            return null;
        }
        for (JsonElement e : arr) {
            if (e.isJsonObject() && value.equals(text(e.getAsJsonObject().get(key)))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A JSON value as text: "" for null, numbers without a needless ".0". */
    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber() && p.getAsDouble() == Math.rint(p.getAsDouble())) {
                return String.valueOf(p.getAsLong());
            }
            return p.getAsString();
        }
        return e.toString();
    }

    /** The account with that id, or null. */
    static JsonObject account(JsonObject data, String accountId) {
        return find(data.getAsJsonArray("accounts"), "accountId", accountId);
    }

    /** The account with that log-in name, or null (also for a blank name). */
    static JsonObject accountNamed(JsonObject data, String name) {
        return name.isEmpty() ? null : find(data.getAsJsonArray("accounts"), "accountName", name);
    }

    /** The vehicle with that id, or null. */
    static JsonObject vehicle(JsonObject data, String vclId) {
        return find(data.getAsJsonArray("vehicles"), "vclId", vclId);
    }

    /** The vehicle with that id if the account may see it, else null. */
    static JsonObject visibleVehicle(JsonObject data, String accountId, String vclId) {
        JsonObject v = vehicle(data, vclId);
        return v != null && sees(v, accountId) ? v : null;
    }

    /** The vehicles the account may see, in data order. */
    static List<JsonObject> visibleVehicles(JsonObject data, String accountId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("vehicles")) {
            if (sees(e.getAsJsonObject(), accountId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static boolean sees(JsonObject vehicle, String accountId) {
        return holds(vehicle.getAsJsonArray("accounts"), accountId);
    }

    static boolean follows(JsonObject vehicle, String accountId) {
        return holds(vehicle.getAsJsonArray("followers"), accountId);
    }

    private static boolean holds(JsonArray arr, String value) {
        for (JsonElement e : arr) {
            if (value.equals(text(e))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the vehicle's engine is on (its state "on"). */
    static boolean isOn(JsonObject vehicle) {
        return "on".equals(text(vehicle.get("state")));
    }

    /** The time of the vehicle's last position, whole seconds, posMinutesAgo minutes before now. */
    static long posTime(JsonObject vehicle, long now) {
        return (now - vehicle.get("posMinutesAgo").getAsLong() * 60 * 1000L) / 1000 * 1000;
    }

    /** The vehicle's faults, in data order. */
    static List<JsonObject> faultsOf(JsonObject data, String vclId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("faults")) {
            if (vclId.equals(text(e.getAsJsonObject().get("vclId")))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The rows of page PageCode (from 1) of PageLength rows (10 when not sent). */
    static <T> List<T> page(Request req, List<T> rows) {
        int length = Math.max(1, req.integer("PageLength", 10));
        int from = (Math.max(1, req.integer("PageCode", 1)) - 1) * length;
        List<T> out = new ArrayList<T>();
        for (int i = from; i < Math.min(rows.size(), from + length); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** A number with one decimal, "12.3". */
    static String one(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /** A day as the report and compare screens show it, "yyyy.MM.dd". */
    static String dots(LocalDate day) {
        return day.toString().replace('-', '.');
    }

    /** A time as the replies write it, "yyyy-MM-dd HH:mm:ss". */
    static String time(long millis) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date(millis));
    }

    static JsonElement lowerKeys(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                out.add(en.getKey().toLowerCase(Locale.ROOT), lowerKeys(en.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(lowerKeys(x));
            }
            return out;
        }
        return e;
    }
}
