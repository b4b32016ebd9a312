// Stand-in for the app's training server: ResourcesCentre/*, the resource centre. "centres" are micro
// courses (centreType 0), material courses (1) and software (2); "resources" are single files in the
// categories PPT (0), material (1) and documents (2); rewards ask users for resources.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.CourseApi.map;
import static server.Store.i;
import static server.Store.ints;
import static server.Store.o;
import static server.Store.pick;
import static server.Store.s;

final class ResourceApi {
    private ResourceApi() {
    }

    static int downloads(Store db, JsonObject e) {
        return i(e, "studentNum") + db.count("pay", i(e, "id"));
    }

    /** Passed resources of a category (-1: all), most downloaded first. */
    static List<JsonObject> hot(Store db, int category) {
        List<JsonObject> list = db.where("resources", e -> i(e, "state") == 1 && (category < 0 || i(e, "category") == category));
        list.sort(Comparator.comparingInt(e -> -downloads(db, e)));
        return list;
    }

    static JsonObject doc(Req r, JsonObject e) {
        JsonObject d = pick(e, "title", "cover=thumb", "price=payMoney", "centerId=id", "fileType");
        d.addProperty("studentNum", downloads(r.db, e));
        return d;
    }

    static int modelType(JsonObject e) {
        return e.has("centreType") ? new int[]{3, 1, 4}[i(e, "centreType")] : i(e, "category");
    }

    static int fileType(JsonObject e) {
        return e.has("centreType") ? i(e, "centreType") == 2 ? 10 : 1 : i(e, "fileType");
    }

    static String creator(Store db, JsonObject e) {
        return e.has("creatorUserId") ? s(db.byId("users", i(e, "creatorUserId")), "nickName") : s(e, "uploadUserName");
    }

    static JsonObject item(Req r, JsonObject e) {
        JsonObject item = pick(e, "id", "title", "fileType", "payMoney", "browseNum", "creationTimeStr=uploadTime", "thumb");
        item.addProperty("studentNum", downloads(r.db, e));
        item.addProperty("creatorUserName", creator(r.db, e));
        return item;
    }

    static JsonObject docReadSet(String base, String ext, String id, String title) {
        return List.of("pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt").contains(ext)
                ? o("docType", ext, "documentId", id, "documentTitle", title, "host", base, "token", "", "totalPageNum", 1) : null;
    }

    static String ext(String url) {
        return url.substring(url.lastIndexOf('.') + 1).toLowerCase();
    }

    /** Own, free, bought or joined. */
    static boolean owns(Req r, JsonObject e) {
        int me = r.uid();
        return me != 0 && (i(e, "creatorUserId") == me || i(e, "payMoney") == 0 || r.db.has("pay", me, i(e, "id")));
    }

    static JsonObject myResource(Req r, JsonObject e, String time) {
        JsonObject item = pick(e, "id", "title", "thumbnail=thumb", "createTime=uploadTime");
        item.addProperty("fileType", fileType(e));
        item.addProperty("modelType", modelType(e));
        item.addProperty("state", e.has("state") ? i(e, "state") : 1);
        item.addProperty("payTime", time);
        item.addProperty("isThum", e.has("centreType") || i(e, "fileType") == 2);
        return item;
    }

    static JsonObject resourceOrCentre(Store db, int id) {
        JsonObject e = db.byId("resources", id);
        return e != null ? e : db.get("centres", id);
    }

    static int daysLeft(JsonObject w) {
        return (int) Math.max(0, i(w, "endDay") - (System.currentTimeMillis() - w.get("createMs").getAsLong()) / Store.DAY);
    }

    static List<JsonObject> results(JsonObject w) {
        List<JsonObject> list = new ArrayList<>();
        w.getAsJsonArray("results").forEach(x -> list.add(x.getAsJsonObject()));
        return list;
    }

    static boolean over(JsonObject w) {
        return daysLeft(w) == 0 || results(w).stream().anyMatch(x -> i(x, "acceptState") == 1);
    }

