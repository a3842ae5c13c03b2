package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's HTTP API server (R.string.host_address, http://localhost:8080/), on the JDK's
 * HTTP server. Every request is answered {"ec":0,"em":"","timesec":now,"data":entry}, where entry is the
 * data file's value under the request's path ({} when it has none); an entry that is an object holding
 * "ec" is the whole body (an error answer). Each request (method, path, query and form fields) is
 * appended as one JSON line to the request log (system property api.log, default
 * target/api-requests.log), which each start empties. The data file is the one given, else the system
 * property api.data, else stubs/api-data.json.
 * When port 8080 is taken (another run on this machine), the server takes a free port and, until it stops, is
 * the proxy of plain HTTP (system properties http.proxyHost/Port and an empty http.nonProxyHosts, which the JDK's
 * default ProxySelector reads on each request); it answers a request for another host 502, as an unreachable host.
 */
public final class ApiServer {
    public static final String HOST = "localhost";
    public static final int PORT = 8080;

    private final HttpServer server;
    private final JsonObject data;
    private final Path log;
    private final Map<String, String> previous;

    private ApiServer(HttpServer server, JsonObject data, Path log, Map<String, String> previous) {
        this.server = server;
        this.data = data;
        this.log = log;
        this.previous = previous;
    }

    public static ApiServer start() throws IOException {
        return start(Paths.get(System.getProperty("api.data", "stubs/api-data.json")));
    }

    public static ApiServer start(Path dataFile) throws IOException {
        JsonObject data;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        Path log = Paths.get(System.getProperty("api.log", "target/api-requests.log"));
        Files.createDirectories(log.toAbsolutePath().getParent());
        Files.write(log, new byte[0]);
        HttpServer server;
        Map<String, String> previous = new LinkedHashMap<>();
        try {
            server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
            proxy(previous, "http.proxyHost", "127.0.0.1");
            proxy(previous, "http.proxyPort", String.valueOf(server.getAddress().getPort()));
            proxy(previous, "http.nonProxyHosts", "");
        }
        ApiServer api = new ApiServer(server, data, log, previous);
        server.createContext("/", api::handle);
        server.start();
        return api;
    }

    /** The request log: one JSON line a request. */
    public Path log() {
        return log;
    }

    public void stop() {
        server.stop(0);
        previous.forEach((key, value) -> {
            if (value == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, value);
            }
        });
    }

    private static void proxy(Map<String, String> previous, String key, String value) {
        previous.put(key, System.getProperty(key));
        System.setProperty(key, value);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        if (uri.getHost() != null && !(HOST.equals(uri.getHost()) && uri.getPort() == PORT)) {
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
            return;
        }
        String path = uri.getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("method", exchange.getRequestMethod());
        entry.put("path", path);
        entry.put("query", fields(uri.getRawQuery()));
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            entry.put("form", fields(body));
        } else if (!body.isEmpty()) {
            entry.put("body", body);
        }
        synchronized (this) {
            Files.write(log, (new Gson().toJson(entry) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.APPEND);
        }
        JsonElement value = data.get(path);
        JsonObject answer;
        if (value != null && value.isJsonObject() && value.getAsJsonObject().has("ec")) {
            answer = value.getAsJsonObject().deepCopy();
        } else {
            answer = new JsonObject();
            answer.addProperty("ec", 0);
            answer.addProperty("em", "");
            answer.add("data", value == null ? new JsonObject() : value);
        }
        if (!answer.has("timesec")) {
            answer.addProperty("timesec", System.currentTimeMillis() / 1000);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> fields(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
