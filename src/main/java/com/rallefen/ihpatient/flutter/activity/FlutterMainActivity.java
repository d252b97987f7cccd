/*
 * Opens Flutter pages inside this activity by putting a page URL and an argument map into the
 * launch intent as the "url" and "params" extras. start works from any context, but asks for a
 * result only when that context is an Activity. startForResult launches from a fragment with the
 * caller's request code. dispatchKeyEvent intercepts the hardware back key. logout2 asks the IM
 * SDK to log out, sets the stored login id and authorization to null, and restarts MainActivity in
 * a new task.
 */
package com.rallefen.ihpatient.flutter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.rallefen.ihpatient.main.activity.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import app.chat.ImSilentCallback;
import app.chat.ImSessionManager;
import db.local.dao.PrefsHelper;
import app.pick.PhotoPickActivity;

import java.util.Map;

public class FlutterMainActivity extends PhotoPickActivity {
    public static void start(Context context, String url, Map<String, Object> arguments) {
        Intent intent = new Intent(context, FlutterMainActivity.class);
        intent.putExtra("url", url);
        BoostFlutterActivity.SerializableMap serializableMap = new BoostFlutterActivity.SerializableMap();
        // The argument map is stored in field a of the wrapper, so the whole map travels as the
        // single "params" extra.
        serializableMap.a = arguments;
        intent.putExtra("params", serializableMap);
        // Only an Activity can start for a result, and it uses request code 0 here. Any other
        // context just starts the page, with nothing returned.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            context.startActivity(intent);
        }
    }

    public static void startForResult(Fragment fragment, String url, Map<String, Object> arguments, int requestCode) {
        // The fragment must be attached, because its context is what builds the intent.
        Context context = fragment.getContext();
        Intent intent = new Intent(context, FlutterMainActivity.class);
        intent.putExtra("url", url);
        BoostFlutterActivity.SerializableMap serializableMap = new BoostFlutterActivity.SerializableMap();
        serializableMap.a = arguments;
        intent.putExtra("params", serializableMap);
        // The result comes back to this fragment's onActivityResult under requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP. Back never reaches super. On
        // release it goes back unless getUrl() is the success page URL, so back does nothing there.
        if (event.getKeyCode() == 4) {
            if (event.getAction() == 1 && !"rallefen://flutterPage/successPage".equals(getUrl())) {
                onBackPressed();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 某些特殊情况下（注销，跳转主页等）需要缓存主页 并且销毁所有其他页面
     */
    public static void logout2(Context context){
        /**
         * 关闭im连接
         */
        V2TIMManager.getInstance().logout(new ImSilentCallback(ImSessionManager.instance));

        // The IM logout is only requested through its callback, and these two values are set to
        // null right away without waiting for it.
        PrefsHelper.setAuthLoginId(context,null);
        PrefsHelper.setAuthorization(context,null);


        Intent intent =new Intent(context, MainActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task before MainActivity starts,
        // so back cannot return to signed-in pages. NEW_TASK also lets a non-activity context
        // launch it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
