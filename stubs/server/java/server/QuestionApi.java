// Stand-in for the app's training server: UserQuestion/* and teacher/GetFocusUser, the paid Q&A with
// experts ("big V"). An answer has its question's id.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static server.CourseApi.map;
import static server.Store.b;
import static server.Store.i;
import static server.Store.ints;
import static server.Store.o;
import static server.Store.pick;
import static server.Store.s;

final class QuestionApi {
    private QuestionApi() {
    }

    static JsonObject dvBean(JsonObject e) {
        return pick(e, "id", "userId", "allName=dvName", "identificationPhoto", "fieldIntroduced", "askMoney");
    }

    static JsonObject dvDetail(Req r, JsonObject e) {
        int id = i(e, "id");
        JsonObject d = pick(e, "id", "userId", "identificationPhoto", "dvName", "fieldIntroduced", "askMoney", "experience");
        d.addProperty("answerNum", r.db.where("questions", q -> i(q, "expertId") == id && q.has("answer")).size());
        d.addProperty("focusNum", r.db.count("focus", id));
        d.addProperty("isFocused", r.db.has("focus", r.uid(), id));
        d.addProperty("isMySelf", i(e, "userId") == r.uid());
        JsonArray labels = new JsonArray();
        ints(e, "labels").forEach(l -> labels.add(pick(r.db.get("dvLabels", l), "id", "name")));
        d.add("dvLabels", labels);
        return d;
    }

    static boolean canView(Req r, JsonObject q) {
        int me = r.uid();
        return me != 0 && (me == i(q, "askUserId") || me == i(r.db.byId("experts", i(q, "expertId")), "userId")
                || r.db.has("onlook", me, i(q, "id")));
    }

    static int state(Req r, JsonObject q) {
        return q.has("answer") && canView(r, q) ? 1 : 0;
    }

    static String answerTime(JsonObject q) {
        return q.has("answer") ? s(q.getAsJsonObject("answer"), "time") : "";
    }

    static JsonObject recommend(Req r, JsonObject q) {
        int id = i(q, "id");
        JsonObject e = r.db.byId("experts", i(q, "expertId"));
        JsonObject item = pick(q, "questionId=id", "dvAnswerId=id", "title", "browseNum");
        item.addProperty("content", canView(r, q) ? s(q.getAsJsonObject("answer"), "content") : "");
        item.addProperty("teacherName", s(e, "dvName"));
        item.addProperty("identificationPhoto", s(e, "identificationPhoto"));
        item.addProperty("fieldIntroduced", s(e, "fieldIntroduced"));
        item.addProperty("answerDateStr", answerTime(q));
        item.addProperty("state", state(r, q));
        item.addProperty("collectNum", r.db.count("collect", id));
        item.addProperty("onlookersNum", r.db.count("onlook", id));
        item.addProperty("praiseNum", r.db.count("praise", id));
        item.addProperty("isPraise", r.db.has("praise", r.uid(), id));
        return item;
    }

    static JsonObject mine(Req r, JsonObject q) {
        int id = i(q, "id");
        JsonObject e = r.db.byId("experts", i(q, "expertId"));
        JsonObject asker = r.db.byId("users", i(q, "askUserId"));
        JsonObject item = pick(q, "questionId=id", "title", "askUserId", "questionDateStr=createTime", "isPrivate", "browseNum");
        item.addProperty("askUserPhoto", s(asker, "headImage"));
        item.addProperty("questionUserName", s(asker, "nickName"));
        item.addProperty("state", state(r, q));
        item.addProperty("answerDateStr", answerTime(q));
        item.addProperty("teacherId", i(e, "id"));
        item.addProperty("teacherUserId", i(e, "userId"));
        item.addProperty("identificationPhoto", s(e, "identificationPhoto"));
        item.addProperty("teacherName", s(e, "dvName"));
        item.addProperty("fieldIntroduced", s(e, "fieldIntroduced"));
        item.addProperty("onlookersNum", r.db.count("onlook", id));
        item.addProperty("collectNum", r.db.count("collect", id));
        item.addProperty("isOnlook", r.db.has("onlook", r.uid(), id) ? 1 : 0);
        item.addProperty("isDvSelf", i(e, "userId") == r.uid());
        return item;
    }

