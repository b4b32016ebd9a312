// Stand-in for the app's training server: Shop/* (gold mall), Notice/*, UserSignIn/* (class sign-in),
// CloudDisk/*, TencentCloud/* (chat signatures and class group files), Questionnaire/* and QrCodeManage/*
// (with the QR code pictures it names).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static server.CourseApi.map;
import static server.Store.b;
import static server.Store.i;
import static server.Store.o;
import static server.Store.pick;
import static server.Store.s;

final class MiscApi {
    private MiscApi() {
    }

    static List<JsonObject> notices(Req r) {
        int me = r.myId();
        List<JsonObject> list = r.db.where("notices", n -> i(n, "userId") == me);
        java.util.Collections.reverse(list);
        return list;
    }

    /** The user's own disk for id 0, else the disk with that id. */
    static JsonObject disk(Req r, int id) {
        int me = r.myId();
        for (JsonObject d : r.db.all("disks")) {
            if (id == 0 ? i(d, "classId") == 0 && i(d, "userId") == me : i(d, "id") == id) {
                return d;
            }
        }
        return null;
    }

    static JsonObject cloudFile(Req r, JsonObject f) {
        JsonObject item = pick(f, "fileId=id", "fileName", "createTime", "url", "videoImage");
        item.addProperty("fileSize", TrainingServer.content(r.db, s(f, "url").substring(r.db.base.length())).length);
        item.addProperty("isAuthority", 1);
        item.add("docReadSet", ResourceApi.docReadSet(r.db.base, ResourceApi.ext(s(f, "fileName")), "file-" + s(f, "id"), s(f, "fileName")));
        return item;
    }

    static JsonObject saveTo(Req r, JsonObject disk, JsonObject from, boolean cover) {
        List<JsonObject> same = r.db.where("cloudFiles", f -> i(f, "diskId") == i(disk, "id") && s(f, "fileName").equals(s(from, "fileName")));
        if (!same.isEmpty() && !cover) {
            return o("resultId", 1, "message", "存在同名文件");
        }
        same.forEach(f -> r.db.remove("cloudFiles", f));
        JsonObject copy = from.deepCopy();
        copy.addProperty("id", r.db.newId());
        copy.addProperty("diskId", i(disk, "id"));
        copy.addProperty("createTime", Store.now());
        r.db.add("cloudFiles", copy);
        return o("resultId", 0, "message", "添加成功");
    }

    static JsonObject groupFile(Req r, String ext, byte[] data) {
        JsonObject c = r.db.get("classes", r.i("classId"));
        String url = r.db.fileUrl("group." + ext, data);
        return r.db.add("groupFiles", o("id", r.db.newId(), "classId", i(c, "id"), "userId", r.myId(), "fileExtension", ext, "url", url));
    }

    static JsonObject questionnaire(Req r, JsonObject q) {
        JsonObject item = pick(q, "qnId=id", "title", "code");
        item.addProperty("qrCodePath", r.db.base + "/files/qr_questionnaire_" + s(q, "id") + ".png");
        item.addProperty("picTitle", s(q, "title") + "（编号 " + s(q, "code") + "）");
        return item;
    }

