package com.jalrovik.sdk.sample.bean;

import java.io.Serializable;

/**
 * The consultation a video call belongs to: its record id, whether an expert joins ("1"), and
 * whether the call is an invitation.
 */
public class VideoCallItem implements Serializable {

    private final String rid;
    private final String isExpert;
    private final boolean invited;

    public VideoCallItem(String rid, String isExpert, boolean invited) {
        this.rid = rid;
        this.isExpert = isExpert;
        this.invited = invited;
    }

    public String getRid() {
        return rid;
    }
}
