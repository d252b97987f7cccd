/*
 * Handles the event that opens the local gallery. It takes the activity registered as the camera
 * callback and stores the event's map as its pick parameters. It then either opens the picker or
 * first asks for camera and storage permission, in which case the activity's 1002 reply opens the
 * picker. Nothing happens if no activity has registered yet.
 */
package app.pick.event;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.pick.CameraHolder;
import app.pick.PhotoPickActivity;
import app.pick.callback.CameraCallback;

import e.i.a.f_2;

import java.util.Map;

/**
 * 打开本地相册事件
 */
public final class PictureEventHandler implements f_2.d_2 {

    @Override
    public void a(String s, Map map) {
        CameraCallback callback = MediaSessionCompat.a_6;
        if (null != callback){
            // The cast relies on the registered callback being the CameraHolder the activity sets
            // on resume.
            CameraHolder handler = (CameraHolder) callback;
            // Parameters are stored before the permission check, so the permission reply can open
            // the picker without the event map.
            handler.activity.pickParams = map;
            if (ContextCompat.checkSelfPermission(handler.activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(handler.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 当前未获得相机或存储权限
                ActivityCompat.requestPermissions(handler.activity, PhotoPickActivity.REQUIRED_PERMISSIONS, 1002);
            } else {
                handler.activity.openPicker();
            }
        }
    }
}
