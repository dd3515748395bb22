// Stand-in for the app's content API server (not available here): serves the lists of stubs/server/content.tsv as the
// JSON pages the app's Retrofit interfaces read, paged by the request's page and size, and the placeholder media.
// Start it alone from the project folder: java stubs/server/java/contentapi/ContentApiServer.java [port]
package contentapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentApiServer {
    public static final int PORT = 8089;
    private static final Path ROOT = Paths.get("stubs", "server");
    private static HttpServer running;

    private final Map<String, List<Map<String, String>>> lists = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Content API stand-in on http://localhost:" + running.getAddress().getPort() + "/");
    }

    /**
     * Starts the stand-in on PORT (the app's api_base_url) unless a copy already answers there (each Robolectric
     * sandbox loads this class anew); waits while something else holds the port.
     */
    public static synchronized void ensureStarted() throws IOException, InterruptedException {
        for (int tries = 0; running == null && !answers(); tries++) {
            try {
                start(PORT);
            } catch (BindException e) {
                if (tries == 600) throw e;
                Thread.sleep(500);
            }
        }
    }

    private static boolean answers() {
        try {
            URL url = new URL("http://localhost:" + PORT + "/api/categories");
            return ((HttpURLConnection) url.openConnection()).getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    private static void start(int port) throws IOException {
        ContentApiServer content = new ContentApiServer();
        for (String line : Files.readAllLines(ROOT.resolve("content.tsv"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t");
            Map<String, String> item = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                item.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
            }
            content.lists.computeIfAbsent(cells[0], k -> new ArrayList<>()).add(item);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", content::handle);
        server.start();
        running = server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        int page = number(query.get("page"), 1);
        String json;
        switch (path) {
            case "/api/apps":
                json = "{\"status\":1,\"data\":" + array("apps", 1, Integer.MAX_VALUE, base) + "}";
                break;
            case "/api/videos": {
                int size = number(query.get("limit"), 10);
                json = "{\"status\":" + status("videos", page, size) + ",\"pages\":" + pages("videos", size)
                        + ",\"cur_page\":\"" + page + "\",\"data\":" + array("videos", page, size, base) + "}";
                break;
            }
            case "/api/gifs": {
                int size = number(query.get("size"), 10);
                json = "{\"status\":" + status("gifs", page, size) + ",\"cur_page\":" + page + ",\"pages\":"
                        + pages("gifs", size) + ",\"data\":" + array("gifs", page, size, base) + "}";
                break;
            }
            case "/api/songs": {
                int size = number(query.get("size"), 10);
                json = status("songs", page, size) == 1
                        ? "{\"status\":1,\"songs\":" + array("songs", page, size, base) + "}" : "{\"status\":0}";
                break;
            }
            case "/api/categories":
                json = "{\"status\":1,\"categories\":" + array("categories", 1, Integer.MAX_VALUE, base) + "}";
                break;
            default:
                serveMedia(exchange, path);
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Every media address of a type is served that type's placeholder file. */
    private void serveMedia(HttpExchange exchange, String path) throws IOException {
        String type = path.substring(path.lastIndexOf('.') + 1);
        Path file = ROOT.resolve("media").resolve("placeholder." + type);
        if (!path.startsWith("/media/") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String mime = type.equals("jpg") ? "image/jpeg" : type.equals("gif") ? "image/gif"
                : type.equals("mp3") ? "audio/mpeg" : "video/mp4";
        send(exchange, 200, mime, Files.readAllBytes(file));
    }

    private int pages(String list, int size) {
        return (lists.get(list).size() + size - 1) / size;
    }

    private int status(String list, int page, int size) {
        return page >= 1 && page <= pages(list, size) ? 1 : 0;
    }

    private String array(String list, int page, int size, String base) {
        List<Map<String, String>> items = lists.get(list);
        StringBuilder json = new StringBuilder("[");
        long from = (long) (page - 1) * size;
        for (long i = Math.max(0, from); i < Math.min(items.size(), from + size); i++) {
            json.append(json.length() > 1 ? ",{" : "{");
            boolean first = true;
            for (Map.Entry<String, String> field : items.get((int) i).entrySet()) {
                String value = field.getValue().startsWith("media/") ? base + field.getValue() : field.getValue();
                json.append(first ? "" : ",").append(quote(field.getKey())).append(':').append(quote(value));
                first = false;
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
