/*
 * Each endpoint method takes one parsed Request and returns an Object: either a JsonObject built
 * with ok, failure, answer or notLogin, or a Raw carrying a file, an HTML page or an error status.
 * The data of the shared Store supplies users, doctors, consultations, articles, dictionaries and
 * pages. Its records, sessions, files and calls are read and changed in place, so a read mark,
 * recall or upload made by one request is seen by the next. Several methods read
 * request.session.user without a null check, so they rely on a session being present. The IM and
 * video poll methods hand Store a wait of at most 30 seconds.
 */
package server;

/*
 * A local stand-in for the hospital's API server (the real one can't be had): the answer of each
 * endpoint, computed from the request and the state in Store. JSON answers have the app's
 * ReturnBase shape: code "success" with data, or "failure" with a message the app shows, or
 * "notLogin" when a request that needs a signed-in user has no valid authorization token. The
 * sign-in service is a plain stand-in that checks the password (AES/ECB, Base64, as the app sends
 * it) or the SMS code (printed, not sent) against the users of the data file.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import server.ApiServer.Request;
import server.Store.Record;
import server.Store.RelayEvent;
import server.Store.StoredFile;

import static server.Store.num;
import static server.Store.str;

public class Handlers {
    private final Store store;
    private byte[] apk;

    Handlers(Store store) {
        this.store = store;
    }

    /** An answer that is not JSON of status 200: a file, a page or an error status. */
    static class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;
        final String fileName;

        Raw(int status, String contentType, byte[] bytes, String fileName) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
            this.fileName = fileName;
        }
    }

    static JsonObject answer(String code, String msg) {
        return obj("code", code, "msg", msg);
    }

    static JsonObject ok(JsonElement data) {
        JsonObject answer = answer("success", "成功");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    static JsonObject failure(String msg) {
        return answer("failure", msg);
    }

    static JsonObject notLogin() {
        return answer("notLogin", "登录已失效，请重新登录");
    }

    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                object.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else if (value != null) {
                object.addProperty(key, value.toString());
            }
        }
        return object;
    }

    /** One page of the list: start is the page number from 1, limit its size. */
    static <T> List<T> page(List<T> all, Request request, int defaultLimit) {
        int limit = request.intParam("limit", defaultLimit);
        limit = limit > 0 ? limit : defaultLimit;
        int from = Math.min(all.size(), (Math.max(1, request.intParam("start", 1)) - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private boolean isSystem(Record record) {
        return store.systemAccount.equals(record.fromAccount);
    }

    // ---- sign-in ----

    Object passwordLogin(Request request) {
        String username = request.param("username");
        String password = request.param("password");
        if (username == null || password == null) {
            return failure("请输入手机号和密码");
        }
        JsonObject user = store.find("users", "telNo", username);
        String plain = decryptPassword(password);
        if (user == null || plain == null || !plain.equals(str(user, "password"))) {
            return failure("手机号或密码错误");
        }
        return signedIn(store.login(user));
    }

    /** The password as the app sends it: AES/ECB/PKCS5 with the shared key, then Base64. */
    private String decryptPassword(String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = str(store.data.getAsJsonObject("signIn"), "aesKey").getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    Object smsLogin(Request request) {
        String telNo = request.param("phoneNumber");
        JsonObject user = store.find("users", "telNo", telNo);
        if (user == null) {
            return failure("该手机号未注册");
        }
        if (!store.useSmsCode(telNo, request.param("verificationCode"))) {
            return failure("验证码错误或已过期");
        }
        return signedIn(store.login(user));
    }

    private static JsonObject signedIn(Store.Session session) {
        return ok(obj("authorization", session.token, "authLoginId", session.loginId));
    }

    /** Makes a 6-digit code for the phone and prints it instead of sending an SMS. */
    Object authCode(Request request) {
        String telNo = request.param("telNo");
        if (telNo == null || !telNo.matches("1\\d{10}")) {
            return failure("手机号格式不正确");
        }
        String useType = request.param("useType");
        if ("1".equals(useType) && store.find("users", "telNo", telNo) == null) {
            return failure("该手机号未注册");
        }
        int minutes = num(store.data.getAsJsonObject("signIn"), "smsCodeMinutes", 5);
        String code = store.newSmsCode(telNo, minutes);
        System.out.println("[sms] code for " + telNo + " (useType " + useType + "): " + code + ", valid " + minutes + " min");
        return answer("success", "验证码已发送");
    }

    Object logout(Request request) {
        if (request.session != null) {
            store.sessions.remove(request.session.token);
            // a poll of the session's IM user ends: its sig has expired
            store.notifyAll();
        }
        return ok(new JsonArray());
    }

    Object userInfo(Request request) {
        JsonObject user = request.session.user;
        JsonObject self = store.patient(str(user, "pid"));
        return ok(obj("userId", str(user, "userId"), "memberName", str(self, "memberName"), "telNo", str(user, "telNo"),
                "fileId", str(user, "fileId"), "pid", str(user, "pid"), "mid", str(user, "mid"),
                "comFlag", num(user, "comFlag", 1), "imUserSign", request.session.imSig, "userIdSign", str(user, "imId"),
                "services", store.array("services")));
    }

    // ---- messages and read marks ----

    Object unread(Request request) {
        String im = str(request.session.user, "imId");
        int doctors = 0;
        int system = 0;
        for (Record record : store.records) {
            if (im.equals(record.toAccount) && record.readStatus == 0 && record.isSuccess != 4) {
                if (isSystem(record)) {
                    system++;
                } else {
                    doctors++;
                }
            }
        }
        return ok(obj("mineDocUnreads", doctors, "sysmsgUnreads", system));
    }

    private List<Record> between(String doctorId, String pid) {
        List<Record> chat = new ArrayList<>();
        for (Record record : store.records) {
            if (!isSystem(record) && ((doctorId.equals(record.fromId) && pid.equals(record.toId))
                    || (pid.equals(record.fromId) && doctorId.equals(record.toId)))) {
                chat.add(record);
            }
        }
        return chat;
    }

    private static int indexOf(List<Record> records, String mscUniqueid) {
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).mscUniqueid.equals(mscUniqueid)) {
                return i;
            }
        }
        return -1;
    }

    /** System messages (loginRoleId 0, newest first, by page) or the chat with a doctor (older than the cursor). */
    Object chats(Request request) {
        JsonObject user = request.session.user;
        String im = str(user, "imId");
        List<Record> chosen = new ArrayList<>();
        if ("0".equals(request.param("loginRoleId"))) {
            for (Record record : store.records) {
                if (isSystem(record) && im.equals(record.toAccount)) {
                    chosen.add(0, record);
                }
            }
            chosen = page(chosen, request, 15);
        } else {
            String doctorId = request.param("id");
            String pid = request.param("pid");
            if (doctorId == null || pid == null) {
                return failure("缺少医生或就诊人");
            }
            if (!store.ownsPatient(user, pid)) {
                return failure("无权查看该聊天记录");
            }
            List<Record> chat = between(doctorId, pid);
            String cursor = request.param("mscUniqueid");
            int end = cursor == null ? chat.size() : Math.max(0, indexOf(chat, cursor));
            int limit = Math.max(1, request.intParam("limit", 15));
            chosen = chat.subList(Math.max(0, end - limit), end);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Record record : chosen) {
            rows.add(row(record, im));
        }
        return ok(obj("data", array(rows)));
    }

    private static JsonObject row(Record record, String im) {
        JsonArray body = new JsonArray();
        body.add(obj("msgType", "TIMCustomElem", "content", obj("data", record.payload, "desc", record.desc)));
        return obj("fileId", record.fileId, "fromAccount", record.fromAccount, "fromFileId", record.fromFileId,
                "fromId", record.fromId, "fromType", record.fromType, "isMineFlag", im.equals(record.fromAccount) ? 1 : 0,
                "isSuccess", record.isSuccess, "mesrecId", String.valueOf(record.mesrecId), "mscUniqueid", record.mscUniqueid,
                "msgContent", obj("msgBody", body).toString(), "msgType", record.msgType, "ocrecId", record.ocrecId,
                "readStatus", record.readStatus, "sendTime", String.valueOf(record.sendTime), "toAccount", record.toAccount,
                "toFileId", record.toFileId, "toId", record.toId, "toType", record.toType, "desc", record.desc);
    }

    /** Marks read all the user's system messages (loginRoleId 0) or all the doctors' messages. */
    Object chatsSetRead(Request request) {
        String im = str(request.session.user, "imId");
        boolean system = "0".equals(request.param("loginRoleId"));
        int marked = 0;
        for (Record record : store.records) {
            if (im.equals(record.toAccount) && record.readStatus == 0 && isSystem(record) == system) {
                record.readStatus = 1;
                marked++;
            }
        }
        return ok(new JsonPrimitive(marked));
    }

    /** Marks read one message (mscUniqueid) or every doctor's message of the consultation. */
    Object msgStatusUpdate(Request request) {
        String im = str(request.session.user, "imId");
        String ocRecId = request.var(0);
        String mscUniqueid = request.param("mscUniqueid");
        int marked = 0;
        boolean found = false;
        for (Record record : store.records) {
            if (!im.equals(record.toAccount)) {
                continue;
            }
            boolean chosen = mscUniqueid != null ? record.mscUniqueid.equals(mscUniqueid)
                    : ocRecId.equals(record.ocrecId) && !isSystem(record);
            found |= chosen;
            if (chosen && record.readStatus == 0) {
                record.readStatus = 1;
                marked++;
            }
        }
        if (mscUniqueid != null && !found) {
            return failure("消息不存在");
        }
        return ok(new JsonPrimitive(marked));
    }

    /**
     * Recalls the user's own message sent within 2 minutes and tells the receiver through the relay.
     * The app names itself by its user id (fromAccount) and the message by mscUniqueid; its
     * toAccount is the record's contact, which for a record loaded from the server is the user.
     */
    Object revocation(Request request) {
        String im = str(request.session.user, "imId");
        String from = request.param("fromAccount");
        Record record = store.record(request.param("mscUniqueid"));
        if (record == null || !im.equals(record.fromAccount)
                || !(im.equals(from) || str(request.session.user, "userId").equals(from))) {
            return failure("消息不存在");
        }
        if (Store.nowSeconds() - record.sendTime > 120) {
            return failure("发送超过2分钟的消息不能撤回");
        }
        record.isSuccess = 4;
        RelayEvent event = new RelayEvent();
        event.kind = "revoked";
        event.msgID = record.mscUniqueid;
        event.from = record.fromAccount;
        event.to = record.toAccount;
        event.time = Store.nowSeconds();
        store.enqueue(event);
        return ok(null);
    }

    // ---- doctors, consultations, hospital ----

    private String serviceTypeName(int type) {
        JsonObject dictionary = store.data.getAsJsonObject("dictionaries").getAsJsonObject("T_HA_DIC_INHOS_SERVICETYPE");
        for (JsonElement row : dictionary.getAsJsonArray("rows")) {
            if (String.valueOf(type).equals(str(row.getAsJsonObject(), "INHOS_SERVICETYPE_ID"))) {
                return str(row.getAsJsonObject(), "INHOS_SERVICETYPE_NAME");
            }
        }
        return null;
    }

    private String deptName(JsonObject doctor) {
        return str(store.find("departments", "deptId", str(doctor, "deptId")), "deptName");
    }

    /** A consultation's status: one in progress (3) whose end time has passed waits for evaluation (4). */
    private int status(JsonObject consultation) {
        int status = num(consultation, "ocStatus", 0);
        if (status == 3 && consultation.has("endMinutes") && System.currentTimeMillis() > store.millisAt(consultation, "endMinutes")) {
            return 4;
        }
        return status;
    }

    private JsonObject doctorRow(JsonObject doctor) {
        return obj("doctorId", str(doctor, "doctorId"), "doctorName", str(doctor, "doctorName"),
                "titleName", str(doctor, "titleName"), "deptName", deptName(doctor), "docfileId", str(doctor, "fileId"),
                "goodAt", str(doctor, "goodAt"), "docImId", str(doctor, "imId"), "loginRoleId", num(doctor, "loginRoleId", 2),
                "chatAmountStr", str(doctor, "chatAmount"), "videoAmountStr", str(doctor, "videoAmount"),
                "phoneAmountStr", str(doctor, "phoneAmount"), "chatStatus", num(doctor, "chatStatus", 0),
                "videoStatus", num(doctor, "videoStatus", 0), "phoneStatus", num(doctor, "phoneStatus", 0));
    }

    /** typeId 1: the doctors of the user's consultations, latest activity first; typeId 2: the followed doctors. */
    Object docList(Request request) {
        JsonObject user = request.session.user;
        String im = str(user, "imId");
        List<JsonObject> rows = new ArrayList<>();
        if ("1".equals(request.param("typeId"))) {
            for (JsonObject consultation : store.list("consultations")) {
                if (!store.ownsPatient(user, str(consultation, "pid"))) {
                    continue;
                }
                JsonObject doctor = store.doctor(str(consultation, "doctorId"));
                JsonObject patient = store.patient(str(consultation, "pid"));
                String ocRecId = str(consultation, "ocRecId");
                Record last = null;
                int unread = 0;
                for (Record record : store.records) {
                    if (ocRecId.equals(record.ocrecId) && !isSystem(record)) {
                        last = record;
                        unread += im.equals(record.toAccount) && record.readStatus == 0 && record.isSuccess != 4 ? 1 : 0;
                    }
                }
                int type = num(consultation, "inhosServicetypeId", 1);
                JsonObject row = doctorRow(doctor);
                row.addProperty("memberName", str(patient, "memberName"));
                row.addProperty("pid", str(patient, "pid"));
                row.addProperty("memFileId", str(patient, "fileId"));
                row.addProperty("inhosServicetypeId", type);
                row.addProperty("inhosServicetypeName", serviceTypeName(type));
                row.addProperty("ocStatus", status(consultation));
                row.addProperty("ocrecId", ocRecId);
                row.addProperty("modeId", num(consultation, "modeId", 1));
                row.addProperty("meetingNo", str(consultation, "meetingNo"));
                row.addProperty("meetingPwd", str(consultation, "meetingPwd"));
                row.addProperty("unNum", unread);
                long activity = last != null ? last.sendTime : store.millisAt(consultation, "startMinutes") / 1000;
                row.addProperty("activity", activity);
                if (last != null) {
                    row.addProperty("lastMsg", last.isSuccess == 4 ? "[消息已撤回]" : last.desc);
                    row.addProperty("sendTime", String.valueOf(last.sendTime));
                }
                rows.add(row);
            }
            rows.sort(Comparator.comparingLong((JsonObject row) -> row.get("activity").getAsLong()).reversed());
            rows.forEach(row -> row.remove("activity"));
        } else if ("2".equals(request.param("typeId"))) {
            for (JsonElement doctorId : user.getAsJsonArray("follows")) {
                rows.add(doctorRow(store.doctor(doctorId.getAsString())));
            }
        } else {
            return failure("typeId 不正确");
        }
        return ok(array(page(rows, request, 15)));
    }

    private JsonObject article(JsonObject article, Request request) {
        String url = str(article, "articleUrl");
        if (url != null && url.startsWith("/")) {
            url = "http://" + request.host() + url;
        }
        long updated = store.startMillis / 1000 - article.get("minutesAgo").getAsLong() * 60;
        return obj("articleFlag", num(article, "articleFlag", 0), "articleRecId", str(article, "articleRecId"),
                "articleTitle", str(article, "articleTitle"), "articleTypeName", str(article, "articleTypeName"),
                "articleUrl", url, "updateTime", String.valueOf(updated), "fileId", str(article, "fileId"));
    }

    /** Banners, the newest 20 articles and the notice of the hospital. */
    Object noticeInfo(Request request) {
        JsonObject org = store.org();
        if (!request.var(0).equals(str(org, "orgId"))) {
            return failure("未找到该医院");
        }
        List<JsonObject> articles = store.list("articles");
        articles.sort(Comparator.comparingLong(article -> article.get("minutesAgo").getAsLong()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject article : articles.subList(0, Math.min(20, articles.size()))) {
            rows.add(article(article, request));
        }
        return ok(obj("articleCount", articles.size(), "noticeContent", str(org, "noticeContent"),
                "articleList", array(rows), "fileList", org.getAsJsonArray("banners")));
    }

    /** The signed-in account and its patients. */
    Object memberPatients(Request request) {
        JsonObject user = request.session.user;
        String pid = request.param("pid");
        if (pid != null && !store.ownsPatient(user, pid)) {
            return failure("无权查看该就诊人");
        }
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject patient : store.members(user)) {
            members.add(obj("familyRelatName", str(patient, "familyRelatName"), "hsCard", num(patient, "hsCard", 0),
                    "idNo", str(patient, "idNo"), "memberName", str(patient, "memberName"), "pid", str(patient, "pid"),
                    "sexStr", str(patient, "sexStr"), "telNo", str(patient, "telNo")));
        }
        return ok(obj("fileId", str(user, "fileId"), "hvCard", num(user, "hvCard", 0),
                "memberName", str(store.patient(str(user, "pid")), "memberName"), "membs", array(members),
                "telNo", str(user, "telNo")));
    }

    /** The find-a-doctor page: the hospital, departments and diseases, and one page of doctors. */
    Object mainPage(Request request) {
        JsonObject org = store.org();
        if (request.param("orgId") != null && !request.param("orgId").equals(str(org, "orgId"))) {
            return failure("未找到该医院");
        }
        JsonArray follows = request.session != null ? request.session.user.getAsJsonArray("follows") : new JsonArray();
        List<JsonObject> doctors = new ArrayList<>();
        for (JsonObject doctor : store.list("doctors")) {
            int served = 0;
            for (JsonObject consultation : store.list("consultations")) {
                served += str(doctor, "doctorId").equals(str(consultation, "doctorId")) ? 1 : 0;
            }
            JsonArray services = new JsonArray();
            String[][] kinds = {{"chatStatus", "图文问诊"}, {"videoStatus", "视频问诊"}, {"phoneStatus", "电话问诊"}};
            for (String[] kind : kinds) {
                if (num(doctor, kind[0], 0) == 1) {
                    services.add(kind[1]);
                }
            }
            doctors.add(obj("attentionFlag", follows.contains(doctor.get("doctorId")) ? 1 : 0, "deptId", str(doctor, "deptId"),
                    "deptName", deptName(doctor), "docProfile", str(doctor, "docProfile"), "doctorId", str(doctor, "doctorId"),
                    "doctorName", str(doctor, "doctorName"), "evaList", new JsonArray(), "fileId", str(doctor, "fileId"),
                    "goodAt", str(doctor, "goodAt"), "satify", str(doctor, "satisfaction"), "serviceCount", served,
                    "servicelist", services, "titleId", str(doctor, "titleId"), "titleName", str(doctor, "titleName"),
                    "totalEva", 0, "treatTimeStr", str(doctor, "treatTime")));
        }
        List<JsonObject> depts = new ArrayList<>();
        for (JsonObject dept : store.list("departments")) {
            depts.add(obj("busdeptId", str(dept, "busdeptId"), "deptId", str(dept, "deptId"), "deptName", str(dept, "deptName"),
                    "fileId", str(dept, "fileId"), "orgId", str(org, "orgId")));
        }
        JsonObject orgInfo = obj("gradeName", str(org, "gradeName"), "medclassId", num(org, "medclassId", 0),
                "medclassName", str(org, "medclassName"), "orgId", str(org, "orgId"), "orgName", str(org, "orgName"),
                "orgPic", str(org, "orgPic"), "telNo", str(org, "telNo"));
        return ok(obj("orgInfo", orgInfo, "doctorsCount", doctors.size(), "diseases", store.array("diseases"),
                "doctors", array(page(doctors, request, 15)), "recomDepts", array(depts)));
    }

    /** Records a call to the hospital's hotline and answers its number. */
    Object saveRec(Request request) {
        JsonObject org = store.org();
        if (!request.var(0).equals(str(org, "orgId"))) {
            return failure("未找到该医院");
        }
        store.calls.add(obj("kind", "hotline", "userId", request.session != null ? str(request.session.user, "userId") : null,
                "time", Store.format(System.currentTimeMillis())));
        return ok(obj("telNo", str(org, "telNo")));
    }

    /** Records the phone consultation's call, allowed only within its agreed time. */
    Object saveCallDoctorRec(Request request) {
        JsonObject consultation = store.ownConsultation(request.session.user, request.var(0));
        if (consultation == null) {
            return failure("问诊不存在");
        }
        if (num(consultation, "inhosServicetypeId", 0) != 3) {
            return failure("该问诊不是电话问诊");
        }
        long now = System.currentTimeMillis();
        if (status(consultation) != 3 || now < store.millisAt(consultation, "callStartMinutes")
                || now > store.millisAt(consultation, "callEndMinutes")) {
            return failure("请在约定的通话时间内拨打电话");
        }
        store.calls.add(obj("kind", "doctorCall", "ocRecId", str(consultation, "ocRecId"), "time", Store.format(now)));
        return ok(obj("telNo", str(store.org(), "telNo")));
    }

    /** Records that the patient enters the video room, allowed from the agreed time on. */
    Object enterVideo(Request request) {
        JsonObject consultation = store.ownConsultation(request.session.user, request.var(0));
        if (consultation == null) {
            return failure("问诊不存在");
        }
        if (num(consultation, "inhosServicetypeId", 0) != 2) {
            return failure("该问诊不是视频问诊");
        }
        long now = System.currentTimeMillis();
        if (status(consultation) != 3 || now < store.millisAt(consultation, "videoMinutes")) {
            return failure("未到视频问诊时间");
        }
        store.calls.add(obj("kind", "video", "ocRecId", str(consultation, "ocRecId"), "time", Store.format(now)));
        return ok(obj("meetingNo", str(consultation, "meetingNo"), "meetingPwd", str(consultation, "meetingPwd")));
    }

    /** The consultation with the patient and the doctor (InquiryDetailBean). */
    Object ocInfo(Request request) {
        JsonObject user = request.session.user;
        JsonObject consultation = store.ownConsultation(user, request.var(0));
        if (consultation == null) {
            return failure("问诊不存在");
        }
        JsonObject doctor = store.doctor(str(consultation, "doctorId"));
        JsonObject patient = store.patient(str(consultation, "pid"));
        JsonObject last = consultation;
        for (JsonObject other : store.list("consultations")) {
            if (str(other, "pid").equals(str(patient, "pid")) && str(other, "doctorId").equals(str(doctor, "doctorId"))) {
                last = other;
            }
        }
        return ok(obj("inhosServicetypeId", num(consultation, "inhosServicetypeId", 1), "lastOcrecId", str(last, "ocRecId"),
                "lastOcStatus", status(last), "orgId", str(store.org(), "orgId"), "doctorId", str(doctor, "doctorId"),
                "memFileId", str(patient, "fileId"), "loginRoleId", num(doctor, "loginRoleId", 2), "pid", str(patient, "pid"),
                "mid", str(patient, "mid"), "memberName", str(patient, "memberName"), "curOcrecId", str(consultation, "ocRecId"),
                "modeId", num(consultation, "modeId", 1), "meetingNo", str(consultation, "meetingNo"),
                "curOcStatus", status(consultation), "memImId", str(user, "imId"), "docFileId", str(doctor, "fileId"),
                "meetingPwd", str(consultation, "meetingPwd"), "doctorName", str(doctor, "doctorName"),
                "videoTimeStr", store.timeAt(consultation, "videoMinutes"), "docImId", str(doctor, "imId")));
    }

    /** The chat's tip bar (ChatTopTip): status and the agreed times. */
    Object ocTip(Request request) {
        JsonObject consultation = store.ownConsultation(request.session.user, request.var(0));
        if (consultation == null) {
            return failure("问诊不存在");
        }
        return ok(obj("ocStatus", status(consultation), "inhosServicetypeId", num(consultation, "inhosServicetypeId", 1),
                "endTime", store.timeAt(consultation, "endMinutes"), "videoTime", store.timeAt(consultation, "videoMinutes"),
                "callStartTime", store.timeAt(consultation, "callStartMinutes"),
                "callEndTime", store.timeAt(consultation, "callEndMinutes")));
    }

    // ---- app update ----

    Object newestVersion(Request request) {
        JsonObject version = store.data.getAsJsonObject("appVersion");
        if (!request.var(0).equals(str(version, "svnappId"))) {
            return failure("未找到该应用");
        }
        int current;
        try {
            current = Integer.parseInt(request.var(1));
        } catch (NumberFormatException e) {
            return failure("版本号不正确");
        }
        // fileSize in MB: the app shows it followed by "M"
        return ok(obj("fileSize", String.format("%.2f", apk().length / 1048576.0), "forceFlag", str(version, "forceFlag"),
                "isNewest", current >= num(version, "svnNo", 0) ? 1 : 0, "svnComment", str(version, "svnComment"),
                "svnName", str(version, "svnName"), "svnNo", str(version, "svnNo"), "svnappId", str(version, "svnappId")));
    }

    Object newestDownload(Request request) throws IOException {
        JsonObject version = store.data.getAsJsonObject("appVersion");
        if (!request.var(0).equals(str(version, "svnappId"))) {
            return new Raw(404, "application/json; charset=utf-8", failure("未找到该应用").toString().getBytes(StandardCharsets.UTF_8), null);
        }
        return new Raw(200, "application/vnd.android.package-archive", apk(), "patient-" + str(version, "svnName") + ".apk");
    }

    /** A small package (a zip, like an APK) standing for the newest version of the app. */
    private byte[] apk() {
        if (apk == null) {
            JsonObject version = store.data.getAsJsonObject("appVersion");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("Placeholder package of the patient app " + str(version, "svnName") + " (" + str(version, "svnNo")
                        + "), served by the local stand-in of the hospital's API server.\n" + str(version, "svnComment") + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            apk = bytes.toByteArray();
        }
        return apk;
    }

    // ---- files ----

    private static String contentType(ApiServer.Upload upload) {
        if (upload.contentType != null && !upload.contentType.equals("application/octet-stream")) {
            return upload.contentType;
        }
        String guessed = URLConnection.guessContentTypeFromName(upload.fileName);
        return guessed != null ? guessed : "application/octet-stream";
    }

    /** A file of the chat (picture or video) uploaded for the consultation; answers its id. */
    Object chatFileUpload(Request request) {
        String ocRecId = request.param("ocRecId");
        if (store.ownConsultation(request.session.user, ocRecId) == null) {
            return failure("问诊不存在");
        }
        ApiServer.Upload upload = request.files.get("file");
        if (upload == null) {
            return failure("没有上传文件");
        }
        return ok(new JsonPrimitive(store.saveFile(upload.fileName, contentType(upload), upload.bytes, ocRecId).fileId));
    }

    /** Any file (fileType 1 picture, 2 voice); answers its id. */
    Object fileUpload(Request request) {
        ApiServer.Upload upload = request.files.get("file");
        if (upload == null) {
            return failure("没有上传文件");
        }
        return ok(new JsonPrimitive(store.saveFile(upload.fileName, contentType(upload), upload.bytes, null).fileId));
    }

    /** A file, for a signed-in user (the token in the headers or the query); 401 without one. */
    Object fileDownload(Request request) {
        if (request.session == null) {
            return new Raw(401, "application/json; charset=utf-8", notLogin().toString().getBytes(StandardCharsets.UTF_8), null);
        }
        return pictureDownload(request);
    }

    /** A file for the app's image loader, which sends no token. */
    Object pictureDownload(Request request) {
        StoredFile file = store.files.get(request.var(0));
        if (file == null) {
            return new Raw(404, "application/json; charset=utf-8", failure("文件不存在").toString().getBytes(StandardCharsets.UTF_8), null);
        }
        return new Raw(200, file.contentType, file.bytes, null);
    }

    /** fileType of a chat record's file, as the message types 40100x: 2 picture, 4 video, 0 neither (voice). */
    private int mediaType(Record record) {
        StoredFile file = record.fileId == null ? null : store.files.get(record.fileId);
        if (file != null && file.contentType.startsWith("video/")) {
            return 4;
        }
        return (file != null && file.contentType.startsWith("image/")) || record.msgType == 401002 ? 2 : 0;
    }

    /**
     * The pictures and videos of the chat with a doctor, in sending order: queryType 0 those around
     * the cursor mscUniqueId, 1 those after it, -1 those before it (nearest first).
     */
    Object chatMedia(Request request) {
        String doctorId = request.param("doctorId");
        String pid = request.param("pid");
        if (doctorId == null || pid == null || !store.ownsPatient(request.session.user, pid)) {
            return failure("无权查看该聊天记录");
        }
        List<Record> media = new ArrayList<>();
        for (Record record : between(doctorId, pid)) {
            if (record.fileId != null && record.isSuccess != 4 && mediaType(record) > 0) {
                media.add(record);
            }
        }
        int limit = Math.max(1, request.intParam("limit", 20));
        int queryType = request.intParam("queryType", 0);
        int at = indexOf(media, request.param("mscUniqueId"));
        List<Record> chosen = new ArrayList<>();
        if (queryType == 1 && at >= 0) {
            chosen.addAll(media.subList(at + 1, Math.min(media.size(), at + 1 + limit)));
        } else if (queryType == -1 && at >= 0) {
            chosen.addAll(media.subList(Math.max(0, at - limit), at));
            Collections.reverse(chosen);
        } else if (queryType == 0) {
            int from = at < 0 ? Math.max(0, media.size() - limit) : Math.max(0, at - limit / 2);
            chosen.addAll(media.subList(from, Math.min(media.size(), from + limit)));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Record record : chosen) {
            rows.add(obj("fileId", record.fileId, "fileType", mediaType(record), "mscUniqueId", record.mscUniqueid));
        }
        return ok(array(rows));
    }

    // ---- dictionaries ----

    /** The versions of the dictionaries asked for by dicCodes (all when none is given). */
    Object dictVersions(Request request) {
        List<String> codes = request.params("dicCodes");
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> dictionary : store.data.getAsJsonObject("dictionaries").entrySet()) {
            if (codes.isEmpty() || codes.contains(dictionary.getKey())) {
                rows.add(obj("dicCode", dictionary.getKey(), "version", str(dictionary.getValue().getAsJsonObject(), "version")));
            }
        }
        return ok(array(rows));
    }

    /** The rows of the dictionary's latest edition, each a map of column code to text. */
    Object dictLatestEdition(Request request) {
        JsonObject dictionaries = store.data.getAsJsonObject("dictionaries");
        if (!dictionaries.has(request.var(0))) {
            return failure("词典不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : dictionaries.getAsJsonObject(request.var(0)).getAsJsonArray("rows")) {
            JsonObject texts = new JsonObject();
            for (Map.Entry<String, JsonElement> column : row.getAsJsonObject().entrySet()) {
                texts.addProperty(column.getKey(), column.getValue().getAsString());
            }
            rows.add(texts);
        }
        return ok(array(rows));
    }

    // ---- web pages ----

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Raw html(int status, String title, String subtitle, String body) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
                .append(escape(title)).append("</title></head>\n<body style=\"font-family:sans-serif;padding:12px\">\n<h2>")
                .append(escape(title)).append("</h2>\n");
        if (subtitle != null) {
            html.append("<p style=\"color:#666\">").append(escape(subtitle)).append("</p>\n");
        }
        for (String paragraph : (body == null ? "" : body).split("\n")) {
            html.append("<p>").append(escape(paragraph)).append("</p>\n");
        }
        html.append("<p style=\"color:#999\">").append(escape(str(store.org(), "orgName"))).append("</p>\n</body></html>\n");
        return new Raw(status, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    /** The static pages (agreement, privacy policy ...) and pmArticleDet, the article given by aid. */
    Object page(Request request) {
        String name = request.var(0);
        if ("pmArticleDet".equals(name)) {
            JsonObject article = store.find("articles", "articleRecId", request.param("aid"));
            if (article == null) {
                return html(404, "文章不存在", null, null);
            }
            long updated = store.startMillis - article.get("minutesAgo").getAsLong() * 60_000L;
            return html(200, str(article, "articleTitle"), str(article, "articleTypeName") + " · " + Store.format(updated),
                    str(article, "content"));
        }
        JsonObject pages = store.data.getAsJsonObject("pages");
        if (!pages.has(name)) {
            return html(404, "页面不存在", null, null);
        }
        JsonObject page = pages.getAsJsonObject(name);
        return html(200, str(page, "title"), null, str(page, "body"));
    }

    // ---- IM relay ----

    /**
     * Checks an IM user's signature (the imUserSign of one of the user's sessions) and opens a relay
     * connection for it, which ends the user's earlier one (a log-in on another device).
     */
    Object imLogin(Request request) {
        String user = request.param("user");
        String sig = request.param("sig");
        if (user == null || sig == null || store.imRefusal(user, 0, sig) != null) {
            return failure("用户签名无效");
        }
        return ok(obj("user", user, "connection", store.imConnect(user)));
    }

    private boolean isAccount(String account) {
        return account != null && (account.equals(store.systemAccount) || store.userByIm(account) != null
                || store.doctorByIm(account) != null);
    }

    private static long longParam(Request request, String name, long fallback) {
        try {
            return request.param(name) == null ? fallback : Long.parseLong(request.param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The "wait" parameter's seconds, at most 30, in milliseconds. */
    private static long waitMillis(Request request) {
        return Math.min(30, Math.max(0, longParam(request, "wait", 0))) * 1000;
    }

    /**
     * Relays one message and stores its chat record. payload is the custom data (CustomMsgJson
     * text); without it, text (and optionally t, ocRecId, and d: more members of the payload's d,
     * as the card rows read them) makes one from the consultation that joins the two accounts.
     * seq, rand and time (seconds) are the sender's when given.
     */
    Object imSend(Request request) {
        String from = request.param("from");
        String to = request.param("to");
        if (!isAccount(from) || !isAccount(to)) {
            return failure("未知的 IM 账号");
        }
        String payload = request.param("payload");
        if (payload == null) {
            if (request.param("text") == null) {
                return failure("payload 或 text 不能为空");
            }
            payload = store.buildPayload(from, to, request.param("ocRecId"), request.intParam("t", 0), request.param("text"),
                    Store.parse(request.param("d")));
            if (payload == null) {
                return failure("找不到连接这两个账号的问诊");
            }
        }
        String desc = request.param("desc");
        RelayEvent event = store.send(from, to, payload, desc, request.param("pushTitle"),
                request.param("pushDesc") != null ? request.param("pushDesc") : desc,
                longParam(request, "seq", store.nextSeq()), longParam(request, "rand", store.nextRand()),
                longParam(request, "time", Store.nowSeconds()));
        return ok(event(event));
    }

    /**
     * The user's relay items after id "after", waiting up to "wait" seconds (at most 30) for one.
     * With the connection and sig of the user's relay log-in, a refusal (Store.imRefusal) answers
     * with its code instead.
     */
    Object imPoll(Request request) throws InterruptedException {
        String user = request.param("user");
        if (!isAccount(user)) {
            return failure("未知的 IM 账号");
        }
        long connection = longParam(request, "connection", 0);
        List<JsonObject> events = new ArrayList<>();
        for (RelayEvent event : store.poll(user, longParam(request, "after", 0), waitMillis(request), connection, request.param("sig"))) {
            events.add(event(event));
        }
        String refusal = store.imRefusal(user, connection, request.param("sig"));
        return refusal != null ? answer(refusal, "kickedOffline".equals(refusal) ? "账号已在其它设备登录" : "用户签名已失效") : ok(array(events));
    }

    private static JsonObject event(RelayEvent event) {
        return obj("id", event.id, "kind", event.kind, "msgID", event.msgID, "from", event.from, "to", event.to,
                "payload", event.payload, "desc", event.desc, "pushTitle", event.pushTitle, "pushDesc", event.pushDesc,
                "seq", event.seq, "rand", event.rand, "time", event.time);
    }

    // ---- the video conference: an account is a user's external id, or a room's number for its host ----

    /**
     * Joins a user to a video room, whose number and password are a consultation's; names its doctor
     * and what of the room's camera may be controlled (fecc: 2 turns, 4 tilts, 0x10 zooms).
     */
    Object videoCall(Request request) {
        JsonObject consultation = store.find("consultations", "meetingNo", request.param("number"));
        if (consultation == null || !str(consultation, "meetingPwd").equals(request.param("password"))) {
            return failure("会议号或密码错误");
        }
        return ok(obj("name", str(store.doctor(str(consultation, "doctorId")), "doctorName"),
                "fecc", num(consultation, "meetingFecc", 0)));
    }

    /**
     * Queues an event (type and its members, all as sent) from one account to another: the room's
     * host rings a user (ring, with number and name), hangs up, mutes or unmutes (forced); a user
     * answers, hangs up, mutes its media or raises a hand.
     */
    Object videoSend(Request request) {
        if (request.param("to") == null || request.param("type") == null) {
            return failure("to 和 type 不能为空");
        }
        JsonObject event = new JsonObject();
        for (String name : request.params.keySet()) {
            event.addProperty(name, request.param(name));
        }
        return ok(store.videoSend(event));
    }

    /**
     * The users that the conference's face recognition knows by the face ids asked (ids=2,3): the
     * doctors, whose face id is the number of their doctorId (D002 is 2), with their name and title.
     */
    Object videoFaces(Request request) {
        JsonArray users = new JsonArray();
        for (String id : String.valueOf(request.param("ids")).split(",")) {
            JsonObject doctor = id.matches("\\d+") ? store.doctor(String.format("D%03d", Integer.parseInt(id))) : null;
            if (doctor != null) {
                users.add(obj("faceUserId", Integer.parseInt(id), "userName", str(doctor, "doctorName"),
                        "userTitle", str(doctor, "titleName")));
            }
        }
        return ok(users);
    }

    /** The account's events after id "after", waiting up to "wait" seconds (at most 30) for one. */
    Object videoPoll(Request request) throws InterruptedException {
        if (request.param("user") == null) {
            return failure("user 不能为空");
        }
        JsonArray events = new JsonArray();
        for (JsonObject event : store.videoPoll(request.param("user"), longParam(request, "after", 0), waitMillis(request))) {
            events.add(event);
        }
        return ok(events);
    }
}