    /**
     * The link the app's QR codes carry, as utils.QrCodeUtils.createShareUrl makes it: zendeDex.activity.ScanActivity
     * opens the class of command 1 and the course of command 2; it has no command for a teacher, so a teacher's
     * code (command 3) opens as a link there.
     */
    static String shareUrl(int command, int id) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("Command", command);
        json.put("Info", "{\"id\":" + id + "}");
        return "https://www.edu-portal.example/ScanCode?jsonstr="
                + Base64.getEncoder().encodeToString(TrainingServer.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** The QR code picture (PNG) of /files/qr_class_N.png or qr_teacher_N.png for a class or teacher that exists, else null. */
    static byte[] qrPicture(Store db, String path) {
        Matcher m = Pattern.compile("/files/qr_(class|teacher)_(\\d+)\\.png").matcher(path);
        if (!m.matches()) {
            return null;
        }
        boolean cls = m.group(1).equals("class");
        int id = Integer.parseInt(m.group(2));
        if (db.byId(cls ? "classes" : "experts", id) == null) {
            return null;
        }
        int size = 300;
        try {
            BitMatrix code = new QRCodeWriter().encode(shareUrl(cls ? 1 : 3, id), BarcodeFormat.QR_CODE, size, size,
                    Map.of(EncodeHintType.CHARACTER_SET, "utf-8", EncodeHintType.MARGIN, 1));
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void routes(TrainingServer s) {
        s.b64("Shop/GetShopPage", r -> map(r.page(r.db.all("gifts")), g -> pick(g, "id", "title", "desc", "img", "payMoney", "inventoryNum")));
        s.b64("Shop/GetMyReceiveInfo", r -> r.me().has("receive") ? r.me().get("receive") : new JsonObject());
        s.str("Shop/UdpMyReceiveInfo", r -> {
            r.me().add("receive", o("name", r.s("Name"), "phone", r.s("Phone"), "address", r.s("Address")));
            return "";
        });
        s.str("Shop/CreateExchangeRecord", r -> {
            JsonObject g = r.db.get("gifts", r.i("ShopId"));
            JsonObject u = r.me();
            if (i(g, "inventoryNum") <= 0) {
                return o("output", 0, "newMoney", i(u, "moneyCount"));
            }
            int money = r.db.pay(u, i(g, "payMoney"), "兑换：" + s(g, "title"));
            g.addProperty("inventoryNum", i(g, "inventoryNum") - 1);
            r.db.add("exchanges", o("userId", i(u, "id"), "shopName", s(g, "title"), "payMoney", i(g, "payMoney"), "creationTimeStr", Store.now()));
            return o("output", 1, "newMoney", money);
        });
        s.b64("Shop/MyExchangeRecord", r -> {
            int me = r.myId();
            List<JsonObject> list = map(r.db.where("exchanges", e -> i(e, "userId") == me), e -> pick(e, "shopName", "payMoney", "creationTimeStr"));
            java.util.Collections.reverse(list);
            return r.page(list);
        });

        s.str("Notice/GetNoReadCount", r -> o("output", notices(r).stream().filter(n -> !b(n, "isRead")).count()));
        s.b64("Notice/GetUserNotices", r -> map(r.page(notices(r)), n -> {
            JsonObject item = pick(n, "id", "title", "content", "creationTimeStr=time", "url", "fileType", "modelType", "modelId");
            item.addProperty("isRead", b(n, "isRead"));
            JsonObject q = i(n, "modelType") == 5 ? r.db.byId("questions", i(n, "modelId")) : null;
            item.addProperty("isAnswered", q != null && q.has("answer"));
            return item;
        }));
        s.str("Notice/ReadUserNotice", r -> {
            notices(r).stream().filter(n -> i(n, "id") == r.i("id")).forEach(n -> n.addProperty("isRead", true));
            return "";
        });
        s.str("Notice/ReadAll", r -> {
            notices(r).forEach(n -> n.addProperty("isRead", true));
            return "";
        });
        s.str("Notice/DeleteAll", r -> {
            notices(r).forEach(n -> r.db.remove("notices", n));
            return o("output", 1);
        });
        s.b64("Notice/GetNotices", r -> {
            List<JsonObject> list = new ArrayList<>();
            r.db.get("classes", r.i("ClassId")).getAsJsonArray("notices").forEach(n -> list.add(0, n.getAsJsonObject()));
            return r.page(list);
        });

        s.str("UserSignIn/IsSignIn", r -> r.db.has("classSign", r.myId(), r.i("classId"))
                && r.db.markTime("classSign", r.myId(), r.i("classId")).startsWith(Store.day(System.currentTimeMillis())) ? "true" : "false");
        s.str("UserSignIn/AddUserSingIn", r -> {
            int me = r.myId();
            r.db.get("classes", r.i("classId"));
            r.db.mark("classSign", me, r.i("classId"), false);
            r.db.mark("classSign", me, r.i("classId"), true);
            return "true";
        });

        s.raw("CloudDisk/GetCloudDiskClassList", r -> {
            int me = r.myId();
            return map(r.db.where("disks", d -> r.db.has("member", me, i(d, "classId"))), d -> pick(d, "cloudDiskId=id", "cloudDiskImg", "cloudDiskName"));
        });
        s.raw("CloudDisk/GetCloudDiskFileList", r -> {
            JsonObject d = disk(r, r.i("cloudDiskId"));
            return d == null ? new JsonArray() : TrainingServer.GSON.toJsonTree(map(r.db.where("cloudFiles", f -> i(f, "diskId") == i(d, "id")), f -> cloudFile(r, f)));
        });
        s.str("CloudDisk/IsExistMyCloudDisk", r -> disk(r, 0) != null ? "1" : "0");
        s.str("CloudDisk/CreateMyCloudDisk", r -> {
            JsonObject u = r.me();
            if (disk(r, 0) == null) {
                r.db.add("disks", o("id", r.db.newId(), "classId", 0, "userId", i(u, "id"), "cloudDiskName", "我的云盘", "cloudDiskImg", s(u, "headImage")));
            }
            return "1";
        });
        s.str("CloudDisk/UploadCloudDiskFileByStream", r -> {
            r.myId();
            if (r.files.isEmpty()) {
                throw Req.fail("没有文件");
            }
            return r.db.fileUrl(r.files.get(0).name, r.files.get(0).data);
        });
        s.str("CloudDisk/SaveCloudDiskUploadResource", r -> {
            JsonObject d = disk(r, r.i("cloudDiskId"));
            if (d == null) {
                return o("resultId", -1, "message", "云盘未开通");
            }
            r.db.add("cloudFiles", o("id", r.db.newId(), "diskId", i(d, "id"), "fileName", r.s("fileName"), "createTime", Store.now(), "url", r.s("fileUrl")));
            return o("resultId", 0, "message", "上传成功");
        });
        s.str("CloudDisk/GetCloudDiskIdByClassId", r -> r.db.where("disks", d -> i(d, "classId") == r.i("classId")).stream().mapToInt(d -> i(d, "id")).findFirst().orElse(0));
        s.str("CloudDisk/EditCloudDiskFileName", r -> {
            r.myId();
            r.db.get("cloudFiles", r.i("fileId")).addProperty("fileName", r.s("fileName"));
            return "1";
        });
        s.str("CloudDisk/DelCloudDiskFile", r -> {
            r.myId();
            r.db.remove("cloudFiles", r.db.get("cloudFiles", r.i("fileId")));
            return "1";
        });
        s.str("CloudDisk/SaveToCloudDisk", r -> {
            JsonObject d = disk(r, r.i("cloudDiskId"));
            if (d == null) {
                return o("resultId", -1, "message", "云盘未开通");
            }
            JsonObject result = saveTo(r, d, r.db.get("cloudFiles", r.i("fileId")), r.b("isCover"));
            return r.b("isCover") ? s(result, "message") : result;
        });
        s.str("CloudDisk/ResourceSaveToCloudDisk", r -> {
            JsonObject d = disk(r, r.i("cloudDiskId"));
            if (d == null) {
                return o("resultId", -1, "message", "云盘未开通");
            }
            JsonObject owner = CourseApi.ownerOf(r.db, r.i("resourceId"));
            if (owner == null) {
                throw Req.fail("内容不存在或已删除");
            }
            JsonObject p = CourseApi.periods(owner).stream().filter(x -> i(x, "periodId") == r.i("resourceId")).findFirst().get();
            return saveTo(r, d, o("fileName", s(p, "title") + "." + s(p, "fileExtension"), "url", s(p, "fileUrl")), true);
        });

        for (String path : new String[]{"TencentCloud/CheckRegister", "TencentCloud/GetUsersig"}) {
            s.raw(path, r -> {
                JsonObject u = r.db.user(r.s("identifier"));
                if (u == null) {
                    throw Req.fail("用户不存在");
                }
                // In this stub the usersig is only the text "sig-" joined to the user name and the
                // hash of the token, not a Tencent Cloud IM UserSig, which is a signature made
                // with the app's secret key and checked by the IM service at login, so the IM
                // service would not accept this value.
                return o("usersig", "sig-" + s(u, "userName") + "-" + s(u, "token").hashCode(), "spzxUserName", s(u, "nickName"));
            });
        }
        s.raw("TencentCloud/GetGroupResourceInfo", r -> {
            int classId = i(r.db.get("classes", r.i("ClassId")), "id");
            JsonArray photos = new JsonArray(), videos = new JsonArray();
            for (JsonObject f : r.db.where("groupFiles", f -> i(f, "classId") == classId)) {
                if (s(f, "fileExtension").equals("mp4")) {
                    videos.add(o("resourceId", i(f, "id"), "fileUrl", s(f, "url"), "fileExtension", ".mp4", "thumbnailPath", r.db.base + "/files/video_thumb.png"));
                } else {
                    photos.add(o("thumb", s(f, "url"), "thumbBig", s(f, "url")));
                }
            }
            return o("photos", photos, "videos", videos, "photoCount", String.valueOf(photos.size()),
                    "videoCount", String.valueOf(videos.size()), "dataCount", String.valueOf(photos.size() + videos.size()));
        });
        s.str("TencentCloud/SetGroupResource", r -> {
            groupFile(r, r.s("fileExtension").replace(".", "").toLowerCase(), Base64.getMimeDecoder().decode(r.s("fileInfo")));
            return "true";
        });
        s.str("TencentCloud/SetGroupResourceByStream", r -> {
            if (r.files.isEmpty()) {
                throw Req.fail("没有文件");
            }
            Req.Upload f = r.files.get(0);
            groupFile(r, ResourceApi.ext(f.name), f.data);
            return "true";
        });

        s.b64("Questionnaire/GetQuestionnaireList", r -> {
            int me = r.myId();
            return map(r.page(r.db.where("questionnaires", q -> i(q, "userId") == me)), q -> questionnaire(r, q));
        });
        s.b64("Questionnaire/AddQuestionnaire", r -> {
            int id = r.db.newId();
            return questionnaire(r, r.db.add("questionnaires", o("id", id, "userId", r.myId(), "title", r.s("title"),
                    "code", String.valueOf(id * 7 + 100000), "questions", new JsonArray())));
        });
        s.b64("Questionnaire/GetQuestionListByQuestionnaireId", r -> r.db.get("questionnaires", r.i("Id")).get("questions"));
        s.str("Questionnaire/AddQuestion", r -> {
            JsonObject q = r.db.get("questionnaires", r.i("questionnaireId"));
            JsonElement list = JsonParser.parseString(r.s("questionsStr").isEmpty() ? "[]" : r.s("questionsStr"));
            q.add("questions", list);
            return "";
        });
        s.str("Questionnaire/DeleteQuestionnaire", r -> {
            int me = r.myId();
            r.db.where("questionnaires", q -> i(q, "id") == r.i("id") && i(q, "userId") == me).forEach(q -> r.db.remove("questionnaires", q));
            return "";
        });
        s.str("Questionnaire/ClearTransferResult", r -> {
            r.db.get("questionnaires", r.i("id")).add("answers", new JsonArray());
            return "";
        });

        s.b64("QrCodeManage/GetQrCodeCourseList", r -> map(r.page(r.db.all("classes")), c -> {
            JsonObject item = pick(c, "id", "title=name", "desc=summary", "source", "courseImage=logo");
            item.addProperty("qrCodePath", r.db.base + "/files/qr_class_" + s(c, "id") + ".png");
            return item;
        }));
        s.b64("QrCodeManage/GetQrCodeTeacherList", r -> map(r.page(r.db.all("experts")), e -> {
            JsonObject u = r.db.byId("users", i(e, "userId"));
            JsonObject item = pick(e, "id", "name=dvName", "desc=fieldIntroduced", "headImage=identificationPhoto");
            item.addProperty("positional", s(u, "positional"));
            item.addProperty("qrCodePath", r.db.base + "/files/qr_teacher_" + s(e, "id") + ".png");
            return item;
        }));
    }
}
