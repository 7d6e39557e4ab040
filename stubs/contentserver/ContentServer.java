/*
 * Stand-in for the app's content server, which cannot be had here. It serves the rows and
 * categories of content.json beside it to the sync (action=getdata) and keeps the reviews that
 * are posted (action=savereview), printing each. The app keeps its content.example URLs; the
 * JVM's http.proxyHost and http.proxyPort send them here.
 * Start: java ... contentserver.ContentServer <port>
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentServer {
    static final int PAGE_SIZE = 20;

    public final List<JsonObject> reviews = new CopyOnWriteArrayList<>();
    private final JsonObject content;
    private final HttpServer server;

    public ContentServer(int port) throws IOException {
        content = new JsonParser().parse(new InputStreamReader(
                ContentServer.class.getResourceAsStream("content.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String action = query.getOrDefault("action", "");
        int status = 200;
        JsonObject answer;
        try {
            if (action.equals("getdata")) {
                answer = getData(query.getOrDefault("id", "0"), parse(body));
            } else if (action.equals("savereview")) {
                answer = saveReview(body);
            } else {
                status = 404;
                answer = status("unknown action");
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = status(e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Rows newer than id, in the posted category unless it is "0" or empty, one page of them. */
    private JsonObject getData(String id, Map<String, String> form) {
        long since = Long.parseLong(id);
        String category = form.getOrDefault("category", "");
        int skip = (Integer.parseInt(form.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
        JsonArray data = new JsonArray();
        for (JsonElement element : content.getAsJsonArray("data")) {
            JsonObject row = element.getAsJsonObject();
            boolean inCategory = category.isEmpty() || category.equals("0")
                    || category.equals(row.get("cat_id").getAsString());
            if (row.get("id").getAsLong() > since && inCategory && skip-- <= 0 && data.size() < PAGE_SIZE) {
                data.add(row);
            }
        }
        System.out.println("getdata id=" + id + " category=" + category + ": " + data.size() + " rows");
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("categories", content.get("categories"));
        return answer;
    }

    private JsonObject saveReview(String body) {
        JsonObject review = new JsonParser().parse(body).getAsJsonObject();
        reviews.add(review);
        System.out.println("review received: " + review);
        return status("saved");
    }

    private static JsonObject status(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", message);
        return answer;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new ContentServer(port);
        System.out.println("Content server stand-in on 127.0.0.1:" + port);
    }
}
