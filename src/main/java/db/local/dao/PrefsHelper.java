/*
 * Keeps the login token and the logged-in user id in one private SharedPreferences file, and reads
 * the app's version code from the package manager. Setters write with commit, which writes
 * synchronously. Getters return null when the key was never set.
 */
package db.local.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.rallefen.ihpatient.MApplication;

import app.ui.common.Logger2;

public class PrefsHelper
{

    /**
     * Every accessor opens the preferences file by this name. Changing the name makes values
     * stored earlier unreachable through these methods.
     */
    public static String prefsName = "rallefen.ihpatient";
    
    /**
     * 保存认证值
     */
    public static void setAuthorization(Context context, String token)
    {
        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key.authorization", token);
        // commit finishes the write before returning; its boolean result is not checked here.
        editor.commit();
    }
    
    /**
     * 获取认证值
     */
    public static String getAuthorization(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                context.MODE_PRIVATE);
        String id_ = prefs.getString("key.authorization", null);
        return id_;
    }
    /**
     * 保存登录得到的用户id
     */
    public static void setAuthLoginId(Context context, String id)
    {
        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key.authLoginId", id);
        editor.commit();
    }

    /**
     * 获取登录得到的用户id
     */
    public static String getAuthLoginId(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                context.MODE_PRIVATE);
        String id_ = prefs.getString("key.authLoginId", null);
        return id_;
    }
    
    /**
     * 获取本软件的版本号
     */
    public static int getVersionCode()
    {
        // Depends on MApplication.instance being set, and returns 0 when the package lookup throws
        // NameNotFoundException.
        int versionCode = 0;
        try
        {
            versionCode = MApplication.instance.getPackageManager().getPackageInfo(MApplication.instance.getPackageName(), 0).versionCode;
            Logger2.logDebug("本软件的版本号:"+versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }
}
