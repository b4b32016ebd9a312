// Stand-in for the app's training server: the JDK's HttpServer answering the app's /api/ paths in the
// envelope okHttp.OkHttpModel reads, and serving the files its answers point at.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class TrainingServer {
    enum Mode { B64, RAW, STR }

    interface Api {
        Object on(Req r);
    }

    static final Gson GSON = new Gson();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static final byte[] MP4 = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
    private static final byte[] ZIP = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private final HttpServer http;
    private final Map<String, Mode> modes = new HashMap<>();
    private final Map<String, Api> apis = new HashMap<>();
    final Store store;
    private volatile CountDownLatch held;

    private TrainingServer(HttpServer http) {
        this.http = http;
        this.store = new Store(url());
        AccountApi.routes(this);
        CourseApi.routes(this);
        QuestionApi.routes(this);
        ResourceApi.routes(this);
        MiscApi.routes(this);
        http.createContext("/", this::handle);
        http.start();
    }

    public static TrainingServer start(int port) {
        try {
            return new TrainingServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        holdFiles(false);
        http.stop(0);
    }

    /** While held, file downloads wait before sending anything, as on a stalled network. */
    public void holdFiles(boolean hold) {
        CountDownLatch was = held;
        held = hold ? new CountDownLatch(1) : null;
        if (was != null) {
            was.countDown();
        }
    }

    /** The last SMS code sent to the phone, as printed on stdout. */
    public String smsCode(String phone) {
        return store.sms.get(phone);
    }

    /** The name the user gave with their last application (报名) to the class, or null. */
    public String applicant(int userId, int classId) {
        String name = null;
        for (JsonObject a : store.where("applications", a -> Store.i(a, "userId") == userId && Store.i(a, "classId") == classId)) {
            name = Store.s(a, "name");
        }
        return name;
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).url());
    }

    void b64(String path, Api api) {
        add(path, Mode.B64, api);
    }

    void raw(String path, Api api) {
        add(path, Mode.RAW, api);
    }

    void str(String path, Api api) {
        add(path, Mode.STR, api);
    }

    private void add(String path, Mode mode, Api api) {
        modes.put(path.toLowerCase(), mode);
        apis.put(path.toLowerCase(), api);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).trim();
            String key = path.toLowerCase().startsWith("/api/") ? path.substring(5).toLowerCase() : null;
            if (path.startsWith("/files/") || path.startsWith("/v1/")) {
                file(ex, path);
            } else if (key != null && apis.containsKey(key)) {
                send(ex, 200, "application/json; charset=utf-8", api(key, new Req(store, ex)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String api(String key, Req r) {
        try {
            Object result = apis.get(key).on(r);
            JsonElement json = result == null || result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
            if (json != null && modes.get(key) == Mode.B64) {
                String text = json.isJsonPrimitive() ? json.getAsString() : json.toString();
                json = new JsonPrimitive(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
            }
            return Store.o("success", true, "error", JsonNull.INSTANCE, "unAuthorizedRequest", false, "result", json).toString();
        } catch (RuntimeException e) {
            boolean refused = e instanceof Req.Refused;
            if (!refused) {
                e.printStackTrace();
            }
            String message = refused ? e.getMessage() : "服务器内部错误：" + e;
            return Store.o("success", false, "error", Store.o("code", refused ? 0 : 500, "message", message, "details", message),
                    "unAuthorizedRequest", refused && ((Req.Refused) e).unauthorized).toString();
        }
    }

    private void file(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        if (method.equals("PUT") || method.equals("POST")) {
            store.files.put(path, ex.getRequestBody().readAllBytes());
            ex.getResponseHeaders().add("ETag", "\"" + path.hashCode() + "\"");
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        CountDownLatch wait = held;
        if (wait != null) {
            try {
                wait.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        byte[] body = content(store, path);
        String type = Map.of("png", "image/png", "jpg", "image/jpeg", "mp4", "video/mp4", "pdf", "application/pdf",
                "apk", "application/vnd.android.package-archive", "zip", "application/zip", "html", "text/html; charset=utf-8").getOrDefault(ext, "text/plain; charset=utf-8");
        send(ex, 200, type, body);
    }

    /** The bytes served for a /files/ path: what was uploaded there, else a class's or teacher's QR code, else a small file of its type. */
    static byte[] content(Store store, String path) {
        byte[] body = store.files.get(path);
        if (body == null) {
            body = MiscApi.qrPicture(store, path);
        }
        if (body != null) {
            return body;
        }
        switch (path.substring(path.lastIndexOf('.') + 1).toLowerCase()) {
            case "png": case "jpg": case "jpeg": case "gif": return PNG;
            case "mp4": return MP4;
            case "apk": case "zip": return ZIP;
            case "pdf": return "%PDF-1.0\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
            default: return ("文件 " + path.substring(path.lastIndexOf('/') + 1) + "\n").getBytes(StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
