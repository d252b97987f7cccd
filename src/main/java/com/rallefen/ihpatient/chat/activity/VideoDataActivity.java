package com.rallefen.ihpatient.chat.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.jalrovik.sdk.sample.bean.VideoCallItem;
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity;

import java.util.HashMap;

/**
 * The app's answer to the call screen's materials button (XyCallActivity's data intent, the action
 * "&lt;package&gt;.action.videodata" with the consultation as JSON under "extra.videodata"): the
 * consultation's materials page, as the chat's 资料 opens it.
 */
public class VideoDataActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoCallItem item = new Gson().fromJson(getIntent().getStringExtra("extra.videodata"), VideoCallItem.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("ocRecId", item.getRid());
        FlutterMainActivity.start(this, "rallefen://flutterPage/inquiryDataPage", map);
        finish();
    }
}
