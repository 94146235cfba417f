package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the food database's server, which can't be had here: a small working server on a
 * loopback port that answers every endpoint the app calls from the data set in data.json and
 * additives-full beside it (categories, products, additives), pages its lists, filters by the
 * user's allergens and keeps the products that are sent to it. The photos it hands out are its
 * own URLs, answered with plain placeholder images.
 */
public class FoodServer {

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<Long, JsonObject> additives = new HashMap<>();
    private final List<JsonObject> received = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private String additivesFull;
    private int failWith;
    private HttpServer http;

    public FoodServer() {
        data = JsonParser.parseString(resource("data.json")).getAsJsonObject();
        setAdditivesFull(resource("additives-full"));
    }

    /** Runs the server on the port given (8080 when none) until the process ends. */
    public static void main(String[] args) throws IOException {
        FoodServer server = new FoodServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Food database server stand-in at " + server.getUrl());
    }

    /** Starts on the loopback port; 0 picks a free one. */
    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "application/json", "{\"error\":\"" + e + "\"}");
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The base URL the app is pointed at, with the trailing slash Retrofit needs. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Replaces the served additives-full document, as a data update on the server would. */
    public synchronized void setAdditivesFull(String document) {
        additivesFull = document;
        additives.clear();
        for (JsonElement additive : JsonParser.parseString(document).getAsJsonObject().getAsJsonArray("additives")) {
            additives.put(additive.getAsJsonObject().get("id").getAsLong(), additive.getAsJsonObject());
        }
    }

    /** Makes every later request fail with this HTTP status; 0 answers normally again. */
    public synchronized void failWith(int status) {
        failWith = status;
    }

    /** The bodies of the products and suggestions sent to the server, with their "path". */
    public synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    /** The method, path and query of every request so far, and its X-Debug header. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String debug = exchange.getRequestHeaders().getFirst("X-Debug");
        requests.add(exchange.getRequestMethod() + " " + path + (query.isEmpty() ? "" : " " + query)
                + (debug == null ? "" : " X-Debug " + debug));
        if (path.startsWith("img/")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            byte[] image = placeholderPng(path);
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            return;
        }
        if (failWith != 0) {
            send(exchange, failWith, "application/json", "{\"error\":\"failing on purpose\"}");
            return;
        }
        String[] parts = path.split("/");
        if (exchange.getRequestMethod().equals("POST")) {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            body.addProperty("path", path);
            received.add(body);
            send(exchange, 200, "application/json", "{}");
        } else if (path.equals("categories")) {
            JsonArray categories = new JsonArray();
            for (JsonElement category : data.getAsJsonArray("categories")) {
                categories.add(category(category.getAsJsonObject(), -1, new JsonArray()));
            }
            sendJson(exchange, object("categories", categories));
        } else if (parts.length == 2 && parts[0].equals("categories")) {
            long id = Long.parseLong(parts[1]);
            JsonObject category = findCategory(id);
            List<JsonObject> products = filter(productsWhere(p -> categoryOf(p) == id), query.get("allergen"));
            JsonArray page = page(exchange, products, query);
            sendJson(exchange, object("category", array(category == null ? null : category(category, -1, page))));
        } else if (parts.length == 2 && parts[0].equals("subcategories")) {
            long id = Long.parseLong(parts[1]);
            JsonObject subcategory = findSubcategory(id);
            List<JsonObject> products = filter(productsWhere(p -> p.get("subcategory").getAsLong() == id), query.get("allergen"));
            JsonArray page = page(exchange, products, query);
            JsonObject answer = null;
            if (subcategory != null) {
                answer = subcategory(subcategory, true);
                answer.add("products", page);
            }
            sendJson(exchange, object("subcategory", array(answer)));
        } else if (path.equals("products") && query.containsKey("barCode")) {
            List<JsonObject> products = productsWhere(p -> p.get("ean").getAsString().equals(query.get("barCode")));
            sendJson(exchange, object("product", array(products.isEmpty() ? null : product(products.get(0)))));
        } else if (path.equals("products")) {
            String wanted = normalize(query.getOrDefault("query", ""));
            List<JsonObject> products = productsWhere(p -> !wanted.isEmpty()
                    && (normalize(p.get("name").getAsString()).contains(wanted) || p.get("ean").getAsString().contains(wanted)));
            sendJson(exchange, object("products", page(exchange, products, query)));
        } else if (parts.length == 2 && parts[0].equals("products")) {
            long id = Long.parseLong(parts[1]);
            List<JsonObject> products = productsWhere(p -> p.get("id").getAsLong() == id);
            sendJson(exchange, object("product", array(products.isEmpty() ? null : product(products.get(0)))));
        } else if (path.equals("additives-full") && "1".equals(query.get("md5"))) {
            JsonObject md5 = new JsonObject();
            md5.addProperty("md5", md5Hex(additivesFull));
            sendJson(exchange, md5);
        } else if (path.equals("additives-full")) {
            send(exchange, 200, "application/json", additivesFull);
        } else {
            send(exchange, 404, "application/json", "{\"error\":\"not found\"}");
        }
    }

    // The data set as the app reads it

    private JsonObject product(JsonObject source) {
        JsonObject product = source.deepCopy();
        long subcategory = product.remove("subcategory").getAsLong();
        product.add("category", category(findCategory(categoryOf(source)), subcategory, new JsonArray()));
        JsonArray labels = new JsonArray();
        for (JsonElement id : source.getAsJsonArray("labels")) {
            for (JsonElement label : data.getAsJsonArray("labels")) {
                if (label.getAsJsonObject().get("id").equals(id)) {
                    JsonObject full = label.getAsJsonObject().deepCopy();
                    full.addProperty("url", getUrl() + "img/label-" + id + ".png");
                    labels.add(full);
                }
            }
        }
        product.add("labels", labels);
        JsonArray productAdditives = new JsonArray();
        for (JsonElement id : source.getAsJsonArray("additives")) {
            JsonObject additive = additives.get(id.getAsLong());
            if (additive != null) {
                productAdditives.add(additive);
            }
        }
        product.add("additives", productAdditives);
        JsonArray photos = new JsonArray();
        for (int i = 1; i <= source.get("photos").getAsInt(); i++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("id", source.get("id").getAsLong() * 10 + i);
            photo.addProperty("url", getUrl() + "img/product-" + source.get("id").getAsLong() + "-" + i + ".png");
            photo.addProperty("type", i);
            photos.add(photo);
        }
        product.add("photos", photos);
        return product;
    }

    private JsonObject category(JsonObject source, long activeSubcategory, JsonArray products) {
        JsonObject category = new JsonObject();
        category.add("id", source.get("id"));
        category.add("name", source.get("name"));
        JsonArray subcategories = new JsonArray();
        for (JsonElement subcategory : source.getAsJsonArray("subcategories")) {
            subcategories.add(subcategory(subcategory.getAsJsonObject(),
                    subcategory.getAsJsonObject().get("id").getAsLong() == activeSubcategory));
        }
        category.add("subcategories", subcategories);
        category.add("products", products);
        return category;
    }

    private static JsonObject subcategory(JsonObject source, boolean active) {
        JsonObject subcategory = new JsonObject();
        subcategory.add("id", source.get("id"));
        subcategory.add("name", source.get("name"));
        subcategory.addProperty("active", active);
        subcategory.add("products", new JsonArray());
        return subcategory;
    }

    private JsonObject findCategory(long id) {
        for (JsonElement category : data.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("id").getAsLong() == id) {
                return category.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findSubcategory(long id) {
        for (JsonElement category : data.getAsJsonArray("categories")) {
            for (JsonElement subcategory : category.getAsJsonObject().getAsJsonArray("subcategories")) {
                if (subcategory.getAsJsonObject().get("id").getAsLong() == id) {
                    return subcategory.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private long categoryOf(JsonObject product) {
        long subcategory = product.get("subcategory").getAsLong();
        for (JsonElement category : data.getAsJsonArray("categories")) {
            for (JsonElement candidate : category.getAsJsonObject().getAsJsonArray("subcategories")) {
                if (candidate.getAsJsonObject().get("id").getAsLong() == subcategory) {
                    return category.getAsJsonObject().get("id").getAsLong();
                }
            }
        }
        return -1;
    }

    private interface ProductTest {
        boolean test(JsonObject product);
    }

    private List<JsonObject> productsWhere(ProductTest test) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement product : data.getAsJsonArray("products")) {
            if (test.test(product.getAsJsonObject())) {
                products.add(product.getAsJsonObject());
            }
        }
        return products;
    }

    /**
     * allergen=notin:7_0,8_1 leaves out every product holding group 7, and every one that may hold
     * traces of group 8: a trace allergen matches its "_1" key, any other its "_0" key.
     */
    private static List<JsonObject> filter(List<JsonObject> products, String allergen) {
        if (allergen == null || !allergen.startsWith("notin:")) {
            return products;
        }
        Set<String> excluded = new HashSet<>(Arrays.asList(allergen.substring("notin:".length()).split(",")));
        excluded.remove("");
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject product : products) {
            boolean holds = false;
            for (JsonElement element : product.getAsJsonArray("allergens")) {
                JsonObject a = element.getAsJsonObject();
                String key = a.get("group").getAsString() + (a.get("traceAmount").getAsBoolean() ? "_1" : "_0");
                holds |= excluded.contains(key);
            }
            if (!holds) {
                kept.add(product);
            }
        }
        return kept;
    }

    /** One page of the products, with the X-Hits, X-Page and X-Page-Count headers. */
    private JsonArray page(HttpExchange exchange, List<JsonObject> products, Map<String, String> query) {
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int perPage = Math.max(1, Integer.parseInt(query.getOrDefault("perPage", "10")));
        int pageCount = (products.size() + perPage - 1) / perPage;
        exchange.getResponseHeaders().set("X-Hits", String.valueOf(products.size()));
        exchange.getResponseHeaders().set("X-Page", String.valueOf(page));
        exchange.getResponseHeaders().set("X-Page-Count", String.valueOf(pageCount));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(products.size(), page * perPage); i++) {
            result.add(product(products.get(i)));
        }
        return result;
    }

    // HTTP

    private void sendJson(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json", gson.toJson(body));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonArray array(JsonObject item) {
        JsonArray array = new JsonArray();
        if (item != null) {
            array.add(item);
        }
        return array;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String resource(String name) {
        try (InputStream in = FoodServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 64x64 image of one colour, chosen from the path, so that every photo looks different. */
    private static byte[] placeholderPng(String path) throws IOException {
        int size = 64;
        int color = 0x40a000 + (path.hashCode() & 0x5f5f5f);
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (size * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (color >> 16);
                raw[i + 1] = (byte) (color >> 8);
                raw[i + 2] = (byte) color;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        png.write(new byte[]{(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        png.write(typeBytes);
        png.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        long value = crc.getValue();
        png.write(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }
}
