/*
 * Stand-in for the app's processor server (the one URL the app posts every command to) and for
 * the file host behind its icons, fonts and PDF forms. It loads a JSON data file into memory and
 * answers from it; requests change that copy, never the file.
 *
 * POST <base>/processor, form-encoded "cmd" + params -> JSON. An error answer is
 * {"errorCode": n, "errorMessage": text}: 1 bad request, 3 incorrect credentials, 4 user already
 * exists, 5 user does not exist, 6 user disabled, 7 app disabled, 8 app or branch not found.
 * GET <base>/files/<name> -> the file named in the data's "files": "png:#RRGGBB" (a square icon),
 * "pdf:WxH" (a one-page blank PDF) or "path:/file/on/disk".
 * "${server}" in any answer becomes the base URL the request came to.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ProcessorServer {

    private final HttpServer http;
    private final JsonObject data;

    private ProcessorServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
    }

    public static ProcessorServer start(int port, Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ProcessorServer server = new ProcessorServer(http, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ProcessorServer server = start(8080, Paths.get("stubs/server/data.json"));
        System.out.println("http://127.0.0.1:" + server.port() + "/processor");
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        int status = 200;
        if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            body = file(name);
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                    : name.endsWith(".ttf") ? "font/ttf" : "application/octet-stream";
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonElement answer;
            try {
                answer = answer(params);
            } catch (ApiError | RuntimeException e) {
                JsonObject error = new JsonObject();
                error.addProperty("errorCode", e instanceof ApiError ? ((ApiError) e).code : 1);
                error.addProperty("errorMessage", e instanceof ApiError ? e.getMessage() : "Bad request: " + e);
                answer = error;
            }
            body = answer.toString().replace("${server}", base).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private JsonElement answer(Map<String, String> p) throws ApiError {
        String cmd = String.valueOf(p.get("cmd"));
        switch (cmd) {
            case "userLogin": {
                JsonObject user = findUser("email", p.get("email"));
                if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                    throw new ApiError(3, "Incorrect e-mail or password");
                }
                if (user.has("disabled") && user.get("disabled").getAsBoolean()) {
                    throw new ApiError(6, "User is disabled");
                }
                return wrap(publicUser(user));
            }
            case "userAdd": {
                if (findUser("email", p.get("email")) != null) {
                    throw new ApiError(4, "User with this e-mail already exists");
                }
                JsonObject user = new JsonObject();
                user.addProperty("id", maxId(data.getAsJsonArray("users"), "id") + 1);
                user.addProperty("guid", UUID.randomUUID().toString());
                user.addProperty("name", p.get("userName"));
                user.addProperty("email", p.get("email"));
                user.addProperty("password", p.get("password"));
                user.addProperty("company", p.get("company"));
                data.getAsJsonArray("users").add(user);
                return wrap(publicUser(user));
            }
            case "forgotPassword": {
                if (findUser("email", p.get("email")) == null) {
                    throw new ApiError(5, "User does not exist");
                }
                return wrap("Password reset instructions were sent to " + p.get("email"));
            }
            case "userLogout": {
                JsonObject user = findUser("guid", p.get("userId"));
                if (user == null) {
                    throw new ApiError(5, "User does not exist");
                }
                int removed = 0;
                JsonArray registrations = data.getAsJsonArray("registrations");
                for (int i = registrations.size() - 1; i >= 0; i--) {
                    JsonObject r = registrations.get(i).getAsJsonObject();
                    if (r.get("deviceId").getAsString().equals(p.get("deviceId"))
                            && r.get("userId").getAsString().equals(user.get("id").getAsString())) {
                        registrations.remove(i);
                        removed++;
                    }
                }
                return wrap(user.get("email").getAsString() + " logged out, " + removed + " push registration(s) removed");
            }
            case "registerForNotification": {
                JsonArray registrations = data.getAsJsonArray("registrations");
                for (int i = registrations.size() - 1; i >= 0; i--) {
                    JsonObject r = registrations.get(i).getAsJsonObject();
                    if (r.get("deviceId").getAsString().equals(p.get("deviceId"))
                            && r.get("appGUID").getAsString().equals(p.get("appGUID"))) {
                        registrations.remove(i);
                    }
                }
                JsonObject registration = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("cmd")) {
                        registration.addProperty(e.getKey(), e.getValue());
                    }
                }
                registrations.add(registration);
                return wrap("registered");
            }
            case "getAppList":
            case "getInvitations":
                return appList(cmd.equals("getAppList"), p);
            case "getAppInfo": {
                JsonObject app = app(p);
                JsonObject info = new JsonObject();
                for (String key : new String[]{"active", "trial", "expirationDate", "timestampUtc"}) {
                    info.add(key, app.get(key));
                }
                return info;
            }
            case "getAppConfig":
                return config(p);
            case "getAppConfigVersion": {
                JsonObject version = new JsonObject();
                version.add("version", config(p).get("appVersion"));
                return version;
            }
            case "getLocalizations": {
                JsonObject app = app(p);
                JsonObject texts = data.getAsJsonObject("localizations").deepCopy();
                if (app.has("localizations")) {
                    app.getAsJsonObject("localizations").entrySet().forEach(e -> texts.add(e.getKey(), e.getValue()));
                }
                return texts;
            }
            case "selectDataSourceItems": {
                JsonArray found = new JsonArray();
                String search = p.get("search") == null ? null : p.get("search").toLowerCase(Locale.ROOT);
                for (JsonElement element : items(p.get("dataSourceId"))) {
                    JsonObject item = element.getAsJsonObject();
                    boolean parentOk = p.get("parentKey") == null
                            || item.has("parentKey") && item.get("parentKey").getAsString().equals(p.get("parentKey"));
                    if (parentOk && (search == null || text(item.get("values")).contains(search))) {
                        found.add(item);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("items", found);
                answer.addProperty("total", found.size());
                return answer;
            }
            case "addDataSourceItem": {
                JsonArray items = items(p.get("dataSourceId"));
                JsonObject item = JsonParser.parseString(p.get("item")).getAsJsonObject();
                item.remove("dataSourceId");
                int index = indexOf(items, item.has("primaryKey") && !item.get("primaryKey").isJsonNull()
                        ? item.get("primaryKey").getAsString() : null);
                if (index >= 0) {
                    item.add("snappiiUserId", items.get(index).getAsJsonObject().get("snappiiUserId"));
                    items.set(index, item);
                } else {
                    item.addProperty("primaryKey", String.valueOf(maxId(items, "primaryKey") + 1));
                    item.addProperty("snappiiUserId", p.get("userId"));
                    items.add(item);
                }
                return wrap(item);
            }
            case "removeDataSourceItem": {
                JsonArray items = items(p.get("dataSourceId"));
                int index = indexOf(items, p.get("primaryKey"));
                if (index < 0) {
                    throw new ApiError(1, "No item " + p.get("primaryKey"));
                }
                items.remove(index);
                return wrap("Item " + p.get("primaryKey") + " removed");
            }
            default:
                throw new ApiError(1, "Unknown command " + cmd);
        }
    }

    private static JsonObject wrap(Object value) {
        JsonObject answer = new JsonObject();
        if (value instanceof JsonElement) {
            answer.add("data", (JsonElement) value);
        } else {
            answer.addProperty("data", String.valueOf(value));
        }
        return answer;
    }

    private JsonObject findUser(String key, String value) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (value != null && value.equalsIgnoreCase(user.get(key).getAsString())) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject result = new JsonObject();
        for (String key : new String[]{"id", "guid", "name", "email"}) {
            result.add(key, user.get(key));
        }
        return result;
    }

    private static long maxId(JsonArray array, String key) {
        long max = 0;
        for (JsonElement element : array) {
            max = Math.max(max, element.getAsJsonObject().get(key).getAsLong());
        }
        return max;
    }

    /** Own apps (owner) or invitations (invited), one page of "pageSize" from page "start". */
    private JsonObject appList(boolean own, Map<String, String> p) {
        JsonArray matching = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            boolean mine = own ? app.get("owner").getAsString().equals(p.get("userId"))
                    : app.has("invited") && app.getAsJsonArray("invited").contains(new JsonPrimitive(parseInt(p.get("userId"))));
            if (mine) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "name", "version", "status", "userType"}) {
                    row.add(key, app.get(key));
                }
                row.addProperty("icon", "${server}/files/" + app.get("icon").getAsString());
                row.addProperty("hasProductionVersion", app.getAsJsonObject("configs").has("2"));
                matching.add(row);
            }
        }
        int pageSize = data.get("pageSize").getAsInt();
        int from = Math.min(matching.size(), parseInt(p.get("start")) * pageSize);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(matching.size(), from + pageSize); i++) {
            page.add(matching.get(i));
        }
        JsonObject list = new JsonObject();
        list.addProperty("total", matching.size());
        list.add("Application", page);
        JsonObject answer = new JsonObject();
        answer.add("apps", list);
        return answer;
    }

    private static int parseInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    private JsonObject app(Map<String, String> p) throws ApiError {
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("id").getAsString().equals(p.get("appId"))) {
                if (!app.get("active").getAsBoolean()) {
                    throw new ApiError(7, "App " + p.get("appId") + " is disabled");
                }
                return app;
            }
        }
        throw new ApiError(8, "App " + p.get("appId") + " does not exist");
    }

    /** The config of the app's branch (0 development, 2 production). */
    private JsonObject config(Map<String, String> p) throws ApiError {
        JsonObject configs = app(p).getAsJsonObject("configs");
        String branch = String.valueOf(parseInt(p.get("branch")));
        if (!configs.has(branch)) {
            throw new ApiError(8, "App " + p.get("appId") + " has no version for branch " + branch);
        }
        return configs.getAsJsonObject(branch);
    }

    private JsonArray items(String dataSourceId) {
        JsonObject sources = data.getAsJsonObject("dataSources");
        if (!sources.has(dataSourceId)) {
            sources.add(dataSourceId, new JsonArray());
        }
        return sources.getAsJsonArray(dataSourceId);
    }

    private static int indexOf(JsonArray items, String primaryKey) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get("primaryKey").getAsString().equals(primaryKey)) {
                return i;
            }
        }
        return -1;
    }

    /** The texts of an item's values (the value strings, not the "type" tags), lower case. */
    private static String text(JsonElement values) {
        StringBuilder text = new StringBuilder();
        if (values != null && values.isJsonObject()) {
            for (Map.Entry<String, JsonElement> value : values.getAsJsonObject().entrySet()) {
                if (value.getValue().isJsonPrimitive()) {
                    text.append(value.getValue().getAsString()).append('\n');
                } else if (value.getValue().isJsonObject()) {
                    value.getValue().getAsJsonObject().entrySet().stream()
                            .filter(e -> !e.getKey().equals("type") && e.getValue().isJsonPrimitive())
                            .forEach(e -> text.append(e.getValue().getAsString()).append('\n'));
                }
            }
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    private byte[] file(String name) throws IOException {
        JsonElement spec = data.getAsJsonObject("files").get(name);
        if (spec == null) {
            return null;
        }
        String[] kind = spec.getAsString().split(":", 2);
        switch (kind[0]) {
            case "png": {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                g.setColor(Color.decode(kind[1]));
                g.fillRect(0, 0, 48, 48);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
            case "pdf":
                return pdf(kind[1].replace('x', ' '));
            case "path":
                return Files.readAllBytes(Paths.get(kind[1]));
            default:
                return null;
        }
    }

    /** A one-page PDF with a blank page of the given "width height" in points. */
    private static byte[] pdf(String size) {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + size + "] >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xrefOffset = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(xrefOffset).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The data as the requests have changed it (tests read the recorded items and push registrations). */
    public JsonObject data() {
        return data;
    }
}
