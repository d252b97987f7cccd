package server;

/*
 * A local stand-in for the hospital's API server (the real one can't be had): the state that it
 * answers from. Loads the small data file (users, patients, doctors, departments, consultations,
 * articles, banners, notices, dictionaries, seed messages, placeholder pictures) and keeps in
 * memory what requests change: sign-in sessions, SMS codes, chat records with their read marks,
 * uploaded files, call records, the IM relay's queue and the video conference's events. Callers hold the store's lock (ApiServer
 * runs every handler inside synchronized (store)).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class Store {
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    final JsonObject data;
    final long startMillis = System.currentTimeMillis();
    final String systemAccount;
    final SecureRandom random = new SecureRandom();

    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final List<Record> records = new ArrayList<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final List<RelayEvent> relay = new ArrayList<>();
    final List<JsonObject> calls = new ArrayList<>();
    /** The conference part's events, each for one account ("to"). */
    final List<JsonObject> video = new ArrayList<>();
    long lastVideoId;
    long lastRecordId;
    long lastRelayId;
    long lastFileId;
    long lastLoginId = 1000;
    long lastSeq;
    /** Each IM user's latest relay log-in: an earlier connection of that user is kicked offline. */
    final Map<String, Long> imConnections = new HashMap<>();
    long lastImConnection;

    /** A signed-in user: the token the app sends as authorization, and the IM signature. */
    static class Session {
        String token;
        String loginId;
        String imSig;
        JsonObject user;
    }

    static class SmsCode {
        String code;
        long expiresAt;
    }

    /** A chat record as the chats endpoint returns it; payload is the IM custom data (CustomMsgJson). */
    static class Record {
        long mesrecId;
        String mscUniqueid;
        String fromAccount;
        String toAccount;
        String fromId;
        String toId;
        String fromFileId;
        String toFileId;
        int fromType;
        int toType;
        String ocrecId;
        int msgType;
        long sendTime;
        String payload;
        String desc;
        String fileId;
        int readStatus;
        int isSuccess;
    }

    static class StoredFile {
        String fileId;
        String name;
        String contentType;
        byte[] bytes;
        String ocRecId;
    }

    /** One item of the IM relay: a message, or the recall of one (kind "revoked"). */
    static class RelayEvent {
        long id;
        String kind;
        String msgID;
        String from;
        String to;
        String payload;
        String desc;
        String pushTitle;
        String pushDesc;
        long seq;
        long rand;
        long time;
    }

    Store(JsonObject data) throws IOException {
        this.data = data;
        this.systemAccount = str(data, "systemAccount");
        for (Map.Entry<String, JsonElement> image : data.getAsJsonObject("images").entrySet()) {
            putPlaceholder(image.getKey(), image.getValue().getAsString());
        }
        for (JsonObject seed : list("messages")) {
            long time = startMillis / 1000 - seed.get("minutesAgo").getAsLong() * 60;
            String payload = buildPayload(str(seed, "from"), str(seed, "to"), str(seed, "ocRecId"),
                    seed.has("t") ? seed.get("t").getAsInt() : 0, str(seed, "text"), null);
            if (payload == null) {
                throw new IllegalStateException("no consultation joins the seed message " + seed);
            }
            Record record = addRecord(str(seed, "from"), str(seed, "to"), payload, null, nextSeq(), nextRand(), time);
            record.readStatus = seed.has("read") && seed.get("read").getAsBoolean() ? 1 : 0;
        }
    }

    /** Loads the data file at path, or the data.json packed with the server when path is null. */
    public static Store load(String path) throws IOException {
        Reader reader = path == null
                ? new InputStreamReader(Store.class.getResourceAsStream("/data.json"), StandardCharsets.UTF_8)
                : Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8);
        try (Reader in = reader) {
            return new Store(new JsonParser().parse(in).getAsJsonObject());
        }
    }

    // ---- the data file ----

    static String str(JsonObject object, String key) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        JsonElement value = object.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static int num(JsonObject object, String key, int fallback) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsInt() : fallback;
    }

    List<JsonObject> list(String key) {
        List<JsonObject> result = new ArrayList<>();
        if (data.has(key)) {
            for (JsonElement element : data.getAsJsonArray(key)) {
                result.add(element.getAsJsonObject());
            }
        }
        return result;
    }

    JsonObject find(String key, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject item : list(key)) {
            if (value.equals(str(item, field))) {
                return item;
            }
        }
        return null;
    }

    JsonObject org() {
        return data.getAsJsonObject("org");
    }

    JsonObject patient(String pid) {
        return find("patients", "pid", pid);
    }

    JsonObject doctor(String doctorId) {
        return find("doctors", "doctorId", doctorId);
    }

    JsonObject consultation(String ocRecId) {
        return find("consultations", "ocRecId", ocRecId);
    }

    /** The patients of the user's account (the user and the family members). */
    List<JsonObject> members(JsonObject user) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject patient : list("patients")) {
            if (str(user, "mid").equals(str(patient, "mid"))) {
                result.add(patient);
            }
        }
        return result;
    }

    boolean ownsPatient(JsonObject user, String pid) {
        JsonObject patient = patient(pid);
        return patient != null && str(user, "mid").equals(str(patient, "mid"));
    }

    /** A consultation of one of the user's patients, or null. */
    JsonObject ownConsultation(JsonObject user, String ocRecId) {
        JsonObject consultation = consultation(ocRecId);
        return consultation != null && ownsPatient(user, str(consultation, "pid")) ? consultation : null;
    }

    /** The latest consultation between the doctor and one of the user's patients. */
    JsonObject latestConsultation(JsonObject user, String doctorId) {
        JsonObject latest = null;
        for (JsonObject consultation : list("consultations")) {
            if ((doctorId == null || doctorId.equals(str(consultation, "doctorId")))
                    && ownsPatient(user, str(consultation, "pid"))) {
                latest = consultation;
            }
        }
        return latest;
    }

    // ---- times: the data file gives them in minutes from the server's start ----

    long millisAt(JsonObject object, String minutesKey) {
        return startMillis + object.get(minutesKey).getAsLong() * 60_000L;
    }

    String timeAt(JsonObject object, String minutesKey) {
        return object.has(minutesKey) ? format(millisAt(object, minutesKey)) : null;
    }

    static String format(long millis) {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(millis));
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- sign-in ----

    Session login(JsonObject user) {
        Session session = new Session();
        session.token = UUID.randomUUID().toString().replace("-", "");
        session.loginId = String.valueOf(++lastLoginId);
        session.imSig = UUID.randomUUID().toString().replace("-", "");
        session.user = user;
        sessions.put(session.token, session);
        return session;
    }

    /** The session of the token; a given login id must be the session's own. */
    Session session(String token, String loginId) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null || (loginId != null && !loginId.isEmpty() && !loginId.equals(session.loginId))) {
            return null;
        }
        return session;
    }

    String newSmsCode(String telNo, int minutes) {
        SmsCode sms = new SmsCode();
        sms.code = String.format("%06d", random.nextInt(1_000_000));
        sms.expiresAt = System.currentTimeMillis() + minutes * 60_000L;
        smsCodes.put(telNo, sms);
        return sms.code;
    }

    /** True, and the code used up, when it is the one last sent to telNo and has not expired. */
    boolean useSmsCode(String telNo, String code) {
        SmsCode sms = smsCodes.get(telNo);
        if (sms == null || sms.expiresAt < System.currentTimeMillis() || !sms.code.equals(code)) {
            return false;
        }
        smsCodes.remove(telNo);
        return true;
    }

    // ---- accounts of the IM relay ----

    JsonObject userByIm(String imId) {
        return find("users", "imId", imId);
    }

    JsonObject doctorByIm(String imId) {
        return find("doctors", "imId", imId);
    }

    JsonObject contactOfDoctor(JsonObject doctor) {
        JsonObject contact = new JsonObject();
        contact.addProperty("contactName", str(doctor, "doctorName"));
        contact.addProperty("imageId", str(doctor, "fileId"));
        contact.addProperty("loginRoleId", str(doctor, "loginRoleId"));
        contact.addProperty("realId", str(doctor, "doctorId"));
        return contact;
    }

    JsonObject contactOfPatient(JsonObject patient) {
        JsonObject contact = new JsonObject();
        contact.addProperty("contactName", str(patient, "memberName"));
        contact.addProperty("imageId", str(patient, "fileId"));
        contact.addProperty("loginRoleId", "1");
        contact.addProperty("realId", str(patient, "pid"));
        return contact;
    }

    /**
     * The IM custom data (CustomMsgJson) of a text message from one account to another: a system
     * notice when from is the system account, else a chat message between a doctor and a user,
     * in the given consultation or their latest one. Null when no consultation joins them.
     */
    String buildPayload(String from, String to, String ocRecId, int t, String text, JsonObject more) {
        JsonObject payload = new JsonObject();
        JsonObject consultation;
        JsonObject sender = null;
        JsonObject receiver = null;
        if (from.equals(systemAccount)) {
            JsonObject user = userByIm(to);
            if (user == null) {
                return null;
            }
            consultation = ocRecId != null ? ownConsultation(user, ocRecId) : latestConsultation(user, null);
        } else {
            JsonObject doctor = doctorByIm(from);
            JsonObject user = userByIm(to);
            boolean fromDoctor = doctor != null;
            if (!fromDoctor) {
                doctor = doctorByIm(to);
                user = userByIm(from);
            }
            if (doctor == null || user == null) {
                return null;
            }
            consultation = ocRecId != null ? ownConsultation(user, ocRecId) : latestConsultation(user, str(doctor, "doctorId"));
            if (consultation == null || !str(doctor, "doctorId").equals(str(consultation, "doctorId"))) {
                return null;
            }
            JsonObject patientContact = contactOfPatient(patient(str(consultation, "pid")));
            sender = fromDoctor ? contactOfDoctor(doctor) : patientContact;
            receiver = fromDoctor ? patientContact : contactOfDoctor(doctor);
        }
        if (consultation == null) {
            return null;
        }
        payload.addProperty("t", t != 0 ? t : sender == null ? 110005 : 401001);
        payload.addProperty("o", text);
        payload.addProperty("busTypeId", num(consultation, "busTypeId", 1));
        payload.addProperty("ocRecId", str(consultation, "ocRecId"));
        payload.addProperty("p", str(consultation, "pid"));
        payload.addProperty("modeId", num(consultation, "modeId", 1));
        payload.addProperty("recId", "");
        if (sender != null) {
            payload.add("s", sender);
            payload.add("r", receiver);
        }
        JsonObject d = new JsonObject();
        d.addProperty("text", text);
        if (more != null) {
            more.entrySet().forEach(member -> d.add(member.getKey(), member.getValue()));
        }
        payload.add("d", d);
        return payload.toString();
    }

    long nextSeq() {
        return ++lastSeq;
    }

    long nextRand() {
        return random.nextInt(Integer.MAX_VALUE);
    }

    static JsonObject parse(String json) {
        try {
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The account's own id: a user's pid or a doctor's id ("0" for the system account). */
    String realIdOf(String account) {
        JsonObject user = userByIm(account);
        if (user != null) {
            return str(user, "pid");
        }
        JsonObject doctor = doctorByIm(account);
        return doctor != null ? str(doctor, "doctorId") : "0";
    }

    String fileIdOf(String account) {
        JsonObject user = userByIm(account);
        return user != null ? str(user, "fileId") : str(doctorByIm(account), "fileId");
    }

    /** Stores a chat record of one IM message; its ids and kind come from the payload. */
    Record addRecord(String from, String to, String payload, String desc, long seq, long rand, long time) {
        JsonObject message = parse(payload);
        JsonObject s = message != null && message.has("s") && message.get("s").isJsonObject() ? message.getAsJsonObject("s") : null;
        JsonObject r = message != null && message.has("r") && message.get("r").isJsonObject() ? message.getAsJsonObject("r") : null;
        JsonObject d = message != null && message.has("d") && message.get("d").isJsonObject() ? message.getAsJsonObject("d") : null;
        Record record = new Record();
        record.mesrecId = ++lastRecordId;
        record.mscUniqueid = seq + "_" + rand + "_" + time;
        record.fromAccount = from;
        record.toAccount = to;
        record.fromId = s != null ? str(s, "realId") : realIdOf(from);
        record.toId = r != null ? str(r, "realId") : from.equals(systemAccount) && message != null ? str(message, "p") : realIdOf(to);
        record.fromFileId = s != null ? str(s, "imageId") : fileIdOf(from);
        record.toFileId = r != null ? str(r, "imageId") : fileIdOf(to);
        record.fromType = userByIm(from) != null ? 2 : 1;
        record.toType = userByIm(to) != null ? 2 : 1;
        record.ocrecId = str(message, "ocRecId");
        record.msgType = num(message, "t", 0);
        record.sendTime = time;
        record.payload = payload;
        record.fileId = str(d, "fileId");
        record.desc = desc != null && !desc.isEmpty() ? desc : describe(record.msgType, d, message);
        records.add(record);
        return record;
    }

    static String describe(int t, JsonObject d, JsonObject message) {
        switch (t) {
            case 401001:
                return str(d, "text");
            case 401002:
                return "[图片]";
            case 401003:
                return "[语音消息]";
            case 401005:
                return "[视频呼叫]";
            default:
                return message != null && str(message, "o") != null ? str(message, "o") : str(d, "text");
        }
    }

    Record record(String mscUniqueid) {
        for (Record record : records) {
            if (record.mscUniqueid.equals(mscUniqueid)) {
                return record;
            }
        }
        return null;
    }

    // ---- the IM relay ----

    /** Queues a message for its receiver, stores its chat record and wakes the waiting polls. */
    RelayEvent send(String from, String to, String payload, String desc, String pushTitle, String pushDesc,
                    long seq, long rand, long time) {
        Record record = addRecord(from, to, payload, desc, seq, rand, time);
        RelayEvent event = new RelayEvent();
        event.kind = "message";
        event.msgID = record.mscUniqueid;
        event.from = from;
        event.to = to;
        event.payload = payload;
        // without the sender's own, the record's description goes with the message (as the app's sender gives it)
        event.desc = desc != null ? desc : record.desc;
        event.pushTitle = pushTitle;
        event.pushDesc = pushDesc != null ? pushDesc : event.desc;
        event.seq = seq;
        event.rand = rand;
        event.time = time;
        return enqueue(event);
    }

    RelayEvent enqueue(RelayEvent event) {
        event.id = ++lastRelayId;
        relay.add(event);
        notifyAll();
        return event;
    }

    /** A new relay connection of the IM user, which ends the user's earlier one. */
    long imConnect(String user) {
        imConnections.put(user, ++lastImConnection);
        notifyAll();
        return lastImConnection;
    }

    /**
     * Why the relay no longer serves an IM connection (0: none given) with its user sig (null: none
     * given): "kickedOffline" after a later log-in of the user, "userSigExpired" when no session
     * holds the sig any more; null while it serves it.
     */
    String imRefusal(String user, long connection, String sig) {
        if (connection != 0 && imConnections.getOrDefault(user, 0L) != connection) {
            return "kickedOffline";
        }
        if (sig != null && sessions.values().stream().noneMatch(s -> user.equals(str(s.user, "imId")) && s.imSig.equals(sig))) {
            return "userSigExpired";
        }
        return null;
    }

    /**
     * The user's relay items after the given id, waiting up to waitMillis for the first one, or
     * until the relay no longer serves the connection (imRefusal).
     */
    List<RelayEvent> poll(String user, long after, long waitMillis, long connection, String sig) throws InterruptedException {
        return await(() -> relay.stream().filter(event -> event.id > after && event.to.equals(user)).collect(Collectors.toList()),
                waitMillis, () -> imRefusal(user, connection, sig) != null);
    }

    /** What is due, once it holds an item, waitMillis have passed or it has ended; waits for notifyAll between looks. */
    private <T> List<T> await(Supplier<List<T>> due, long waitMillis, BooleanSupplier ended) throws InterruptedException {
        long deadline = System.currentTimeMillis() + waitMillis;
        while (true) {
            List<T> result = due.get();
            long left = deadline - System.currentTimeMillis();
            if (!result.isEmpty() || left <= 0 || ended.getAsBoolean()) {
                return result;
            }
            wait(left);
        }
    }

    // ---- the video conference ----

    /** Queues an event for its account ("to") and wakes the waiting polls. */
    JsonObject videoSend(JsonObject event) {
        event.addProperty("id", ++lastVideoId);
        video.add(event);
        notifyAll();
        return event;
    }

    /** The account's events after the given id, waiting up to waitMillis for the first one. */
    List<JsonObject> videoPoll(String account, long after, long waitMillis) throws InterruptedException {
        return await(() -> video.stream().filter(event -> event.get("id").getAsLong() > after && account.equals(str(event, "to")))
                .collect(Collectors.toList()), waitMillis, () -> false);
    }

    // ---- files ----

    StoredFile saveFile(String name, String contentType, byte[] bytes, String ocRecId) {
        StoredFile file = new StoredFile();
        file.fileId = String.format("F%06d", ++lastFileId);
        file.name = name;
        file.contentType = contentType;
        file.bytes = bytes;
        file.ocRecId = ocRecId;
        files.put(file.fileId, file);
        return file;
    }

    /** A plain square of one colour, the picture of a seed file id (avatars, banners, articles). */
    private void putPlaceholder(String fileId, String colour) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StoredFile file = new StoredFile();
        file.fileId = fileId;
        file.name = fileId + ".png";
        file.contentType = "image/png";
        file.bytes = png.toByteArray();
        files.put(fileId, file);
    }

    JsonArray array(String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }
}
