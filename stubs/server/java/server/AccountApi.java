// Stand-in for the app's training server: account/* (log-in, register, profile, gold, sign-in, binding)
// and Teacher/* (teacher application and profile edits).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import static server.Store.b;
import static server.Store.i;
import static server.Store.o;
import static server.Store.pick;
import static server.Store.s;

final class AccountApi {
    private AccountApi() {
    }

    static JsonObject usersInfo(JsonObject u) {
        JsonObject info = pick(u, "userName", "nickName", "name", "surname", "phoneNumber", "emailAddress", "headImage",
                "introduction", "inviteCode", "userType", "moneyCount", "token");
        info.addProperty("userId", s(u, "id"));
        info.addProperty("invited", u.has("invitedBy"));
        return info;
    }

    static JsonObject logIn(Store db, JsonObject u) {
        if (s(u, "token").isEmpty()) {
            u.addProperty("token", UUID.randomUUID().toString());
        }
        db.current = u;
        return usersInfo(u);
    }

    private static JsonObject newUser(Req r, String phone, String password) {
        int id = r.db.newId();
        JsonObject u = r.db.add("users", o("id", id, "userName", phone, "password", password, "phoneNumber", phone,
                "nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)), "inviteCode", "U" + id,
                "userType", 0, "moneyCount", 0, "createDate", Store.day(System.currentTimeMillis())));
        for (JsonObject inviter : r.db.all("users")) {
            if (!r.s("code").isEmpty() && r.s("code").equalsIgnoreCase(s(inviter, "inviteCode"))) {
                u.addProperty("invitedBy", i(inviter, "id"));
                r.db.book(inviter, 100, "邀请好友");
            }
        }
        return u;
    }

    /** Sign-in streak that is still running: signed today or yesterday. */
    private static int streak(JsonObject u) {
        long now = System.currentTimeMillis();
        String last = s(u, "signDay");
        return last.equals(Store.day(now)) || last.equals(Store.day(now - Store.DAY)) ? i(u, "signDays") : 0;
    }

    private static boolean today(JsonObject u, String key) {
        return s(u, key).equals(Store.day(System.currentTimeMillis()));
    }

    private static JsonObject earnOnceADay(Req r, String key, int gold, String detail) {
        JsonObject u = r.me();
        boolean first = !today(u, key);
        u.addProperty(key, Store.day(System.currentTimeMillis()));
        return o("newMoney", r.db.book(u, first ? gold : 0, detail), "output", first ? 1 : 0);
    }

    private static JsonObject binds(JsonObject u) {
        if (!u.has("binds")) {
            u.add("binds", new JsonObject());
        }
        return u.getAsJsonObject("binds");
    }

    private static JsonObject byOpenid(Store db, String type, String openid) {
        for (JsonObject u : db.all("users")) {
            if (!openid.isEmpty() && s(binds(u), type).equals(openid)) {
                return u;
            }
        }
        return null;
    }

