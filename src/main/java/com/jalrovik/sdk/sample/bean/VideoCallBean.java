package com.jalrovik.sdk.sample.bean;

import java.io.Serializable;

/**
 * The consultation's materials that the call screen offers (its "资料" button): whether to show
 * them, the intent action and extra key that open them, and the consultation's data (a
 * VideoCallItem as JSON) that goes with them.
 */
public class VideoCallBean implements Serializable {

    private final boolean showData;
    private final String action;
    private final String dataKey;
    private final String data;

    public VideoCallBean(boolean showData, String action, String dataKey, String data) {
        this.showData = showData;
        this.action = action;
        this.dataKey = dataKey;
        this.data = data;
    }

    public boolean isShowData() {
        return showData;
    }

    public String getAction() {
        return action;
    }

    public String getDataKey() {
        return dataKey;
    }

    public String getData() {
        return data;
    }
}
