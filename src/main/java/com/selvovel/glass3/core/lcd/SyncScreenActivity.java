/*
 * Obtains screen-capture consent and hands the resulting MediaProjection to LCDService. onCreate
 * reads the service id from the launching intent and opens the system consent screen right away.
 * onActivityResult turns the answer into a projection and binds the service. The nested connection
 * then passes the id and projection to the binder and closes the activity. The projection is also
 * held in a static weak reference that clear() drops, and onDestroy unbinds if a connection was
 * made.
 */
package com.selvovel.glass3.core.lcd;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;

import app.util.Logger2;

import java.lang.ref.WeakReference;

/**
 * desc: 同步屏幕桥接 Activity
 */
public class SyncScreenActivity extends android.app.Activity {
    /**
     * Intent extra key read in onCreate; a launch without it yields service id 0.
     */
    public static final String KEY_SERVICE_ID = "serviceId";
    private static final String tag = "SyncScreenActivity";
    private MediaProjectionManager projectionManager;
    private SyncServiceConnection connection;
    /**
     * Copied from the launching intent and forwarded to the connection so the service knows which
     * session the projection is for.
     */
    private int serviceId;

    /**
     * Static and weak, so it is shared by every instance and never keeps the projection alive on
     * its own.
     */
    private static WeakReference<MediaProjection> projectionRef;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        serviceId = intent.getIntExtra(KEY_SERVICE_ID, 0);
        startScreenCapture();

    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        // The connection exists only once consent was granted, so an activity that finished after
        // a refusal has nothing to unbind.
        if (connection != null) {
            unbindService(connection);
        }
    }

    private void startScreenCapture() {
        // Permissions are requested if missing, then the consent screen is launched at once; its
        // answer arrives in onActivityResult under request code 1.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        }
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 103);
        }
        Application application = getApplication();
        Context context = application.getApplicationContext();
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (projectionManager != null) {
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        // getMediaProjection gives null when consent was not granted, and the activity then closes
        // without binding.
        if (mediaProjection == null) {
            Logger2.error(tag, "media projection is null");
            finish();
            return;
        }
        projectionRef = new WeakReference<>(mediaProjection);
        connection = new SyncServiceConnection(this, serviceId);
        // The projection is stored before bindService so that it is already present when
        // onServiceConnected runs.
        connection.setProjection(mediaProjection);
        Intent intent = new Intent(this, LCDService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void clear() {
        if (projectionRef != null) {
            projectionRef.clear();
        }
    }


    /**
     * Holds the activity weakly so the live binding does not keep a finished activity in memory.
     */
    public static class SyncServiceConnection implements ServiceConnection {

        private WeakReference<SyncScreenActivity> activityRef;
        private MediaProjection projection;
        private LCDService.LCDBinder binder;
        private int serviceId;

        public SyncServiceConnection(SyncScreenActivity activity, int serviceId) {
            this.activityRef = new WeakReference<>(activity);
            this.serviceId = serviceId;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            binder = (LCDService.LCDBinder) service;
            // Starts the sync with the stored id and projection, then closes the bridge activity;
            // the binding itself is released later in its onDestroy.
            binder.startSyncScreen(serviceId, projection);
            activityRef.get().finish();
        }

        public void setProjection(MediaProjection projection) {
            this.projection = projection;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    }
}
