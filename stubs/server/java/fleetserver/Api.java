// Replacement for the app's server (stubs/server): shared parsing of the app's requests and
// building of its replies. The app sends {proVersion, accountId, data} as "param", either in the
// query string (SpringPostTask) or as a form field (SpringHttpsPostTask, multipart uploads).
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

final class Api {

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
        return code(1, data);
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
