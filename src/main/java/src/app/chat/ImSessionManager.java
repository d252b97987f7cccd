/*
 * Holds process-wide IM state in one static instance, created when the class loads: the app
 * context used by ImCallbackWithNotice and the forceLogoutHandler read by ImSdkListener. Both
 * fields are null until assigned. isTopActivity is a static helper that needs no instance.
 */
package app.chat;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import app.chat.message.notify.ChatSourceBase;

import java.util.List;

/**
 * IM 管理类
 */
public class ImSessionManager {
    /**
     * 单例
     */
    public static ImSessionManager instance = new ImSessionManager();
    /**
     * app的上下文
     */
    public Context context;
    /**
     * 判断指定activity是否位于栈顶
     */
    public static boolean isTopActivity(Context context, String activityName) {
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent task, whose topActivity is what is compared.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo != null && tasksInfo.size() > 0) {
            // Compares against the fully qualified class name, e.g. ChatActivity.class.getName();
            // a simple name never matches. No task info also returns false.
            if (activityName.equals(tasksInfo.get(0).topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 强制下线
     */
    public ChatSourceBase forceLogoutHandler;
}
