// Replacement for the app's server (stubs/server): a small HTTP server on the JDK's
// com.sun.net.httpserver. It routes on the last path segment of the URL (the app's path strings)
// and answers from a fresh in-memory copy of stubs/server/data.json loaded at each start.
package fleetserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FleetServer {
    public static final int DEFAULT_PORT = 18080;

    private final JsonObject data;
    private final Map<String, Api.Handler> routes = new HashMap<String, Api.Handler>();
    private final AccountApi accountApi;
    private final HttpServer http;
    private final ExecutorService executor;

    private FleetServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        // The route table: each area registers its path names here.
        accountApi = new AccountApi(data);
        accountApi.register(routes);
        new RecordApi(data).register(routes);
        new ReportApi(data).register(routes);
        new FaultApi(data).register(routes);
        new VehicleApi(data).register(routes);
        new FuelApi(data).register(routes);
        new HomeApi(data).register(routes);
        new MapApi(data).register(routes);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fleetserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    /** Starts on the port (0 picks a free one) with a fresh copy of the default data file. */
    public static FleetServer start(int port) throws IOException {
        return start(port, defaultDataFile());
    }

    public static FleetServer start(int port, Path dataFile) throws IOException {
        return new FleetServer(port, dataFile);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The live data the replies are computed from (and that requests change). */
    public JsonObject data() {
        return data;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** System property fleetserver.data, else stubs/server/data.json in the working directory or above it. */
    static Path defaultDataFile() throws FileNotFoundException {
        String prop = System.getProperty("fleetserver.data");
        if (prop != null) {
            return Paths.get(prop);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/server/data.json");
            if (Files.isRegularFile(p)) {
                return p;
            }
        }
        throw new FileNotFoundException("stubs/server/data.json");
    }

    private void serve(HttpExchange ex) throws IOException {
        String[] segments = ex.getRequestURI().getPath().split("/");
        String name = segments.length == 0 ? "" : segments[segments.length - 1];
        try {
            if (segments.length > 1 && "download".equals(segments[segments.length - 2])) {
                byte[] file = accountApi.download(name);
                send(ex, file == null ? 404 : 200, contentType(name), file == null ? new byte[0] : file);
                return;
            }
            Api.Handler handler = routes.get(name);
            if (handler == null) {
                log(ex, name, "no such route");
                sendJson(ex, 404, Api.code(404));
                return;
            }
            Api.Request req = new Api.Request(ex);
            JsonObject reply;
            synchronized (data) {
                reply = handler.handle(req);
            }
            log(ex, name, reply.get("resultCode"));
            sendJson(ex, req.status, reply);
        } catch (JsonParseException e) {
            log(ex, name, "bad param: " + e.getMessage());
            sendJson(ex, 400, Api.code(2));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, Api.code(-1));
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        return name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject reply) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void log(HttpExchange ex, String name, Object what) {
        System.out.println("[fleetserver] " + ex.getRequestMethod() + " " + name + " -> " + what);
    }

    /** Arguments: [port [data file]]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataFile = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
        FleetServer server = start(port, dataFile);
        System.out.println("[fleetserver] listening on http://127.0.0.1:" + server.port() + "/ with " + dataFile);
    }
}
