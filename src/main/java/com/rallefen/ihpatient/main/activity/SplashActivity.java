/*
 * Acts as the entry screen. It registers the Flutter event handlers once per process, guarded by
 * the static MApplication.handlersRegistered, makes the window edge-to-edge, and posts a delayed
 * task that chooses the next step from a stored first-run value. onCreate and onDestroy share one
 * Handler: onDestroy removes any pending post, so the choice never runs after the activity is
 * destroyed. PrivacyPrompt builds the privacy step, and its inner dialog keeps a reference back to
 * the prompt and through it to the splash.
 */
package com.rallefen.ihpatient.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.WindowManager;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.main.service.DownloadDicService;

import app.bridge.event.FlutterEventRegistry;
import app.core.BaseActivity;
import app.ui.dialog.PrivacyDialog;
import db.local.dao.PrefsHelper;
import app.pick.event.PictureEventHandler;
import app.pick.event.SpeechEventHandler;
import app.pick.event.SpeechEventHandlerCallback;

/**
 * Launch screen. It registers the Flutter event handlers, starts the dictionary sync, waits 1.5
 * seconds, then shows the privacy dialog or opens MainActivity.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Created during construction on the main thread, so its posts run on the main looper.
     */
    private final Handler handler = new Handler();

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, which drops the delayed choice
        // if the splash closes first.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static flag stops duplicate registration when the splash is created again in the
        // same process.
        if(!MApplication.handlersRegistered){
            FlutterEventRegistry.getInstance().registerHandler("rallefen://flutterEvent/voiceText",new SpeechEventHandler());
            FlutterEventRegistry.getInstance().registerHandler("rallefen://flutterEvent/versionUpdate",new SpeechEventHandlerCallback());
            FlutterEventRegistry.getInstance().registerHandler("rallefen://flutterEvent/selectPictures", new PictureEventHandler());
            MApplication.handlersRegistered = true;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        MediaSessionCompat.h2(SplashActivity.this);
        // If the launch only brought an existing task forward, the splash closes at once, and
        // neither the dictionary service nor the delayed choice starts.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // 同步本地词典
        startService(new Intent(this, DownloadDicService.class));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // A stored 0, also the default when the key is absent, or a value below the
                // current version code shows the dialog. Example: stored 5 with version code 6
                // shows it, while stored 6 goes straight to MainActivity.
                int isFirst = getSharedPreferences(PrefsHelper.prefsName, Context.MODE_PRIVATE).getInt("key.isfirst", 0);
                boolean usePrivacyDialog = isFirst == 0 || isFirst < PrefsHelper.getVersionCode();
                if (usePrivacyDialog) {
                    // The qualified new creates the inner AgreementDialog, bound to a fresh
                    // PrivacyPrompt that holds this splash.
                    Dialog dialog = new PrivacyPrompt(SplashActivity.this).new AgreementDialog();
                    // Not cancelable, so neither back nor a touch outside can dismiss the consent
                    // dialog.
                    dialog.setCancelable(false);
                    // Skips showing a window when the activity is already finishing.
                    if (!SplashActivity.this.isFinishing()) dialog.show();
                } else {
                    Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

        }, 1500);
    }

    /** The consent step of the splash: its dialog's buttons reach the splash through prompt. */
    public static class PrivacyPrompt {
        public final SplashActivity activity;

        public PrivacyPrompt(SplashActivity activity) {
            this.activity = activity;
        }

        public class AgreementDialog extends PrivacyDialog {
            /**
             * Exposes the enclosing prompt, so the dialog can reach prompt.activity.
             */
            public final PrivacyPrompt prompt = PrivacyPrompt.this;

            public AgreementDialog() {
                super(activity);
            }
        }
    }
}