    static JsonObject reward(Req r, JsonObject w) {
        JsonObject owner = r.db.byId("users", i(w, "userId"));
        boolean self = i(w, "userId") == r.uid();
        JsonObject d = pick(w, "id", "title", "desc", "payMoney");
        d.addProperty("userName", s(owner, "nickName"));
        d.addProperty("userPhoto", s(owner, "headImage"));
        d.addProperty("endDay", daysLeft(w));
        d.addProperty("uploadNum", results(w).size());
        d.addProperty("createDate", Store.time(w.get("createMs").getAsLong()));
        d.add("creationTimeStr", d.get("createDate"));
        d.addProperty("isOver", over(w));
        d.addProperty("isSelf", self);
        JsonArray list = new JsonArray();
        for (JsonObject x : results(w)) {
            if (self || over(w) || i(x, "userId") == r.uid()) {
                JsonObject res = r.db.get("resources", i(x, "resourceId"));
                JsonObject item = pick(res, "id", "title", "fileType", "payMoney", "state");
                item.addProperty("acceptState", i(x, "acceptState"));
                item.addProperty("createUserName", s(r.db.byId("users", i(x, "userId")), "nickName"));
                item.addProperty("createUserDate", s(x, "time"));
                list.add(item);
            }
        }
        d.add("userResources", list);
        return d;
    }

    static JsonObject myReward(Req r, JsonObject w) {
        JsonObject d = pick(reward(r, w), "id", "title", "endDay", "uploadNum", "creationTimeStr");
        d.addProperty("state", over(w) ? 1 : 0);
        d.addProperty("isAccept", results(w).stream().anyMatch(x -> i(x, "userId") == r.uid() && i(x, "acceptState") == 1));
        return d;
    }

    static JsonObject preview(Req r, JsonObject e) {
        int id = i(e, "id");
        e.addProperty("browseNum", i(e, "browseNum") + 1);
        JsonObject d = pick(e, "id", "title", "desc=summary", "desc", "fileUrl", "fileSize", "documentId", "imgs", "payMoney", "browseNum",
                "uploadTime");
        d.addProperty("fileType", fileType(e));
        d.addProperty("modelType", modelType(e));
        d.addProperty("resourceType", ext(s(e, "fileUrl")).toUpperCase());
        d.addProperty("uploadUserName", creator(r.db, e));
        JsonArray labels = new JsonArray();
        ints(e, "labels").forEach(l -> labels.add(pick(r.db.get("centreLabels", l), "name")));
        d.add("labels", labels);
        d.addProperty("isPay", owns(r, e));
        d.addProperty("isCollect", r.db.has("collect", r.uid(), id));
        d.addProperty("studentNum", downloads(r.db, e));
        return d;
    }