    static void routes(TrainingServer s) {
        s.b64("account/Authenticate", r -> {
            JsonObject u = r.db.user(r.s("usernameOrPhoneNumber"));
            if (u == null || !s(u, "password").equals(r.s("password"))) {
                throw Req.fail("用户名或密码错误");
            }
            u.addProperty("appClientId", r.s("appclientid"));
            return logIn(r.db, u);
        });
        s.str("account/SendMessage", r -> {
            boolean known = r.db.user(r.s("phoneNumber")) != null;
            if (r.s("smsType").equals("1") && known) {
                return "该手机号已注册";
            }
            if (r.s("smsType").equals("2") && !known) {
                return "该手机号未注册";
            }
            r.db.sendSms(r.s("phoneNumber"));
            return "";
        });
        s.b64("account/Register2", r -> {
            String phone = r.s("phoneNumber");
            if (r.db.user(phone) != null) {
                throw Req.fail("该手机号已注册");
            }
            if (!r.db.smsOk(phone, r.s("phoneNumberConfirmationCode"))) {
                throw Req.fail("验证码错误");
            }
            JsonObject u = newUser(r, phone, r.s("password"));
            if (!r.s("userName").isEmpty()) {
                u.addProperty("userName", r.s("userName"));
            }
            return logIn(r.db, u);
        });
        s.str("account/ForgetPassword2", r -> {
            JsonObject u = r.db.user(r.s("phoneNumber"));
            if (u == null) {
                return "该手机号未注册";
            }
            if (!r.db.smsOk(r.s("phoneNumber"), r.s("code"))) {
                return "验证码错误";
            }
            u.addProperty("password", r.s("password"));
            r.db.sms.remove(r.s("phoneNumber"));
            return "";
        });
        s.str("account/UpdatePassword", r -> {
            JsonObject u = r.me();
            if (!s(u, "password").equals(r.s("oldPassword"))) {
                return "原密码错误";
            }
            u.addProperty("password", r.s("newPassword"));
            return "";
        });
        s.raw("account/GetUserInfo", r -> {
            JsonObject info = pick(r.me(), "userName", "nickname=nickName", "emailAddress", "phoneNumber", "headImage",
                    "introduction", "duty", "positional", "experience", "userType");
            info.addProperty("name", s(r.me(), "surname") + s(r.me(), "name"));
            return info;
        });
        s.b64("account/UpdateUserHeadImg", r -> {
            JsonObject u = r.me();
            u.addProperty("headImage", r.db.fileUrl("head.jpg", Base64.getMimeDecoder().decode(r.s("image"))));
            return o("headImage", s(u, "headImage"));
        });
        s.str("account/UpdateUserInfo", r -> {
            r.me().addProperty("emailAddress", r.s("emailAddress"));
            r.me().addProperty("introduction", r.s("introduction"));
            return "";
        });
        s.str("account/UserFeedback", r -> {
            r.db.add("feedback", o("userId", r.uid(), "content", r.s("content"), "time", Store.now()));
            return "";
        });
        s.b64("account/MyCollect", r -> {
            int me = r.myId();
            if (r.p.containsKey("userId")) {
                JsonArray courses = new JsonArray();
                r.db.marked("collect", me, "courses").forEach(c -> courses.add(CourseApi.classCourse(r, c)));
                JsonArray classes = new JsonArray();
                r.db.marked("collect", me, "classes").forEach(c -> classes.add(CourseApi.myClass(r, c)));
                return o("courses", courses, "classes", classes);
            }
            JsonArray all = new JsonArray();
            for (int id : r.db.marked("collect", me)) {
                JsonObject c = r.db.byId("courses", id), l = r.db.byId("lives", id), m = r.db.byId("centres", id);
                JsonObject e = c != null ? c : l != null ? l : m;
                if (e != null) {
                    all.add(o("id", id, "title", s(e, "title"), "thumb", s(e, "thumb"), "studentCount", i(e, "studentNum"),
                            "collectType", c != null ? 3 : l != null ? 4 : 5 + i(m, "centreType")));
                }
            }
            return o("courses", all);
        });
        s.raw("account/GetAppVersion", r -> r.db.db.get("version"));
        s.raw("account/GetThreeBindedState", r -> {
            JsonObject b = binds(r.me());
            return o("bindQQ", b.has("0") ? 1 : 0, "bindWX", b.has("1") ? 1 : 0);
        });
        s.str("account/UnLockBinding", r -> {
            binds(r.me()).remove(r.s("type"));
            return "";
        });
        s.b64("Account/ThreeLogin", r -> {
            JsonObject u = byOpenid(r.db, r.s("type"), r.s("openid"));
            if (u == null && r.user() != null && !r.s("openid").isEmpty()) {
                u = r.user();
                binds(u).addProperty(r.s("type"), r.s("openid"));
            }
            return u == null ? "" : logIn(r.db, u);
        });
        s.str("account/ValidPhoneNumberThreeBind", r -> {
            JsonObject u = r.db.user(r.s("phoneNumber"));
            return o("output", u == null ? 0 : binds(u).has(r.s("type")) ? -1 : 1);
        });
        s.b64("account/BindingUser", r -> {
            String phone = r.s("phoneNumber");
            JsonObject u = r.db.user(phone);
            if (u != null && !s(u, "password").equals(r.s("Password"))) {
                throw Req.fail("密码错误");
            }
            if (u == null) {
                if (!r.db.smsOk(phone, r.s("PhoneNumberConfirmationCode"))) {
                    throw Req.fail("验证码错误");
                }
                u = newUser(r, phone, r.s("Password"));
                if (!r.s("Nickname").isEmpty()) {
                    u.addProperty("nickName", r.s("Nickname"));
                }
                u.addProperty("headImage", r.s("Img"));
            }
            binds(u).addProperty(r.s("Type"), r.s("Openid"));
            return logIn(r.db, u);
        });
        s.str("Account/SyncAppClientId", r -> {
            if (r.user() != null) {
                r.user().addProperty("appClientId", r.s("appClientId"));
            }
            return "";
        });
        s.str("Account/GetMyCurrMoneyCount", r -> o("newMoney", i(r.me(), "moneyCount")));
        s.raw("Account/GetSinginInfo", r -> o("isCurrSignIn", today(r.me(), "signDay"), "continusDay", streak(r.me()),
                "isCurShai", today(r.me(), "shaiDay")));
        s.raw("Account/ActivitySingIn", r -> {
            JsonObject u = r.me();
            if (today(u, "signDay")) {
                return o("newMoney", i(u, "moneyCount"), "output", 0);
            }
            int days = streak(u);
            u.addProperty("signDays", days + 1);
            u.addProperty("signDay", Store.day(System.currentTimeMillis()));
            return o("newMoney", r.db.book(u, days < 7 ? (days + 1) * 5 : 35, "每日签到"), "output", 1);
        });
        s.raw("Account/MoneyTaskFinishInfo", r -> {
            JsonObject u = r.me();
            return o("isCurrSignIn", today(u, "signDay"), "continusDay", streak(u), "isCurShai", today(u, "shaiDay"),
                    "isBindHeadImage", !s(u, "headImage").isEmpty(), "isBindEmail", !s(u, "emailAddress").isEmpty(),
                    "isBindThree", binds(u).size() > 0, "isDv", !r.db.where("experts", e -> i(e, "userId") == i(u, "id")).isEmpty());
        });
        s.raw("Account/ShaiMoney", r -> earnOnceADay(r, "shaiDay", 10, "晒金币"));
        s.raw("Account/ShareRecord", r -> earnOnceADay(r, "shareDay", 5, "分享"));
        s.b64("Account/GetMoneyAccounts", r -> {
            int me = r.myId();
            List<JsonObject> list = r.db.where("ledger", e -> i(e, "userId") == me && b(e, "type") == r.b("type"));
            List<JsonObject> out = new ArrayList<>();
            for (int k = list.size() - 1; k >= 0; k--) {
                out.add(pick(list.get(k), "creationTimeStr", "detail", "moneyCount", "type"));
            }
            return r.page(out);
        });
        s.b64("account/GetMyInviteInfo", r -> {
            int me = r.myId();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : r.db.where("users", u -> i(u, "invitedBy") == me)) {
                out.add(pick(u, "phoneNumber", "createDate"));
            }
            return r.page(out);
        });
        s.str("Account/AddOrCancleFocusDv", r -> {
            r.db.get("experts", r.i("DvId"));
            r.db.mark("focus", r.myId(), r.i("DvId"), r.i("Type") == 1);
            return "";
        });
        s.str("Account/AuthCodeByOutCode", r -> {
            int id = r.i("CourseId");
            JsonObject c = r.db.byId("courses", id);
            JsonObject e = c != null ? c : r.db.get("lives", id);
            int me = r.myId();
            if (s(e, "outCode").isEmpty() || !s(e, "outCode").equalsIgnoreCase(r.s("OutCode"))) {
                return "0";
            }
            r.db.mark("join", me, id, true);
            return "1";
        });
        s.str("Account/UserReport", r -> {
            r.db.add("reports", o("userId", r.myId(), "modelId", r.i("ModelId"), "type", r.i("Type"), "content", r.s("Content")));
            return "";
        });

        s.b64("Teacher/GetAuditInfo", r -> {
            JsonObject info = pick(r.me(), "duty", "positional", "schoolname", "experience");
            info.addProperty("name", s(r.me(), "surname") + s(r.me(), "name"));
            return info;
        });
        s.str("Teacher/CreateOrUpdateAudit", r -> {
            JsonObject u = r.me();
            for (String k : new String[]{"duty", "experience", "positional", "schoolname"}) {
                u.addProperty(k, r.s(k));
            }
            u.addProperty("surname", "");
            u.addProperty("name", r.s("name"));
            u.addProperty("userType", 1);
            u.addProperty("audited", true);
            return "1";
        });
        s.str("Teacher/AuditUS", r -> b(r.me(), "audited") || i(r.me(), "userType") == 1 ? 1 : -1);
        for (String[] f : new String[][]{{"Email", "emailAddress"}, {"Experience", "experience"},
                {"Introduction", "introduction"}, {"Nickname", "nickName"}}) {
            s.str("Teacher/UpdateUser" + f[0], r -> {
                r.me().addProperty(f[1], r.s(f[0].equals("Email") ? "EmailAddress" : f[0]));
                return "";
            });
        }
    }
}
