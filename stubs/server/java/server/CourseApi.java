// Stand-in for the app's training server: TrainCourse/* (courses, categories, live courses), class/*
// (training classes) and Home/* (home page and search).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static server.Store.b;
import static server.Store.i;
import static server.Store.ints;
import static server.Store.o;
import static server.Store.pick;
import static server.Store.s;

final class CourseApi {
    private CourseApi() {
    }

    static String keyword(Req r) {
        for (String k : new String[]{"searchName", "keyWord", "name", "title"}) {
            if (!r.s(k).isEmpty()) {
                return r.s(k);
            }
        }
        return "";
    }

    static boolean labelled(JsonObject e, String labels) {
        if (labels.isEmpty() || labels.equals("0")) {
            return true;
        }
        List<Integer> own = ints(e, "labels");
        return Arrays.stream(labels.split(",")).anyMatch(l -> own.contains(Integer.valueOf(l.trim())));
    }

    static double price(JsonObject e) {
        return i(e, "payType") == 2 ? Double.parseDouble(s(e, "sellingPrice")) : i(e, "price");
    }

    static List<JsonObject> sorted(List<JsonObject> list, String soring) {
        Comparator<JsonObject> by;
        switch (soring) {
            case "hot": by = Comparator.comparingInt(e -> -i(e, "studentNum")); break;
            case "maxprice": by = Comparator.comparingDouble(e -> -price(e)); break;
            case "minprice": by = Comparator.comparingDouble(CourseApi::price); break;
            default: by = Comparator.comparingInt(e -> -i(e, "id"));
        }
        list.sort(by);
        return list;
    }