    static List<JsonObject> answered(Req r) {
        return r.db.where("questions", q -> q.has("answer") && !b(q, "isPrivate"));
    }

    static List<JsonObject> recommended(Req r) {
        List<JsonObject> list = answered(r);
        list.sort(Comparator.comparingInt(q -> -(r.db.count("onlook", i(q, "id")) * 10 + i(q, "browseNum"))));
        return list;
    }

    /** type 0: most onlooked first; 1: newest first. */
    static List<JsonObject> sorted(Req r, List<JsonObject> list) {
        if (r.i("type") == 1) {
            list.sort(Comparator.comparing(QuestionApi::answerTime).reversed());
            return list;
        }
        list.sort(Comparator.comparingInt(q -> -r.db.count("onlook", i(q, "id"))));
        return list;
    }

    /** The expert id of the requesting user, 0 when not an expert. */
    static int expertId(Req r) {
        int me = r.myId();
        return r.db.where("experts", e -> i(e, "userId") == me).stream().mapToInt(e -> i(e, "id")).findFirst().orElse(0);
    }

    static void notify(Store db, int userId, String title, String content, int modelType, int modelId) {
        db.add("notices", o("id", db.newId(), "userId", userId, "title", title, "content", content, "fileType", 0,
                "modelType", modelType, "modelId", modelId, "time", Store.now()));
    }

    static JsonObject discuss(Store db, JsonObject d) {
        JsonObject u = db.byId("users", i(d, "userId"));
        JsonObject item = pick(d, "id", "content", "creationTimeS=time", "creatorUserId=userId", "fatherId", "fatherCreateName");
        item.addProperty("name", s(u, "nickName"));
        item.addProperty("headImg", s(u, "headImage"));
        return item;
    }

    static List<JsonObject> discussions(Store db, int answerId) {
        List<JsonObject> list = map(db.where("discuss", d -> i(d, "answerId") == answerId), d -> discuss(db, d));
        java.util.Collections.reverse(list);
        return list;
    }

    private static void mineList(TrainingServer s, String path, Filter f) {
        s.b64("UserQuestion/" + path, r -> {
            int me = r.myId();
            List<JsonObject> list = r.db.where("questions", q -> f.test(r, q, me));
            java.util.Collections.reverse(list);
            return map(r.page(list), q -> mine(r, q));
        });
    }

    interface Filter {
        boolean test(Req r, JsonObject q, int me);
    }

