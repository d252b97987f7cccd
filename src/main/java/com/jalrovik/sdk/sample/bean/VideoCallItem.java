package com.jalrovik.sdk.sample.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The consultation a video call belongs to: its record id, its parameters (isExpert: "1" when an
 * expert joins, whose screen then beats every 15 s) and whether the call is an invitation.
 */
public class VideoCallItem implements Serializable {

    private final String rid;
    private final Map<String, String> params = new HashMap<>();
    private final boolean invited;

    public VideoCallItem(String rid, String isExpert, boolean invited) {
        this.rid = rid;
        this.params.put("isExpert", isExpert);
        this.invited = invited;
    }

    public String getRid() {
        return rid;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
