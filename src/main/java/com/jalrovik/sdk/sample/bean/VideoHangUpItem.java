package com.jalrovik.sdk.sample.bean;

import java.io.Serializable;

/**
 * How the call screen hangs up: with showTip, only after the tip is confirmed.
 */
public class VideoHangUpItem implements Serializable {

    private final boolean showTip;
    private final String tip;

    public VideoHangUpItem(boolean showTip, String tip) {
        this.showTip = showTip;
        this.tip = tip;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public String getTip() {
        return tip;
    }
}
