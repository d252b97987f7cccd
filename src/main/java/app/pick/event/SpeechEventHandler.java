/*
 * Handles the speech-input event. It starts the speech screen for a result from the activity
 * registered as the speech target, first asking for microphone permission if it is missing. The
 * map is not used. A permission reply arrives under 1001 and starts the screen once granted, and
 * the transcript returns to onActivityResult under 2020.
 */
package app.pick.event;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.pick.SpeechHolder;
import app.pick.callback.SpeechTarget;

import com.rallefen.shinowviewutils.activity.RallefenSpeechActivity;

import e.i.a.f_2;

import java.util.Map;

/**
 * 语音识别的回调
 */
public final class SpeechEventHandler implements f_2.d_2 {
    @Override
    public void a(String s, Map map) {
        SpeechTarget target = MediaSessionCompat.a_8;
        if (null != target){
            SpeechHolder handler =(SpeechHolder) target;
            if (ContextCompat.checkSelfPermission(handler.activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // 当前未获得录音权限
                ActivityCompat.requestPermissions(handler.activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
            } else {
                Intent intent = new Intent(handler.activity, RallefenSpeechActivity.class);
                // The activity, not this handler, receives the result, which is why the request
                // code must match its 2020 branch.
                handler.activity.startActivityForResult(intent, 2020);
            }
        }
    }
}
