package vulture.module.call.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

import stub.server.ServerCall;

/**
 * Part of the video SDK stand-in: the conference server, which can't be had here, is the local
 * server's video part. Each account (a user's external id, or a room's number for the far end)
 * has a queue of events that the others send it (/video/send) and that it polls (/video/poll);
 * /video/call checks a room's number and password and names the room's host; /video/faces names the
 * users of recognised faces.
 */
public class ConferenceServer {

    private final String address;

    public ConferenceServer(String address) {
        this.address = address;
    }

    Object call(String method, String path, JSONObject body) throws Exception {
        return ServerCall.call(address, method, path, body);
    }

    /** Joins the user to the room; the answer names the room's host (name). */
    public JSONObject join(String user, String number, String password) throws Exception {
        return (JSONObject) call("POST", "/video/call",
                new JSONObject().put("user", user).put("number", number).put("password", password));
    }

    /** Sends an event ({type, ...}) from the user to another account. */
    public void send(String from, String to, JSONObject event) throws Exception {
        call("POST", "/video/send", event.put("from", from).put("to", to));
    }

    /** The users that the conference's face recognition knows by these face ids (the answer's body). */
    public String faces(String faceIds) throws Exception {
        return call("GET", "/video/faces?ids=" + URLEncoder.encode(faceIds, "UTF-8"), null).toString();
    }

    /** The account's events after id after, waiting up to wait seconds for the first. */
    public JSONArray poll(String user, long after, int wait) throws Exception {
        return (JSONArray) call("GET", "/video/poll?user=" + URLEncoder.encode(user, "UTF-8") + "&after=" + after
                + "&wait=" + wait, null);
    }
}
