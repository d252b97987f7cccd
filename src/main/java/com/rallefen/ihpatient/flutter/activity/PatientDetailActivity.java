/*
 * Declares a photo-picking activity whose start helper opens FlutterMainActivity with the same
 * "url" and "params" extras. The launch also carries CLEAR_TASK and NEW_TASK.
 */
package com.rallefen.ihpatient.flutter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import app.pick.PhotoPickActivity;

import java.util.Map;

public class PatientDetailActivity extends PhotoPickActivity {
    public static void start(Context context, String url, Map<String, Object> arguments) {
        Intent intent = new Intent(context, FlutterMainActivity.class);
        intent.putExtra("url", url);
        BoostFlutterActivity.SerializableMap serializableMap = new BoostFlutterActivity.SerializableMap();
        serializableMap.a = arguments;
        intent.putExtra("params", serializableMap);
        // With these flags the current task is cleared, so the caller and every activity under it
        // are gone once the page opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            context.startActivity(intent);
        }
    }
}
