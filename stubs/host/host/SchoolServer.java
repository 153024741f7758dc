/*
 * Stand-in for the two school services the app talks to (QXB under /qxb/, QXZS under /qxzs/),
 * on 127.0.0.1. Every answer is computed from school-data.json beside this file and the request.
 * Run on its own: java host.SchoolServer PORT (with gson on the class path).
 */
package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class SchoolServer {
    public static final String DATA = "stubs/host/host/school-data.json";

    private final HttpServer server;
    private final JsonObject data;
    private final String base;

    public SchoolServer(int port) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = new SchoolServer(Integer.parseInt(args[0]));
        System.out.println("qingxuebao.baseUrl=" + server.qxbUrl() + " qingxuebao.qxzsUrl=" + server.qxzsUrl());
    }

    /** Starts on a free port and points the app's settings at it. */
    public static SchoolServer startForApp() throws IOException {
        SchoolServer server = new SchoolServer(0);
        System.setProperty("qingxuebao.baseUrl", server.qxbUrl());
        System.setProperty("qingxuebao.qxzsUrl", server.qxzsUrl());
        return server;
    }

    public String qxbUrl() {
        return base + "qxb/";
    }

    public String qxzsUrl() {
        return base + "qxzs/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/img/") || path.startsWith("/qxb/img/")) {
            reply(exchange, "image/png", image(path));
            return;
        }
        Object answer;
        String method = q.get("MethodName");
        if (path.equals("/qxzs/user/login")) {
            JsonObject user = user("account", q.get("uname"), q.get("password"));
            answer = user == null ? envelope(0, null) : envelope(1, userInfo(user));
        } else if (path.equals("/qxzs/live/list")) {
            JsonObject user = user("uid", q.get("uid"), null);
            JsonArray live = data.getAsJsonArray("live"), page = new JsonArray();
            for (int i = 0; user != null && i < Math.min(Integer.parseInt(q.get("count")), live.size()); i++) {
                JsonObject course = live.get(i).getAsJsonObject().deepCopy();
                course.addProperty("imageurl", base + course.get("imageurl").getAsString());
                page.add(course);
            }
            answer = user == null ? envelope(0, null) : envelope(1, page);
        } else if ("ParentLogin".equals(method)) {
            JsonObject user = user("account", q.get("Account"), q.get("Password"));
            JsonArray list = new JsonArray();
            if (user != null) {
                JsonObject student = new JsonObject();
                student.add("StudentId", user.get("StudentId"));
                student.add("Name", user.get("Name"));
                list.add(student);
            }
            answer = qxb(user != null, list);
        } else if ("GetCourseListByStudentId".equals(method)) {
            JsonElement courses = data.getAsJsonObject("courses").get(q.get("StudentId"));
            answer = qxb(courses != null, courses == null ? new JsonArray() : courses);
        } else if ("StudentGetCourseRoomId".equals(method)) {
            int room = 0;
            for (JsonElement e : data.getAsJsonArray("rooms")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("StudentId").getAsString().equals(q.get("StudentId")) && r.get("LessonsId").getAsString().equals(q.get("LessonsId"))) {
                    room = r.get("RoomId").getAsInt();
                }
            }
            JsonObject classRoom = new JsonObject();
            classRoom.addProperty("RoomId", room);
            answer = qxb(true, classRoom);
        } else if ("GetNewestVersion".equals(method)) {
            answer = qxb(true, data.get("version"));
        } else {
            reply(exchange, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), 404);
            return;
        }
        reply(exchange, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The user whose field matches value (and whose password matches, when one is given). */
    private JsonObject user(String field, String value, String password) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get(field).getAsString().equals(value) && (password == null || u.get("password").getAsString().equals(password))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.add("uid", user.get("uid"));
        info.add("uname", user.get("uname"));
        info.addProperty("userface", base + user.get("userface").getAsString());
        return info;
    }

    private JsonObject qxb(boolean success, JsonElement responseData) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.addProperty("VersionOverdue", false);
        o.addProperty("ErrorMessage", String.valueOf(success));
        o.add("ResponseData", responseData);
        return o;
    }

    /** The QXZS envelope: data is the JSON, AES/ECB/PKCS5Padding with the shared key, Base64. */
    private JsonObject envelope(int status, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (payload != null) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(data.get("key").getAsString().getBytes(StandardCharsets.UTF_8), "AES"));
                byte[] sealed = cipher.doFinal(new Gson().toJson(payload).getBytes(StandardCharsets.UTF_8));
                o.addProperty("data", Base64.getEncoder().encodeToString(sealed));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return o;
    }

    /** A solid placeholder picture; its colour follows the name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage picture = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xFF) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        reply(exchange, type, body, 200);
    }

    private static void reply(HttpExchange exchange, String type, byte[] body, int code) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
