/*
 * Stands in for the app's backend (the server behind api/NetApi and the update APK download), which
 * can't be had. Serves NetApi's paths on 127.0.0.1 with answers computed from a data file
 * (default stubs/backend/data.json), and the APK file named there under its own path.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    private final File dataFile;
    private final JsonObject data;
    private HttpServer server;

    public BackendServer(File dataJson) throws IOException {
        dataFile = dataJson.getAbsoluteFile();
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Binds 127.0.0.1:port (0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/video/getTree", ex -> reply(ex, tree(query(ex))));
        server.createContext("/video/getRiverList", ex -> reply(ex, rivers(query(ex))));
        server.createContext("/video/getErrorList", ex -> reply(ex, errors(query(ex))));
        server.createContext("/version/getAndroidInfo", ex -> reply(ex, apkInfo()));
        server.createContext("/" + apkPath(), this::sendApk);
        server.start();
        return getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Roles 1-3: city with its districts, each with its units of kind flag; 4: county with its units; 5: the unit. */
    private JsonObject tree(Map<String, String> q) {
        String role = q.get("roleType"), code = q.get("code"), flag = q.get("flag");
        if ("5".equals(role)) {
            JsonObject unit = find("units", "id", code);
            return unit == null ? fail("未找到该单位") : ok(unitNode(unit));
        }
        if (!"1".equals(role) && !"2".equals(role) && !"3".equals(role) && !"4".equals(role)) {
            return fail("未知的角色类型");
        }
        JsonObject area = find("areas", "code", code);
        if (area == null) {
            return fail("未找到该行政区划");
        }
        JsonObject top = node(code, str(area, "name"), null);
        if ("4".equals(role)) {
            top.add("dtos", units(code, flag));
        } else {
            JsonArray districts = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("areas")) {
                JsonObject a = e.getAsJsonObject();
                if (code.equals(str(a, "parent"))) {
                    JsonObject district = node(str(a, "code"), str(a, "name"), null);
                    district.add("dtos", units(str(a, "code"), flag));
                    districts.add(district);
                }
            }
            top.add("dtos", districts);
        }
        return ok(top);
    }

    /** Rivers lying in the area (role 5: the company's area), each with entries whose id is a channel id. */
    private JsonObject rivers(Map<String, String> q) {
        String role = q.get("roleType"), code = q.get("code");
        if ("5".equals(role)) {
            JsonObject unit = find("units", "id", code);
            if (unit == null) {
                return fail("未找到该单位");
            }
            code = str(unit, "area");
        } else if (!"1".equals(role) && !"2".equals(role) && !"3".equals(role) && !"4".equals(role)) {
            return fail("未知的角色类型");
        } else if (find("areas", "code", code) == null) {
            return fail("未找到该行政区划");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("rivers")) {
            JsonObject river = e.getAsJsonObject();
            if (within(str(river, "area"), code)) {
                JsonObject node = node(null, str(river, "name"), null);
                JsonArray entries = new JsonArray();
                for (JsonElement channel : river.getAsJsonArray("channels")) {
                    entries.add(node(channel.getAsString(), null, null));
                }
                node.add("dtos", entries);
                list.add(node);
            }
        }
        return ok(list);
    }

    /** Offline devices of everything (role 1), an area (2-4) or a company (5), grouped under their unit. */
    private JsonObject errors(Map<String, String> q) {
        String role = q.get("roleType"), info = q.get("info");
        JsonObject top;
        if ("1".equals(role)) {
            top = node(null, "全部", null);
        } else if ("5".equals(role)) {
            JsonObject unit = find("units", "id", info);
            if (unit == null) {
                return fail("未找到该单位");
            }
            top = node(info, str(unit, "name"), null);
        } else if ("2".equals(role) || "3".equals(role) || "4".equals(role)) {
            JsonObject area = find("areas", "code", info);
            if (area == null) {
                return fail("未找到该行政区划");
            }
            top = node(info, str(area, "name"), null);
        } else {
            return fail("未知的角色类型");
        }
        JsonArray units = new JsonArray();
        int count = 0;
        for (JsonElement e : data.getAsJsonArray("units")) {
            JsonObject unit = e.getAsJsonObject();
            boolean inScope = "1".equals(role) || ("5".equals(role) ? info.equals(str(unit, "id")) : within(str(unit, "area"), info));
            if (!inScope) {
                continue;
            }
            JsonArray devices = new JsonArray();
            for (JsonElement d : data.getAsJsonArray("offline")) {
                JsonObject device = d.getAsJsonObject();
                if (str(device, "devId").equals(str(unit, "devId"))) {
                    devices.add(node(str(device, "devId"), str(device, "name"), str(device, "devId")));
                }
            }
            if (devices.size() > 0) {
                JsonObject node = unitNode(unit);
                node.add("dtos", devices);
                units.add(node);
                count += devices.size();
            }
        }
        top.addProperty("count", String.valueOf(count));
        top.add("dtos", units);
        return ok(top);
    }

    /** The app version from the data, with md5 and size computed from its APK file. */
    private JsonObject apkInfo() throws IOException {
        JsonObject app = data.getAsJsonObject("app");
        File apk = apkFile();
        if (!apk.isFile()) {
            return fail("未找到更新文件");
        }
        JsonObject info = new JsonObject();
        info.addProperty("version", app.get("versionCode").getAsInt());
        info.addProperty("versionName", str(app, "versionName"));
        info.addProperty("description", str(app, "description"));
        info.addProperty("force", app.get("force").getAsBoolean());
        info.addProperty("url", apkPath());
        info.addProperty("md5", md5(Files.readAllBytes(apk.toPath())));
        info.addProperty("size", apk.length());
        return ok(info);
    }

    private void sendApk(HttpExchange ex) throws IOException {
        File apk = apkFile();
        if (!apk.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(apk.toPath());
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        send(ex, bytes);
    }

    private String apkPath() {
        return str(data.getAsJsonObject("app"), "apk");
    }

    /** The APK path is relative to the data file's folder. */
    private File apkFile() {
        return new File(dataFile.getParentFile(), apkPath());
    }

    /** Units of the area (and of kind flag when one is sent). */
    private JsonArray units(String area, String flag) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("units")) {
            JsonObject unit = e.getAsJsonObject();
            if (area.equals(str(unit, "area")) && (flag == null || flag.equals(str(unit, "kind")))) {
                list.add(unitNode(unit));
            }
        }
        return list;
    }

    private static JsonObject unitNode(JsonObject unit) {
        return node(str(unit, "id"), str(unit, "name"), str(unit, "devId"));
    }

    /** True when area is code or lies under it. */
    private boolean within(String area, String code) {
        while (area != null && !area.isEmpty()) {
            if (area.equals(code)) {
                return true;
            }
            JsonObject a = find("areas", "code", area);
            area = a == null ? null : str(a, "parent");
        }
        return false;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().has(key) && str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    private static JsonObject node(String id, String name, String devId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("devId", devId);
        return o;
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "请求成功");
        o.add("data", payload);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 500);
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private static void reply(HttpExchange ex, JsonObject answer) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(ex, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
