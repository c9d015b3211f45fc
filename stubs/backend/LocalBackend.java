// Stand-in for the app's servers (the account service and the app API), which can't be had here: a small HTTP server
// on 127.0.0.1 with the endpoints the code calls. Users, codes, tokens, orders and feedback tickets live in memory.
// Every user is unpaid; only a test's own call to makeVip marks one. Orders are never paid. The cloud work
// (transcription, translation, speech) is a plain stand-in that computes its answer from the request and says so.
// Files named in replies are served from /files/ on the same port.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalBackend {
    private final Random random = new Random();
    private final AtomicInteger ids = new AtomicInteger(1);
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> usersByMobile = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> usersByToken = new ConcurrentHashMap<>();
    private final List<JsonObject> tickets = new CopyOnWriteArrayList<>();
    private final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    private final List<JsonObject> deviceReports = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts on 127.0.0.1 at the port (0 picks a free one). */
    public LocalBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, for the "vttools.host" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The code last sent to this phone. */
    public String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** A test's own call: marks the user of this phone a lifetime member. */
    public void makeVip(String mobile) {
        JsonObject user = usersByMobile.get(mobile);
        user.addProperty("is_vip", 1);
        user.addProperty("level", "2");
    }

    public List<JsonObject> deviceReports() {
        return new ArrayList<>(deviceReports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] body = files.get(path.substring("/files/".length()));
                send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body, "application/octet-stream");
                return;
            }
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JsonObject reply = type.startsWith("multipart/") ? upload(path, multipart(raw, type)) : route(path, json(raw));
            System.out.println("[backend] " + path + " -> " + reply);
            send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JsonObject route(String path, JsonObject body) {
        switch (path) {
            case "/api/get-mobile-code": {
                String mobile = text(body, "mobile");
                if (mobile.isEmpty()) return fail("400", "手机号不能为空");
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(mobile, code);
                System.out.println("[backend] code for " + mobile + ": " + code);
                JsonObject data = new JsonObject();
                data.addProperty("mobile", mobile);
                return ok(data);
            }
            case "/api/login": {
                String mobile = text(body, "mobile");
                if (mobile.isEmpty() || !text(body, "ver_code").equals(codes.get(mobile))) return fail("401", "验证码错误");
                codes.remove(mobile);
                JsonObject user = usersByMobile.computeIfAbsent(mobile, this::newUser);
                String token = UUID.randomUUID().toString();
                user.addProperty("token", token);
                usersByToken.put(token, user);
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                data.addProperty("mobile", mobile);
                data.addProperty("level", text(user, "level"));
                return ok(data);
            }
            case "/user/get-user-info": {
                JsonObject user = usersByToken.get(text(body, "token"));
                return user == null ? fail("401", "请先登录") : ok(user.deepCopy());
            }
            case "/user/get-token": {
                JsonObject user = usersByToken.get(text(body, "token"));
                return user == null ? fail("401", "请先登录") : ok(ok(user.deepCopy()));
            }
            case "/api/get-goods-list": {
                JsonObject data = JsonParser.parseReader(new InputStreamReader(
                        LocalBackend.class.getResourceAsStream("goods.json"), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject user = usersByToken.get(text(body, "token"));
                JsonObject level = new JsonObject();
                level.addProperty("level", user == null ? "0" : text(user, "level"));
                data.add("user", level);
                return ok(data);
            }
            case "/pay/pay": {
                JsonObject user = usersByToken.get(text(body, "token"));
                if (user == null) return fail("401", "请先登录");
                JsonObject order = new JsonObject();
                int id = ids.getAndIncrement();
                order.addProperty("goods_id", body.has("pay_goods") ? body.get("pay_goods").getAsInt() : 0);
                order.addProperty("pay_type", body.has("pay_type") ? body.get("pay_type").getAsInt() : 0);
                order.addProperty("mobile", text(user, "mobile"));
                order.addProperty("paystring", "order_id=" + id + "&status=unpaid");
                order.addProperty("prepay_id", "order" + id);
                order.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                order.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                int payType = body.has("pay_type") ? body.get("pay_type").getAsInt() : 0;
                if (payType == 3 || payType == 4) order.addProperty("pay_url", store("png", orderImage(id)));
                orders.add(order);
                return ok(order);
            }
            case "/api/add-worker-order": {
                JsonObject user = usersByToken.get(text(body, "token"));
                if (user == null) return fail("401", "请先登录");
                JsonObject ticket = new JsonObject();
                ticket.addProperty("id", ids.getAndIncrement());
                ticket.addProperty("uid", text(user, "uid"));
                ticket.addProperty("user_content", text(body, "content"));
                ticket.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                ticket.addProperty("status", 0);
                tickets.add(ticket);
                return ok(ticket);
            }
            case "/api/get-worker-list": {
                JsonObject user = usersByToken.get(text(body, "token"));
                if (user == null) return fail("401", "请先登录");
                JsonArray list = new JsonArray();
                for (JsonObject ticket : tickets) {
                    if (text(ticket, "uid").equals(text(user, "uid"))) list.add(ticket);
                }
                return ok(list);
            }
            case "/translate/xfyun": {
                JsonObject data = new JsonObject();
                data.addProperty("result", translate(body));
                return ok(data);
            }
            case "/translate-and-compose/exec": {
                JsonObject data = new JsonObject();
                data.addProperty("text", text(body, "text"));
                data.addProperty("form", text(body, "from"));
                data.addProperty("to", text(body, "to"));
                data.addProperty("translate", translate(body));
                data.addProperty("compose", store("wav", speech("wav", translate(body))));
                return ok(data);
            }
            case "/words/create-audio": {
                String aue = text(body, "aue").isEmpty() ? "mp3" : text(body, "aue");
                JsonObject data = new JsonObject();
                data.addProperty("audio_url", store(aue, speech(aue, text(body, "content"))));
                return ok(data);
            }
            case "/api/callback-func2": {
                deviceReports.add(body);
                return ok(body);
            }
            default:
                return fail("404", "no such endpoint: " + path);
        }
    }

    /** /audio/exec: transcription is a member feature. */
    private JsonObject upload(String path, Map<String, Part> parts) {
        if (!"/audio/exec".equals(path)) return fail("404", "no such endpoint: " + path);
        JsonObject user = usersByToken.get(parts.containsKey("token") ? parts.get("token").text() : "");
        if (user == null || user.get("is_vip").getAsInt() != 1) return fail("403", "请开通VIP后使用转文字功能");
        Part file = parts.get("file");
        if (file == null) return fail("400", "没有上传文件");
        String name = URLDecoder.decode(file.filename == null ? "audio" : file.filename, StandardCharsets.UTF_8);
        String content = "[stand-in transcription] " + name + ", " + file.data.length + " bytes";
        String format = parts.containsKey("format") ? parts.get("format").text() : "txt";
        JsonObject data = new JsonObject();
        data.addProperty("content", content);
        data.addProperty("url", store(format, content.getBytes(StandardCharsets.UTF_8)));
        return ok(data);
    }

    private JsonObject newUser(String mobile) {
        JsonObject user = new JsonObject();
        user.addProperty("id", ids.getAndIncrement());
        user.addProperty("uid", 10000 + usersByMobile.size());
        user.addProperty("mobile", mobile);
        user.addProperty("level", "0");
        user.addProperty("is_vip", 0);
        user.addProperty("maturity_time", "");
        user.addProperty("qq", "0");
        user.addProperty("phone", "0");
        user.addProperty("show_wechat", "0");
        user.addProperty("show_im", "0");
        user.addProperty("show_worker_order", "1");
        user.addProperty("show_ticket", "0");
        user.addProperty("feature_id", 1);
        user.add("feature", new JsonArray());
        JsonObject wechat = new JsonObject();
        wechat.addProperty("wechat_num", "0");
        wechat.addProperty("wechat_qrcode", "0");
        user.add("wechat", wechat);
        return user;
    }

    /** The order's picture to scan: a plain square with the order number, which nothing ever marks paid. */
    private static byte[] orderImage(int id) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, 160, 160);
        graphics.setColor(java.awt.Color.BLACK);
        graphics.fillRect(20, 20, 120, 120);
        graphics.setColor(java.awt.Color.WHITE);
        graphics.drawString("order " + id, 50, 85);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private String translate(JsonObject body) {
        return "[" + (text(body, "to").isEmpty() ? "en" : text(body, "to")) + "] " + text(body, "text");
    }

    /** The tone below in the format asked for, encoded from its WAV by the machine's ffmpeg. */
    private static byte[] speech(String format, String text) {
        if ("wav".equals(format)) return speech(text);
        try {
            Path wav = Files.createTempFile("speech", ".wav");
            Path encoded = Files.createTempFile("speech", "." + format);
            try {
                Files.write(wav, speech(text));
                Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-i", wav.toString(), encoded.toString())
                    .redirectErrorStream(true).start();
                String output = new String(ffmpeg.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (ffmpeg.waitFor() != 0) throw new IllegalStateException("ffmpeg: " + output);
                return Files.readAllBytes(encoded);
            } finally {
                Files.delete(wav);
                Files.delete(encoded);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 440 Hz tone, 16 kHz mono 16-bit, a fifth of a second per character (half a second at least). */
    private static byte[] speech(String text) {
        int samples = 16000 * Math.max(5, 2 * text.length()) / 10;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 36 + samples * 2);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, 16000);
        writeInt(out, 32000);
        writeShort(out, 2);
        writeShort(out, 16);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, samples * 2);
        for (int i = 0; i < samples; i++) {
            writeShort(out, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, value);
        writeShort(out, value >> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private String store(String extension, byte[] data) {
        String name = "r" + ids.getAndIncrement() + "." + extension;
        files.put(name, data);
        return url() + "files/" + name;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", "200");
        reply.addProperty("msg", "ok");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String error, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject json(byte[] raw) {
        JsonElement parsed = raw.length == 0 ? null : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    private static final class Part {
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart/form-data body into its named parts. */
    private static Map<String, Part> multipart(byte[] raw, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new ConcurrentHashMap<>();
        for (String section : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = section.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = section.substring(0, split);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Part part = new Part();
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            part.filename = file.find() ? file.group(1) : null;
            String content = section.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            part.data = content.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), part);
        }
        return parts;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
