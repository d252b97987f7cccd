/*
 * Runs the callback the activity stores in this static field on resume, a VersionUpdateHolder; the
 * event name and map are ignored, and nothing runs while the field is null.
 */
package app.pick.event;

import android.support.v4.media.session.MediaSessionCompat;

import app.pick.callback.SpeechCallback;

import e.i.a.f_2;

import java.util.Map;

/**
 * 事件触发时执行回调
 */
public final class SpeechEventHandlerCallback implements f_2.d_2 {
    @Override
    public void a(String s, Map map) {
        SpeechCallback callback = MediaSessionCompat.a_7;
        if (null != callback){
            callback.run();
        }
    }
}
