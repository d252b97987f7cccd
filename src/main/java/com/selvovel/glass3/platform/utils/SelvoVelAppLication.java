/*
 * Records the lifecycle state of each activity in registered Applications, so the SDK can ask
 * whether it may shut down and whether its top task's base activity is covered. applicationInit
 * stores an Application by package name and attaches the instance's callback; destroyApplication
 * detaches it. The callback writes a number per activity class name into activityStates, which
 * isActivityOverly and isCanOndestroySDK read. Entries are keyed by class name, so two live
 * instances of one activity class share a single entry.
 */
package com.selvovel.glass3.platform.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvovel.glass3.platform.ConnectDialogActivity;

import app.util.Logger2;

import java.util.HashMap;
import java.util.List;

public class SelvoVelAppLication {
    private static final String TAG = SelvoVelAppLication.class.getName();
    /**
     * Created on the first getInstance call; the constructor is public, so other instances with
     * their own activityStates can also exist.
     */
    private static SelvoVelAppLication instance = null;
    /**
     * Static and so shared by every instance, while activityStates and lifecycleCallbacks belong
     * to each instance.
     */
    private static HashMap<String, Application> applications = new HashMap<>();
    /**
     * Activity class name to last lifecycle step: 1 created, 2 started, 3 resumed, 4 paused, 5
     * stopped, 6 state saved; destroyed activities are removed.
     */
    private HashMap<String,Integer> activityStates = new HashMap<>();
    public SelvoVelAppLication(){

    }

    public static SelvoVelAppLication getInstance(){
        if(instance == null){
            instance = new SelvoVelAppLication();
        }
        return instance;
    }
    public boolean applicationInit(Context context){
        if(context == null){
            Logger2.error(TAG, "init application error!");
            return false;
        }
        // Only an Application context is accepted; an Activity context returns false even though
        // getApplicationContext would yield an Application.
        if(context instanceof Application){
            Application application = (Application)context.getApplicationContext();
            // Keyed by package name, so a second call for the same package overwrites the stored
            // entry.
            applications.put(application.getPackageName(), application);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            return true;
        }
        return  false;
    }

    public void destroyApplication(Context context){
        if(context == null){
            Logger2.error(TAG, "init destroyApplication error!");
            return;
        }
        if(context instanceof Application){
            Application application = (Application)context.getApplicationContext();
            // The callback is detached only for a package that applicationInit stored.
            if(applications.containsKey(application.getPackageName())){
                applications.remove(application.getPackageName());
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStates.put(activity.getClass().getName(), 1);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStates.put(activity.getClass().getName(), 2);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activityStates.put(activity.getClass().getName(), 3);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            activityStates.put(activity.getClass().getName(), 4);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStates.put(activity.getClass().getName(), 5);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // State saving overwrites the paused or stopped value with 6, which isActivityOverly
            // still counts as not resumed.
            activityStates.put(activity.getClass().getName(), 6);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Writes 7 and then removes the key at once, so a destroyed activity leaves no entry
            // and the map can become empty for isCanOndestroySDK.
            activityStates.put(activity.getClass().getName(), 7);
            if(activityStates.containsKey(activity.getClass().getName())){
                activityStates.remove(activity.getClass().getName());
            }
        }
    };

    public String getApplicationName(Context context){
        PackageManager pm = null;
        ApplicationInfo ai = null;
        // Stays empty if the package lookup throws; an empty label falls back to the package name.
        String name = "";
        try{
            pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            // A label that is a CharSequence but not a String makes this cast throw, and the
            // method then returns the empty name.
            name = (String) pm.getApplicationLabel(ai);
            if(TextUtils.isEmpty(name)){
                name = context.getPackageName();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return name;
    }

    /*true表示栈顶任务的基础界面已记录且不处于resumed状态，其余情况返回false*/
    public boolean isActivityOverly(Context context){
        try{
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Requests only the top task; on newer Android versions getRunningTasks may report
            // only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
            if(runningTaskInfoList.size() <= 0){
                return false;
            }
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);
            if(runningTaskInfo == null){
                return false;
            }
            if(activityStates.size() <= 0){
                return false;
            }
            if(!activityStates.containsKey(runningTaskInfo.baseActivity.getClassName())){
                return false;
            }
            // The key was checked above, so unboxing meets a stored value. Example: base activity
            // at 4 (paused) returns true; at 3 (resumed) falls through to false.
            if(activityStates.get(runningTaskInfo.baseActivity.getClassName()) != 3){
                return true;
            }
        }catch (Exception ex){
            return false;
        }
        return false;
    }

    public boolean isCanOndestroySDK(){
        if(activityStates == null){
            return true;
        }
        // Removing ConnectDialogActivity first keeps its entry from blocking teardown, but it also
        // drops that entry for later isActivityOverly checks.
        if(activityStates.containsKey(ConnectDialogActivity.class.getName())){
            activityStates.remove(ConnectDialogActivity.class.getName());
        }
        // Example: {ConnectDialogActivity: 5} loses its only entry, size is 0 and this returns
        // true; {MainActivity: 3} returns false.
        if(activityStates.size() == 0){
            return true;
        }
        return false;
    }
}
