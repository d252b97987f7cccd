package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.server.ServerCall;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Part of the IM SDK stand-in (the vendor SDK needs its native libraries and servers, which can't
 * be had here): carries log-in, sent messages and received ones through the local server's relay
 * (/im/login, /im/send, /im/poll). The server's address is the application's meta-data
 * "im.server" (the manifest points it at ipHttps).
 */
class ImRelay {

    final String server;

    ImRelay(String server) {
        this.server = server;
    }

    /** The relay's answer data; throws ServerCall.Refused with the server's code and message when it refuses. */
    Object call(String method, String path, JSONObject body) throws Exception {
        return ServerCall.call(server, method, path, body);
    }

    /** Logs the user in and returns the relay connection, which a later log-in of the user ends. */
    long login(String user, String sig) throws Exception {
        return ((JSONObject) call("POST", "/im/login", new JSONObject().put("user", user).put("sig", sig))).getLong("connection");
    }

    void send(V2TIMMessage message, String receiver) throws Exception {
        JSONObject body = new JSONObject().put("from", message.sender).put("to", receiver)
                .put("payload", new String(message.customElem.data, StandardCharsets.UTF_8))
                .put("desc", message.customElem.description)
                .put("seq", message.seq).put("rand", message.rand).put("time", message.timestamp);
        if (message.offlinePushInfo != null) {
            body.put("pushTitle", message.offlinePushInfo.title).put("pushDesc", message.offlinePushInfo.desc);
        }
        call("POST", "/im/send", body);
    }

    /**
     * The user's relay items after id after, waiting up to wait seconds for the first; ServerCall.Refused with
     * kickedOffline or userSigExpired when the relay no longer serves the connection and sig.
     */
    JSONArray poll(String user, long connection, String sig, long after, int wait) throws Exception {
        return (JSONArray) call("GET", "/im/poll?user=" + URLEncoder.encode(user, "UTF-8") + "&connection=" + connection
                + "&sig=" + URLEncoder.encode(sig, "UTF-8") + "&after=" + after + "&wait=" + wait, null);
    }

    /** A received message made from a relay item. */
    static V2TIMMessage received(JSONObject item) {
        V2TIMMessage message = new V2TIMMessage();
        String desc = item.isNull("desc") ? null : item.optString("desc");
        message.customElem = new V2TIMCustomElem(item.optString("payload").getBytes(StandardCharsets.UTF_8), desc, null);
        V2TIMOfflinePushInfo push = new V2TIMOfflinePushInfo();
        push.setTitle(item.isNull("pushTitle") ? null : item.optString("pushTitle"));
        push.setDesc(item.isNull("pushDesc") ? desc : item.optString("pushDesc"));
        message.offlinePushInfo = push;
        message.sender = item.optString("from");
        message.userID = message.sender;
        message.seq = item.optLong("seq");
        message.rand = item.optLong("rand");
        message.timestamp = item.optLong("time");
        message.status = V2TIMMessage.STATUS_SEND_SUCC;
        return message;
    }
}
