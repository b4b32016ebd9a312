// Stand-in for the app's training server: its whole state, in memory, loaded from seed.json at start.
// Entities are JSON objects in named lists; what a user did to one (collect, follow, join, pay, ...) is
// a mark "kind:userId:entityId".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final long DAY = 86_400_000L;

    final String base;
    final JsonObject db;
    final Map<String, String> marks = new LinkedHashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    JsonObject current;
    private int nextId = 10000;

    Store(String base) {
        this.base = base;
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Path.of("stubs/server/data/seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        db = JsonParser.parseString(text.replace("\"/files/", "\"" + base + "/files/")).getAsJsonObject();
        for (JsonElement m : db.remove("marks").getAsJsonArray()) {
            marks.put(m.getAsString(), "2024-05-01 10:00:00");
        }
        long now = System.currentTimeMillis();
        for (JsonObject l : all("lives")) {
            long start = now + i(l, "startMinutes") * 60_000L;
            l.addProperty("startDate", "/Date(" + start + ")/");
            l.addProperty("endDate", "/Date(" + (start + i(l, "minutes") * 60_000L) + ")/");
        }
        for (JsonObject c : all("classes")) {
            int from = i(c, "startDays"), to = i(c, "endDays");
            c.addProperty("startTime", day(now + from * DAY));
            c.addProperty("endTime", day(now + to * DAY));
            c.addProperty("status", from > 0 ? "2" : to < 0 ? "3" : "1");
        }
        for (JsonObject r : all("rewards")) {
            r.addProperty("createMs", now - i(r, "daysAgo") * DAY);
        }
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    int newId() {
        return nextId++;
    }

    List<JsonObject> all(String kind) {
        if (!db.has(kind)) {
            db.add(kind, new JsonArray());
        }
        List<JsonObject> list = new ArrayList<>();
        db.getAsJsonArray(kind).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    List<JsonObject> where(String kind, Predicate<JsonObject> test) {
        return all(kind).stream().filter(test).collect(Collectors.toList());
    }

    JsonObject byId(String kind, int id) {
        for (JsonObject e : all(kind)) {
            if (i(e, "id") == id) {
                return e;
            }
        }
        return null;
    }

    JsonObject get(String kind, int id) {
        JsonObject e = byId(kind, id);
        if (e == null) {
            throw Req.fail("内容不存在或已删除");
        }
        return e;
    }

    JsonObject add(String kind, JsonObject e) {
        all(kind);
        db.getAsJsonArray(kind).add(e);
        return e;
    }

    void remove(String kind, JsonObject e) {
        db.getAsJsonArray(kind).remove(e);
    }

    boolean has(String kind, int user, int id) {
        return marks.containsKey(kind + ":" + user + ":" + id);
    }

    String markTime(String kind, int user, int id) {
        return marks.getOrDefault(kind + ":" + user + ":" + id, "");
    }

    void mark(String kind, int user, int id, boolean on) {
        if (on) {
            marks.putIfAbsent(kind + ":" + user + ":" + id, now());
        } else {
            marks.remove(kind + ":" + user + ":" + id);
        }
    }

    /** Ids the user marked with kind, newest first. */
    List<Integer> marked(String kind, int user) {
        List<Integer> ids = new ArrayList<>();
        String prefix = kind + ":" + user + ":";
        for (String m : marks.keySet()) {
            if (m.startsWith(prefix)) {
                ids.add(0, Integer.parseInt(m.substring(prefix.length())));
            }
        }
        return ids;
    }

    List<JsonObject> marked(String kind, int user, String entities) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : marked(kind, user)) {
            JsonObject e = byId(entities, id);
            if (e != null) {
                list.add(e);
            }
        }
        return list;
    }

    int count(String kind, int id) {
        int n = 0;
        for (String m : marks.keySet()) {
            if (m.startsWith(kind + ":") && m.endsWith(":" + id)) {
                n++;
            }
        }
        return n;
    }

    /** Takes gold from the user (refused when too little) and books it; returns the new balance. */
    int pay(JsonObject user, int amount, String detail) {
        if (i(user, "moneyCount") < amount) {
            throw Req.fail("金币不足");
        }
        return book(user, -amount, detail);
    }

    int book(JsonObject user, int amount, String detail) {
        int money = i(user, "moneyCount") + amount;
        user.addProperty("moneyCount", money);
        if (amount != 0) {
            add("ledger", o("userId", i(user, "id"), "detail", detail, "moneyCount", Math.abs(amount),
                    "type", amount > 0, "creationTimeStr", now()));
        }
        return money;
    }

    JsonObject user(String phoneOrName) {
        for (JsonObject u : all("users")) {
            if (s(u, "phoneNumber").equals(phoneOrName) || s(u, "userName").equals(phoneOrName)) {
                return u;
            }
        }
        return null;
    }

    /** Puts the code where an SMS would go and keeps it for the check. */
    void sendSms(String phone) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        sms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
    }

    boolean smsOk(String phone, String code) {
        return !code.isEmpty() && code.equals(sms.get(phone));
    }

    String fileUrl(String name, byte[] data) {
        String path = "/files/up/" + newId() + "_" + name.replaceAll("[^\\w.]", "_");
        files.put(path, data);
        return base + path;
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            if (kv[k + 1] != null) {
                o.add((String) kv[k], TrainingServer.GSON.toJsonTree(kv[k + 1]));
            }
        }
        return o;
    }

    /** A copy of the named fields of e; "to=from" renames. */
    static JsonObject pick(JsonObject e, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            int eq = k.indexOf('=');
            String from = eq < 0 ? k : k.substring(eq + 1);
            if (e.has(from)) {
                o.add(eq < 0 ? k : k.substring(0, eq), e.get(from));
            }
        }
        return o;
    }

    static String s(JsonObject e, String k) {
        return e != null && e.has(k) && !e.get(k).isJsonNull() ? e.get(k).getAsString() : "";
    }

    static int i(JsonObject e, String k) {
        return e != null && e.has(k) && !e.get(k).isJsonNull() ? (int) e.get(k).getAsDouble() : 0;
    }

    static boolean b(JsonObject e, String k) {
        return e != null && e.has(k) && e.get(k).getAsBoolean();
    }

    static List<Integer> ints(JsonObject e, String k) {
        List<Integer> list = new ArrayList<>();
        if (e != null && e.has(k)) {
            e.getAsJsonArray(k).forEach(x -> list.add(x.getAsInt()));
        }
        return list;
    }

    static boolean matches(String keyword, JsonObject e, String... keys) {
        for (String k : keys) {
            if (s(e, k).contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