    static void routes(TrainingServer s) {
        s.b64("ResourcesCentre/GetResouceHome", r -> o("carouselFigures", r.db.db.get("resourceCarousel"),
                "recommendSmallCourse", map(r.db.where("centres", c -> i(c, "centreType") == 0), c -> CourseApi.homeCourse(r, c)),
                "recommendSoftware", map(r.db.where("centres", c -> i(c, "centreType") == 2), c -> CourseApi.homeCourse(r, c)),
                "recommendPpt", map(hot(r.db, 0), e -> doc(r, e)), "recommendMaterial", map(hot(r.db, 1), e -> doc(r, e)),
                "recommendDoc", map(hot(r.db, 2), e -> doc(r, e))));
        s.b64("ResourcesCentre/GetCentreLabels", r -> map(r.db.where("centreLabels", l -> i(l, "type") == r.i("type")), l -> pick(l, "id", "name")));
        s.b64("ResourcesCentre/GetCentreList", r -> map(r.page(CourseApi.sorted(r.db.where("centres", c -> i(c, "centreType") == r.i("centreType")
                && Store.matches(CourseApi.keyword(r), c, "title") && CourseApi.labelled(c, r.s("labels"))), r.s("soring"))),
                c -> CourseApi.courseItem(r, c)));
        s.b64("ResourcesCentre/GetNewResourceList", r -> {
            List<JsonObject> list = r.db.where("resources", e -> i(e, "state") == 1 && (r.i("type") < 0 || i(e, "category") == r.i("type"))
                    && CourseApi.labelled(e, r.s("labelId")) && Store.matches(CourseApi.keyword(r), e, "title", "desc"));
            list.sort(Comparator.comparingInt(e -> -i(e, "id")));
            return map(r.page(list), e -> item(r, e));
        });
        s.b64("ResourcesCentre/GetOldResourceList", r -> map(r.page(r.db.where("centres", c -> i(c, "centreType") == r.i("type")
                && CourseApi.labelled(c, r.s("labelId")) && Store.matches(CourseApi.keyword(r), c, "title"))), c -> CourseApi.courseItem(r, c)));
        s.b64("ResourcesCentre/GetDetail", r -> {
            JsonObject c = r.db.get("centres", r.i("centreId"));
            int id = i(c, "id");
            c.addProperty("browseNum", i(c, "browseNum") + 1);
            List<JsonObject> evals = CourseApi.evaluations(r.db, id);
            JsonObject d = pick(c, "id", "title", "thumb", "summary", "payType", "price", "sellingPrice", "browseNum", "praiseNum");
            d.addProperty("studentNum", CourseApi.students(r.db, c));
            d.addProperty("evaNum", evals.size());
            d.addProperty("ratingPer", CourseApi.ratingPer(evals));
            d.addProperty("isEvaluation", CourseApi.evaluated(r, id));
            d.addProperty("isCollect", r.db.has("collect", r.uid(), id));
            d.addProperty("isJoinClass", CourseApi.joined(r, c) ? 1 : 0);
            return d;
        });
        s.b64("ResourcesCentre/GetDetailSection", r -> {
            JsonArray out = new JsonArray();
            r.db.get("centres", r.i("centreId")).getAsJsonArray("sections").forEach(sec -> {
                JsonArray periods = new JsonArray();
                sec.getAsJsonObject().getAsJsonArray("periods").forEach(x -> {
                    JsonObject p = CourseApi.chapter(x.getAsJsonObject());
                    p.add("resourceId", p.get("periodId"));
                    p.add("docReadSet", docReadSet(r.db.base, s(p, "fileExtension"), "doc-" + s(p, "periodId"), s(p, "title")));
                    periods.add(p);
                });
                out.add(o("title", s(sec.getAsJsonObject(), "title"), "centrePeriods", periods));
            });
            return out;
        });
        for (String path : new String[]{"GetNewResourceDetail", "GetDocumentDetail", "GetSoftwareDetail"}) {
            s.b64("ResourcesCentre/" + path, r -> preview(r, resourceOrCentre(r.db, r.i("id"))));
        }
        s.b64("ResourcesCentre/AddOrCancelCollects", r -> {
            r.db.mark("collect", r.myId(), i(resourceOrCentre(r.db, r.i("CentreId")), "id"), r.i("Type") == 1);
            return o("isCollect", r.i("Type") == 1);
        });
        s.b64("ResourcesCentre/MyCollectResource", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (int id : r.db.marked("collect", r.myId())) {
                JsonObject e = r.db.byId("resources", id) != null ? r.db.byId("resources", id) : r.db.byId("centres", id);
                if (e != null) {
                    JsonObject item = myResource(r, e, "");
                    item.add("studentNum", item(r, e).get("studentNum"));
                    item.add("browseNum", e.get("browseNum"));
                    item.add("creationTime", item.get("createTime"));
                    item.addProperty("creatorUserName", creator(r.db, e));
                    out.add(item);
                }
            }
            return r.page(out);
        });
        s.str("ResourcesCentre/PaySmallCourse", r -> {
            JsonObject c = r.db.get("centres", r.i("id"));
            JsonObject u = r.me();
            int money = CourseApi.joined(r, c) ? i(u, "moneyCount") : r.db.pay(u, i(c, "price"), "购买微课：" + s(c, "title"));
            r.db.mark("join", i(u, "id"), i(c, "id"), true);
            return o("newMoney", money, "output", 1);
        });
        s.str("ResourcesCentre/PayDownResource", r -> {
            JsonObject e = r.db.get("resources", r.i("id"));
            JsonObject u = r.me();
            int money = owns(r, e) ? i(u, "moneyCount") : r.db.pay(u, i(e, "payMoney"), "下载资源：" + s(e, "title"));
            r.db.mark("pay", i(u, "id"), i(e, "id"), true);
            return o("newMoney", money, "fileUrl", s(e, "fileUrl"));
        });
        s.b64("ResourcesCentre/GetSmallCourseEvaluations", r -> CourseApi.rates(r, r.i("centreId")));
        s.raw("ResourcesCentre/PostSmallCourseEvaluation", r -> CourseApi.evaluate(r, i(r.db.get("centres", r.i("CentreId")), "id"), 5));
        s.b64("ResourcesCentre/GetMyPayResource", r -> {
            int me = r.myId();
            List<JsonObject> out = new ArrayList<>();
            for (String kind : new String[]{"pay", "join"}) {
                for (int id : r.db.marked(kind, me)) {
                    JsonObject e = r.db.byId(kind.equals("pay") ? "resources" : "centres", id);
                    if (e != null) {
                        out.add(myResource(r, e, r.db.markTime(kind, me, id)));
                    }
                }
            }
            return r.page(out);
        });
        s.b64("ResourcesCentre/GetMyUploadResource", r -> {
            int me = r.myId();
            return map(r.page(r.db.where("resources", e -> i(e, "creatorUserId") == me && (!r.b("isPassed") || i(e, "state") == 1)
                    && Store.matches(r.s("title"), e, "title"))), e -> myResource(r, e, ""));
        });
        s.b64("ResourcesCentre/GetResouceReward", r -> {
            List<JsonObject> list = r.db.where("rewards", w -> Store.matches(r.s("title"), w, "title", "desc"));
            list.sort(Comparator.comparingInt(w -> -i(w, "id")));
            return map(r.page(list), w -> reward(r, w));
        });
        s.b64("ResourcesCentre/GetMyReward", r -> {
            int me = r.myId();
            return map(r.page(r.db.where("rewards", w -> i(w, "userId") == me)), w -> myReward(r, w));
        });
        s.b64("ResourcesCentre/GetMyJoinReward", r -> {
            int me = r.myId();
            return map(r.page(r.db.where("rewards", w -> results(w).stream().anyMatch(x -> i(x, "userId") == me))), w -> myReward(r, w));
        });
        s.str("ResourcesCentre/CreateReward", r -> {
            JsonObject u = r.me();
            int money = r.db.pay(u, r.i("PayMoney"), "发布悬赏：" + r.s("Title"));
            int id = r.db.newId();
            r.db.add("rewards", o("id", id, "userId", i(u, "id"), "title", r.s("Title"), "desc", r.s("Desc"), "payMoney", r.i("PayMoney"),
                    "endDay", r.i("EndDay"), "createMs", System.currentTimeMillis(), "results", new JsonArray()));
            return o("newMoney", money, "rewardId", id);
        });
        s.b64("ResourcesCentre/RewardDetail", r -> reward(r, r.db.get("rewards", r.i("id"))));
        s.str("ResourcesCentre/UploadRewardResult", r -> {
            JsonObject w = r.db.get("rewards", r.i("RewardId"));
            JsonObject e = r.db.get("resources", r.i("NewResourceCenterId"));
            int me = r.myId();
            if (over(w) || i(e, "creatorUserId") != me) {
                throw Req.fail("不能提交该资源");
            }
            if (results(w).stream().noneMatch(x -> i(x, "resourceId") == i(e, "id"))) {
                w.getAsJsonArray("results").add(o("resourceId", i(e, "id"), "userId", me, "acceptState", 0, "time", Store.now()));
            }
            return "";
        });
        s.str("ResourcesCentre/AcceptResult", r -> {
            JsonObject w = r.db.get("rewards", r.i("rewardId"));
            if (i(w, "userId") != r.myId() || over(w)) {
                throw Req.fail("不能采纳");
            }
            for (JsonObject x : results(w)) {
                if (i(x, "resourceId") == r.i("newResourceId")) {
                    x.addProperty("acceptState", 1);
                    r.db.book(r.db.byId("users", i(x, "userId")), i(w, "payMoney"), "悬赏被采纳：" + s(w, "title"));
                }
            }
            return "";
        });
    }
}