    static <T> List<JsonObject> map(List<T> list, Function<T, JsonObject> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    static int students(Store db, JsonObject e) {
        return i(e, "studentNum") + db.count("join", i(e, "id"));
    }

    /** A course or resource-centre item, read both as TrainCourse and as SearchAllModel. */
    static JsonObject courseItem(Req r, JsonObject c) {
        JsonObject item = pick(c, "id", "title", "name=title", "thumb", "summary", "payType", "price", "sellingPrice", "browseNum");
        item.addProperty("studentNum", students(r.db, c));
        item.addProperty("type", c.has("centreType") ? 2 + i(c, "centreType") : c.has("startDate") ? 1 : 0);
        return item;
    }

    static JsonObject centerCourse(Req r, JsonObject c) {
        return pick(courseItem(r, c), "id", "title", "thumb", "sellingPrice", "studentNum", "type");
    }

    /** A resource centre in the search groups, whose type the app shifts by 2 itself. */
    static JsonObject centre(Req r, JsonObject c) {
        JsonObject item = centerCourse(r, c);
        item.addProperty("type", i(c, "centreType"));
        return item;
    }

    static List<JsonObject> periods(JsonObject e) {
        List<JsonObject> list = new ArrayList<>();
        e.getAsJsonArray("sections").forEach(sec -> sec.getAsJsonObject().getAsJsonArray("periods").forEach(p -> list.add(p.getAsJsonObject())));
        return list;
    }

    /** The course or resource centre that holds the period. */
    static JsonObject ownerOf(Store db, int periodId) {
        for (String kind : new String[]{"courses", "centres"}) {
            for (JsonObject e : db.all(kind)) {
                for (JsonObject p : periods(e)) {
                    if (i(p, "periodId") == periodId) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    static int progress(Req r, JsonObject c) {
        List<JsonObject> all = periods(c);
        long done = all.stream().filter(p -> r.db.has("period", r.uid(), i(p, "periodId"))).count();
        return all.isEmpty() ? 0 : (int) (done * 100 / all.size());
    }

    static JsonObject classCourse(Req r, JsonObject c) {
        JsonObject item = pick(c, "id", "title", "thumb", "clickCount=browseNum", "credit");
        item.addProperty("progress", periods(c).stream().filter(p -> r.db.has("period", r.uid(), i(p, "periodId"))).count());
        item.addProperty("creditScore", progress(r, c) == 100 ? i(c, "credit") : 0);
        return item;
    }

    /** Enrolled, or logged in and the course costs nothing. */
    static boolean joined(Req r, JsonObject e) {
        return r.db.has("join", r.uid(), i(e, "id")) || r.uid() != 0 && price(e) == 0;
    }

    static JsonObject myClass(Req r, JsonObject c) {
        JsonObject item = pick(c, "id", "name", "logo", "summary", "status", "groupId", "startTime", "endTime");
        item.addProperty("isJoin", r.db.has("member", r.uid(), i(c, "id")));
        return item;
    }

    static List<JsonObject> evaluations(Store db, int target) {
        return db.where("evaluations", e -> i(e, "targetId") == target);
    }

    static int ratingPer(List<JsonObject> evals) {
        return evals.isEmpty() ? 0 : (int) (100 * evals.stream().filter(e -> i(e, "score") >= 4).count() / evals.size());
    }

    static boolean evaluated(Req r, int target) {
        return evaluations(r.db, target).stream().anyMatch(e -> i(e, "userId") == r.uid());
    }

    static List<JsonObject> rates(Req r, int target) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : evaluations(r.db, target)) {
            JsonObject u = r.db.byId("users", i(e, "userId"));
            JsonObject rate = pick(e, "content", "score", "creationTime");
            rate.addProperty("userName", s(u, "nickName"));
            rate.addProperty("headImage", s(u, "headImage"));
            out.add(0, rate);
        }
        return r.page(out);
    }

    static JsonObject evaluate(Req r, int target, int gold) {
        JsonObject u = r.me();
        if (evaluated(r, target)) {
            return o("newMoney", i(u, "moneyCount"), "output", 0);
        }
        r.db.add("evaluations", o("targetId", target, "userId", i(u, "id"), "score", r.i("Score"), "content", r.s("Content"),
                "creationTime", Store.now()));
        return o("newMoney", r.db.book(u, gold, "评价"), "output", 1);
    }

    static JsonObject chapter(JsonObject p) {
        JsonObject c = pick(p, "periodId", "title", "time", "fileExtension", "fileUrl", "fileSize", "isPreview");
        c.addProperty("assetType", p.has("assetType") ? s(p, "assetType") : "0");
        return c;
    }

    private static List<JsonObject> classesOf(Req r, String mark) {
        return r.db.marked(mark, r.myId(), "classes");
    }

    private static List<JsonObject> find(Req r, String kind, String... keys) {
        String kw = keyword(r);
        return r.db.where(kind, e -> Store.matches(kw, e, keys));
    }

    static void routes(TrainingServer s) {
        s.b64("TrainCourse/GetNewCourseList", r -> map(r.page(sorted(r.db.where("courses",
                c -> Store.matches(keyword(r), c, "title") && labelled(c, r.s("labels"))), r.s("soring"))), c -> courseItem(r, c)));
        s.b64("TrainCourse/GetCourseLabes", r -> r.db.db.get("courseTags"));
        s.b64("TrainCourse/GetDetail", r -> {
            JsonObject c = r.db.get("courses", r.i("CourseId"));
            int id = i(c, "id");
            c.addProperty("browseNum", i(c, "browseNum") + 1);
            JsonObject d = pick(c, "title", "thumb", "summary", "credit", "payType", "price", "sellingPrice", "browseNum");
            d.addProperty("courseId", String.valueOf(id));
            d.addProperty("studentNum", String.valueOf(students(r.db, c)));
            d.addProperty("evaNum", evaluations(r.db, id).size());
            d.addProperty("ratingPer", ratingPer(evaluations(r.db, id)));
            d.addProperty("isEvaluation", evaluated(r, id));
            d.addProperty("isCollect", r.db.has("collect", r.uid(), id));
            d.addProperty("isJoinClass", joined(r, c) ? "1" : "0");
            return d;
        });
        s.b64("TrainCourse/GetDetailSection", r -> {
            JsonArray out = new JsonArray();
            r.db.get("courses", r.i("CourseId")).getAsJsonArray("sections").forEach(sec -> {
                JsonArray chapters = new JsonArray();
                sec.getAsJsonObject().getAsJsonArray("periods").forEach(p -> chapters.add(chapter(p.getAsJsonObject())));
                out.add(o("title", s(sec.getAsJsonObject(), "title"), "trainPeriods", chapters));
            });
            return out;
        });
        s.b64("TrainCourse/AddOrCancelCollects", r -> {
            int id = i(r.db.get("courses", r.i("CourseId")), "id");
            r.db.mark("collect", r.myId(), id, r.i("type") == 1);
            return o("courseId", String.valueOf(id), "isCollect", r.i("type") == 1);
        });
        s.str("TrainCourse/ClickPeriodRecords", r -> {
            JsonObject owner = ownerOf(r.db, r.i("periodId"));
            if (r.user() != null && owner != null) {
                r.db.mark("period", r.uid(), r.i("periodId"), true);
                if (price(owner) == 0) {
                    r.db.mark("join", r.uid(), i(owner, "id"), true);
                }
            }
            return "";
        });
        s.b64("TrainCourse/GetDetailPeriod", r -> {
            JsonObject owner = ownerOf(r.db, r.i("periodId"));
            if (owner == null) {
                throw Req.fail("内容不存在或已删除");
            }
            return chapter(periods(owner).stream().filter(p -> i(p, "periodId") == r.i("periodId")).findFirst().get());
        });
        s.str("TrainCourse/CompleteCourseUnit", r -> {
            r.db.mark("period", r.myId(), r.i("periodId"), true);
            return "";
        });
        s.str("TrainCourse/PayCourse", r -> {
            JsonObject c = r.db.get("courses", r.i("id"));
            JsonObject u = r.me();
            int money = joined(r, c) ? i(u, "moneyCount") : r.db.pay(u, i(c, "price"), "购买课程：" + s(c, "title"));
            r.db.mark("join", i(u, "id"), i(c, "id"), true);
            return o("newMoney", money, "output", 1);
        });
        s.b64("TrainCourse/GetEvaluations", r -> rates(r, r.i("courseId")));
        s.raw("TrainCourse/PostCourseEvaluation", r -> evaluate(r, i(r.db.get("courses", r.i("CourseId")), "id"), 5));
        s.b64("TrainCourse/GetRelatedClass", r -> map(r.db.where("classes", c -> ints(c, "courses").contains(r.i("CourseId"))), c -> myClass(r, c)));
        s.b64("TrainCourse/MyCourses", r -> {
            int me = r.myId();
            return map(r.page(r.db.where("courses", c -> r.db.has("join", me, i(c, "id")) || progress(r, c) > 0)), c -> classCourse(r, c));
        });
        s.b64("TrainCourse/MyCollectCourses", r -> map(r.page(r.db.marked("collect", r.myId(), "courses")), c -> classCourse(r, c)));
        s.b64("TrainCourse/MyCollectTrainCourses", r -> map(r.page(r.db.marked("collect", r.myId(), "courses")),
                c -> pick(c, "id", "title", "thumb", "payType", "price", "browseCount=browseNum")));
        s.b64("TrainCourse/GetCourseCategoryList", r -> map(r.page(r.db.all("categories")),
                c -> pick(c, "id", "name", "childCategory=children")));
        s.b64("TrainCourse/GetChildCategoryList", r -> {
            List<JsonObject> out = new ArrayList<>();
            r.db.get("categories", r.i("categoryId")).getAsJsonArray("children").forEach(ch -> {
                int id = i(ch.getAsJsonObject(), "id");
                out.add(o("categoryName", s(ch.getAsJsonObject(), "name"),
                        "trainCourseList", map(r.db.where("courses", c -> i(c, "categoryId") == id), c -> classCourse(r, c))));
            });
            return out;
        });
        s.b64("TrainCourse/GetMaxCategoryTitle", r -> map(r.db.all("categories"), c -> pick(c, "categoryId=id", "name")));
        s.b64("TrainCourse/GetCourseList", r -> {
            Set<Integer> ids = new LinkedHashSet<>(List.of(r.i("CategoryId")));
            JsonObject top = r.db.byId("categories", r.i("CategoryId"));
            if (top != null) {
                top.getAsJsonArray("children").forEach(ch -> ids.add(i(ch.getAsJsonObject(), "id")));
            }
            return map(r.page(r.db.where("courses", c -> ids.contains(i(c, "categoryId")))),
                    c -> pick(c, "id", "title", "summary", "fileUrl=thumb"));
        });
        s.b64("TrainCourse/GetLiveCourse", r -> {
            long now = System.currentTimeMillis();
            List<JsonObject> lives = r.db.where("lives", l -> (end(l) < now) == r.b("isOld"));
            lives.sort(Comparator.comparingLong(CourseApi::start));
            return map(r.page(lives), l -> {
                JsonObject item = pick(l, "id", "title", "thumb", "teacherName", "startDate", "endDate");
                item.addProperty("studentNum", students(r.db, l));
                return item;
            });
        });
        s.b64("TrainCourse/GetLiveCourseDetail", r -> {
            JsonObject l = r.db.get("lives", r.i("CourseId"));
            l.addProperty("browseNum", i(l, "browseNum") + 1);
            JsonObject d = pick(l, "courseId=id", "title", "thumb", "summary", "payType", "sellingPrice", "browseNum",
                    "startTime=startDate", "endTime=endDate", "liveVideoUrl");
            d.addProperty("studentNum", students(r.db, l));
            d.addProperty("isCollect", r.db.has("collect", r.uid(), i(l, "id")));
            d.addProperty("isJoinClass", joined(r, l) ? 1 : 0);
            return d;
        });
        s.str("TrainCourse/LiveCourseAddOrCancelCollects", r -> {
            r.db.mark("collect", r.myId(), i(r.db.get("lives", r.i("CourseId")), "id"), r.i("Type") == 1);
            return "";
        });

        s.raw("class/GetClasses", r -> map(r.page(r.db.all("classes")), c -> pick(myClass(r, c), "id", "name", "logo",
                "startTime", "endTime", "status", "groupId", "isJoin")));
        s.b64("class/GetClassInfo", r -> {
            JsonObject c = r.db.get("classes", r.i("id"));
            int id = i(c, "id");
            JsonObject info = pick(c, "id", "logo", "name", "startTime");
            info.addProperty("status", s(c, "status").equals("2") ? "0" : s(c, "status"));
            info.addProperty("linkCount", String.valueOf(c.getAsJsonArray("links").size()));
            info.addProperty("courseCount", String.valueOf(c.getAsJsonArray("courses").size()));
            info.addProperty("studentCount", String.valueOf(r.db.count("member", id)));
            info.addProperty("collectCount", String.valueOf(r.db.count("collect", id)));
            info.addProperty("isApply", r.db.has("apply", r.uid(), id) || r.db.has("member", r.uid(), id));
            info.addProperty("isCollect", r.db.has("collect", r.uid(), id));
            info.addProperty("isJoin", r.db.has("member", r.uid(), id));
            return info;
        });
        s.raw("class/GetDetail", r -> {
            JsonObject c = r.db.get("classes", r.i("id"));
            JsonObject d = pick(c, "name", "logo", "summary", "source", "applyTime");
            d.addProperty("time", s(c, "startTime") + " ~ " + s(c, "endTime"));
            return d;
        });
        s.b64("class/GetClassCourse", r -> map(ints(r.db.get("classes", r.i("classId")), "courses"),
                id -> classCourse(r, r.db.get("courses", id))));
        s.raw("class/GetClassLinks", r -> r.db.get("classes", r.i("classId")).get("links"));
        s.str("class/CollectClass", r -> {
            r.db.mark("collect", r.myId(), i(r.db.get("classes", r.i("classId")), "id"), true);
            return "";
        });
        s.str("class/DeleteCollectClass", r -> {
            r.db.mark("collect", r.myId(), r.i("classId"), false);
            return "";
        });
        s.str("class/JoinClass", r -> {
            int id = i(r.db.get("classes", r.i("id")), "id");
            r.db.mark("apply", r.myId(), id, true);
            r.db.add("applications", o("userId", r.myId(), "classId", id, "name", r.s("name"), "creationTime", Store.now()));
            return "";
        });
        s.b64("class/MyClasses", r -> map(r.page(classesOf(r, "member")), c -> myClass(r, c)));
        s.b64("class/MyCollectClasses", r -> map(r.page(classesOf(r, "collect")), c -> myClass(r, c)));
        s.b64("class/MyCourseRecords", r -> {
            Set<Integer> ids = new LinkedHashSet<>();
            classesOf(r, "member").forEach(c -> ids.addAll(ints(c, "courses")));
            List<JsonObject> courses = map(new ArrayList<>(ids), id -> classCourse(r, r.db.get("courses", id)));
            return o("userCredit", courses.stream().mapToInt(c -> i(c, "creditScore")).sum(),
                    "totalCredit", courses.stream().mapToInt(c -> i(c, "credit")).sum(), "courses", r.page(courses));
        });
        s.b64("class/MyClassCertificates", r -> map(r.page(classesOf(r, "member")), c -> {
            JsonObject g = pick(c, "id", "name");
            g.addProperty("isGraduation", s(c, "status").equals("3"));
            for (JsonObject cert : r.db.where("certificates", e -> i(e, "classId") == i(c, "id") && i(e, "userId") == r.uid())) {
                g.addProperty("certificate", s(cert, "url"));
            }
            return g;
        }));
        s.b64("class/UploadCertificate", r -> {
            int me = r.myId();
            String url = r.db.fileUrl("certificate.jpg", java.util.Base64.getMimeDecoder().decode(r.s("image")));
            r.db.add("certificates", o("userId", me, "classId", i(r.db.get("classes", r.i("id")), "id"), "url", url));
            return o("certificate", url);
        });

        s.b64("Home/GetHome", r -> {
            JsonArray carousel = new JsonArray();
            for (JsonObject p : r.db.all("carousel")) {
                JsonObject pic = p.deepCopy();
                JsonObject c = i(p, "carouselFigureType") == 3 ? r.db.byId("classes", i(p, "linkId")) : null;
                if (c != null) {
                    pic.addProperty("groupId", s(c, "groupId"));
                    pic.addProperty("isJoin", r.db.has("member", r.uid(), i(c, "id")));
                }
                carousel.add(pic);
            }
            return o("carouselFigures", carousel,
                    "homeCourses", map(r.db.where("courses", c -> b(c, "recommend")), c -> homeCourse(r, c)),
                    "smallCourses", map(r.db.where("centres", c -> i(c, "centreType") == 0), c -> homeCourse(r, c)),
                    "recommendHotResources", map(ResourceApi.hot(r.db, -1), e -> ResourceApi.doc(r, e)),
                    "recommendDvs", map(r.db.all("experts"), QuestionApi::dvBean),
                    "recommendQuestions", map(QuestionApi.recommended(r), q -> QuestionApi.recommend(r, q)));
        });
        s.b64("Home/SearchCourseClass", r -> {
            List<JsonObject> classes = find(r, "classes", "name", "summary"), courses = find(r, "courses", "title", "summary");
            List<JsonObject> recommended = r.db.where("courses", c -> b(c, "recommend") && !courses.contains(c));
            return o("classCount", String.valueOf(classes.size()), "classList", map(classes, c -> myClass(r, c)),
                    "trainCourseCount", String.valueOf(courses.size()), "trainCourseList", map(courses, c -> classCourse(r, c)),
                    "recommendTrainCourseCount", String.valueOf(recommended.size()),
                    "recommendTrainCourseList", map(recommended, c -> classCourse(r, c)));
        });
        s.b64("Home/SearchCourseClassResource", r -> {
            List<JsonObject> classes = find(r, "classes", "name", "summary"), centres = find(r, "centres", "title", "summary");
            List<JsonObject> courses = find(r, "courses", "title", "summary");
            courses.addAll(find(r, "lives", "title", "summary"));
            return o("classCount", classes.size(), "classList", map(classes, c -> myClass(r, c)),
                    "courseCount", courses.size(), "courseList", map(courses, c -> centerCourse(r, c)),
                    "centreCount", centres.size(), "centreList", map(centres, c -> centre(r, c)));
        });
        s.b64("Home/SearchMoreClass", r -> map(r.page(find(r, "classes", "name", "summary")), c -> myClass(r, c)));
        s.b64("Home/SearchMoreCourse", r -> map(r.page(find(r, "courses", "title", "summary")), c -> classCourse(r, c)));
        s.b64("Home/SearchRocommendCourse", r -> map(r.page(r.db.where("courses", c -> b(c, "recommend"))), c -> classCourse(r, c)));
        s.b64("Home/SearchMoreCourseNew", r -> {
            List<JsonObject> found = find(r, "courses", "title", "summary");
            found.addAll(find(r, "lives", "title", "summary"));
            return map(r.page(found), c -> centerCourse(r, c));
        });
        s.b64("Home/SearchMoreCentre", r -> map(r.page(find(r, "centres", "title", "summary")), c -> centre(r, c)));
    }

    static long start(JsonObject live) {
        return Long.parseLong(s(live, "startDate").replaceAll("\\D", ""));
    }

    static long end(JsonObject live) {
        return Long.parseLong(s(live, "endDate").replaceAll("\\D", ""));
    }

    static JsonObject homeCourse(Req r, JsonObject c) {
        JsonObject item = pick(c, "id", "title", "imgUrl=thumb", "payType", "sellingPrice");
        item.addProperty("studentNum", students(r.db, c));
        return item;
    }
}