    static void routes(TrainingServer s) {
        s.b64("UserQuestion/QuestionHomePage", r -> o("recommendDvs", map(r.db.all("experts"), QuestionApi::dvBean)));
        s.b64("UserQuestion/GetDvList", r -> {
            String kw = CourseApi.keyword(r);
            int label = r.i("labels");
            List<JsonObject> list = r.db.where("experts", e -> Store.matches(kw, e, "dvName", "fieldIntroduced")
                    && (label == 0 || ints(e, "labels").contains(label)) && (!r.b("isFocus") || r.db.has("focus", r.uid(), i(e, "id"))));
            List<JsonObject> out = map(list, e -> dvDetail(r, e));
            out.sort(r.i("type") == 1 ? Comparator.comparingInt(d -> i(d, "askMoney"))
                    : Comparator.comparingInt(d -> -(i(d, "answerNum") + i(d, "focusNum"))));
            return r.page(out);
        });
        s.b64("UserQuestion/GetDvDetail", r -> dvDetail(r, r.db.get("experts", r.i("id"))));
        s.b64("UserQuestion/GetDvQuestion", r -> map(r.page(sorted(r, r.db.where("questions",
                q -> q.has("answer") && !b(q, "isPrivate") && i(q, "expertId") == r.i("teacherId")))), q -> recommend(r, q)));
        s.b64("UserQuestion/GetRecommendQuestion", r -> map(r.page(recommended(r)), q -> recommend(r, q)));
        s.b64("UserQuestion/GetMyFocusQuestion", r -> {
            int me = r.myId();
            List<JsonObject> list = answered(r);
            list.removeIf(q -> !r.db.has("focus", me, i(q, "expertId")));
            return map(r.page(list), q -> recommend(r, q));
        });
        s.b64("UserQuestion/GetUserQuestion", r -> {
            String kw = CourseApi.keyword(r);
            List<JsonObject> list = answered(r);
            list.removeIf(q -> !Store.matches(kw, q, "title", "desc") || (r.i("teacherId") != 0 && i(q, "expertId") != r.i("teacherId")));
            return map(r.page(sorted(r, list)), q -> recommend(r, q));
        });
        s.b64("UserQuestion/GetQuestionDetail", r -> {
            JsonObject q = r.db.get("questions", r.i("id"));
            int id = i(q, "id");
            q.addProperty("browseNum", i(q, "browseNum") + 1);
            JsonObject e = r.db.byId("experts", i(q, "expertId"));
            JsonObject asker = r.db.byId("users", i(q, "askUserId"));
            JsonObject d = pick(q, "title", "desc", "createTime", "askUserId", "payMoney", "questionImgs=imgs", "browseNum");
            d.addProperty("userName", s(asker, "nickName"));
            d.addProperty("userPhoto", s(asker, "headImage"));
            d.addProperty("collectNum", r.db.count("collect", id));
            d.addProperty("isCollect", r.db.has("collect", r.uid(), id));
            d.addProperty("praiseNum", r.db.count("praise", id));
            d.addProperty("isPraise", r.db.has("praise", r.uid(), id));
            d.addProperty("onlookersNum", r.db.count("onlook", id));
            d.addProperty("state", state(r, q));
            d.addProperty("answerId", id);
            d.addProperty("answerTeacherId", i(e, "id"));
            d.addProperty("answerName", s(e, "dvName"));
            d.addProperty("teacherPhoto", s(e, "identificationPhoto"));
            d.addProperty("fieldIntroduced", s(e, "fieldIntroduced"));
            JsonObject dv = dvDetail(r, e);
            d.add("answerNum", dv.get("answerNum"));
            d.add("focusNum", dv.get("focusNum"));
            d.addProperty("isDvSelf", b(dv, "isMySelf"));
            if (q.has("answer")) {
                boolean view = canView(r, q);
                d.addProperty("content", view ? s(q.getAsJsonObject("answer"), "content") : "");
                d.add("answerImgs", view ? q.getAsJsonObject("answer").get("imgs") : new JsonArray());
            }
            List<JsonObject> talk = discussions(r.db, id);
            d.addProperty("discussCount", talk.size());
            d.add("discussList", TrainingServer.GSON.toJsonTree(talk));
            return d;
        });
        s.str("UserQuestion/IsOnlooker", r -> {
            JsonObject q = r.db.get("questions", r.i("questionId"));
            return o("output", !q.has("answer") || canView(r, q) ? 1 : 0);
        });
        s.str("UserQuestion/ToOnlooker", r -> {
            JsonObject q = r.db.get("questions", r.i("questionId"));
            JsonObject u = r.me();
            int money = canView(r, q) ? i(u, "moneyCount") : r.db.pay(u, r.p.containsKey("payMoney") ? r.i("payMoney") : 10, "围观：" + s(q, "title"));
            r.db.mark("onlook", i(u, "id"), i(q, "id"), true);
            return o("newMoney", money);
        });
        s.str("UserQuestion/UserQuestionSubmit", r -> {
            JsonObject e = r.db.get("experts", r.i("AnswerTeacherId"));
            JsonObject u = r.me();
            int money = r.db.pay(u, r.i("PayMoney"), "提问：" + r.s("Title"));
            int id = r.db.newId();
            JsonArray imgs = new JsonArray();
            Arrays.stream(r.s("Imgs").split(",")).filter(x -> !x.isBlank()).forEach(imgs::add);
            r.db.add("questions", o("id", id, "title", r.s("Title"), "desc", r.s("Desc"), "askUserId", i(u, "id"), "expertId", i(e, "id"),
                    "payMoney", r.i("PayMoney"), "isPrivate", r.s("IsPrivate").equals("1"), "imgs", imgs, "createTime", Store.now(), "browseNum", 0));
            notify(r.db, i(e, "userId"), "有人向你提问", r.s("Title"), 5, id);
            return o("newMoney", money, "questionId", id);
        });
        s.str("UserQuestion/DvAnswer", r -> {
            JsonObject q = r.db.get("questions", r.i("QuestionId"));
            if (i(q, "expertId") != expertId(r) || q.has("answer")) {
                throw Req.fail("不能回答该问题");
            }
            answer(r, q);
            r.db.book(r.me(), i(q, "payMoney"), "回答：" + s(q, "title"));
            notify(r.db, i(q, "askUserId"), "你的提问已回答", s(q, "title"), 6, i(q, "id"));
            return "";
        });
        s.str("UserQuestion/UdpDvAnswer", r -> {
            JsonObject q = r.db.get("questions", r.i("AnswerId"));
            if (i(q, "expertId") != expertId(r)) {
                throw Req.fail("不能修改该回答");
            }
            answer(r, q);
            return "";
        });
        s.str("UserQuestion/AddOrCancelCollects", r -> {
            r.db.mark("collect", r.myId(), i(r.db.get("questions", r.i("QuestionId")), "id"), r.i("Type") == 1);
            return "";
        });
        s.str("UserQuestion/AddOrCanclePraise", r -> {
            r.db.mark("praise", r.myId(), i(r.db.get("questions", r.i("AnswerId")), "id"), r.i("Type") == 1);
            return "";
        });
        s.str("UserQuestion/AddDiscussAnswer", r -> {
            r.db.get("questions", r.i("DvAnswerId"));
            r.db.add("discuss", o("id", r.db.newId(), "answerId", r.i("DvAnswerId"), "userId", r.myId(), "content", r.s("Content"),
                    "fatherId", r.i("FatherId"), "fatherCreateName", r.s("FatherCreateName"), "time", Store.now()));
            return "";
        });
        s.str("UserQuestion/DeleteDiscussAnswer", r -> {
            int me = r.myId();
            r.db.where("discuss", d -> i(d, "id") == r.i("discussId") && i(d, "userId") == me).forEach(d -> r.db.remove("discuss", d));
            return "";
        });
        s.raw("UserQuestion/GetDiscussByAnswerId", r -> {
            List<JsonObject> all = discussions(r.db, r.i("answerId"));
            return o("output", o("count", all.size(), "discussList", r.page(all)));
        });
        s.str("UserQuestion/ReportUserQuestion", r -> {
            r.db.add("reports", o("userId", r.myId(), "modelId", r.i("QuestionId"), "type", 2, "content", r.s("Content")));
            return "";
        });
        mineList(s, "GetMyUnAnsweredQuestionPage", (r, q, me) -> !q.has("answer") && i(q, "expertId") == expertId(r));
        mineList(s, "GetMyAnsweredQuestionPage", (r, q, me) -> q.has("answer") && i(q, "expertId") == expertId(r));
        mineList(s, "GetMyAskQuestionPage", (r, q, me) -> i(q, "askUserId") == me);
        mineList(s, "GetMyOnlookerQuestionPage", (r, q, me) -> r.db.has("onlook", me, i(q, "id")));
        mineList(s, "GetMyCollectQuestionPage", (r, q, me) -> r.db.has("collect", me, i(q, "id")));
        s.b64("teacher/GetFocusUser", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : r.db.all("users")) {
                if (r.db.has("focus", i(u, "id"), r.i("teacherId"))) {
                    out.add(o("nickname", s(u, "nickName"), "headImage", s(u, "headImage"), "desc", s(u, "introduction"),
                            "isTeacher", i(u, "userType") == 1));
                }
            }
            return r.page(out);
        });
    }

    private static void answer(Req r, JsonObject q) {
        JsonArray imgs = new JsonArray();
        Arrays.stream(r.s("AnswerImgs").split(",")).filter(x -> !x.isBlank()).forEach(imgs::add);
        q.add("answer", o("content", r.s("AnswerContent"), "imgs", imgs, "time", Store.now()));
    }
}
