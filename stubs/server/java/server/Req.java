// Stand-in for the app's training server: one request's parameters (query, JSON body, form or multipart
// body, names matched case-insensitively), its uploaded files and the user it speaks for.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    static final String REFUSED = "已拒绝为此请求授权";

    static final class Refused extends RuntimeException {
        final boolean unauthorized;

        Refused(String message, boolean unauthorized) {
            super(message);
            this.unauthorized = unauthorized;
        }
    }

    static final class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    final Store db;
    final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final List<Upload> files = new ArrayList<>();
    private final String auth;

    Req(Store db, HttpExchange ex) {
        this.db = db;
        this.auth = ex.getRequestHeaders().getFirst("Authorization");
        form(ex.getRequestURI().getRawQuery());
        byte[] body;
        try {
            body = ex.getRequestBody().readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.startsWith("application/octet-stream")) {
            files.add(new Upload(s("fileName"), body));
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (!text.isEmpty()) {
            form(text);
        }
    }

    private void form(String query) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
            }
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile(" name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        int at = find(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int headEnd = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = find(body, delim, Math.max(start, headEnd));
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher n = name.matcher(head), f = file.matcher(head);
            if (f.find()) {
                files.add(new Upload(f.group(1), data));
            } else if (n.find()) {
                p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int find(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    String s(String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    int i(String key) {
        try {
            return (int) Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    boolean b(String key) {
        return s(key).equals("1") || s(key).equalsIgnoreCase("true");
    }

    static Refused fail(String message) {
        return new Refused(message, false);
    }

    /** The user named by userId when the request gives one, else the bearer of the token, else the last one who logged in. */
    JsonObject user() {
        if (p.containsKey("userId")) {
            return db.byId("users", i("userId"));
        }
        if (auth != null) {
            for (JsonObject u : db.all("users")) {
                if (auth.endsWith(" " + Store.s(u, "token"))) {
                    return u;
                }
            }
        }
        return db.current;
    }

    JsonObject me() {
        JsonObject u = user();
        if (u == null) {
            throw new Refused(REFUSED, true);
        }
        return u;
    }

    int uid() {
        JsonObject u = user();
        return u == null ? 0 : Store.i(u, "id");
    }

    int myId() {
        return Store.i(me(), "id");
    }

    <T> List<T> page(List<T> all) {
        int size = p.containsKey("pageSize") ? Math.max(1, i("pageSize")) : 10;
        int from = Math.min(all.size(), Math.max(0, i("page")) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
