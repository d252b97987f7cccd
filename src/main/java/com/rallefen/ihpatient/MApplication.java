/*
 * Sets up process-wide state once at app start: the night mode from a saved preference, a fixed
 * font scale, emoji lookups, the server URLs, preference and broadcast keys, a crash handler, the
 * Flutter engine, the HTTP client, the IM SDK with its message listeners, and the video-call SDK.
 * Most results land in static fields of other classes, which are filled only once onCreate has
 * run. The steps run in order inside onCreate, and appContext and instance are published partway
 * through. The IM forced-logout handler is given a ForceLogoutLauncher that keeps a reference back
 * to this application.
 */
package com.rallefen.ihpatient;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.appcompat.app.AppCompatDelegate;

import com.jalrovik.sdk.sample.XyCallActivity;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.Settings;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.main.bean.UserInfoBean;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import e.i.a.i_2;
import e.i.a.j_2;
import app.core.CrashHandler;
import app.core.CrashCallbackImpl;
import app.core.AppComponentFactory;
import app.core.AppInitializer;
import app.chat.EmojiTable;
import app.chat.ImSdkListener;
import app.chat.ImSessionManager;
import app.chat.ChatConstants;
import app.chat.NotificationObserver;
import app.chat.message.MessageReceiver;
import app.chat.message.notify.AdvancedMsgListener;
import app.chat.message.notify.ChatNotifier;
import app.chat.message.notify.ChatSourceBase;
import db.local.dao.PrefsHelper;
import app.ui.common.AppConfig;
import app.ui.common.ApiUrls;
import app.ui.common.Logger2;

import io.flutter.embedding.android.FlutterView;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.OkHttpClient;

public class MApplication extends Application {
    public static boolean isFirstLaunch;
    public static boolean hasLoggedIn;
    public static UserInfoBean userInfo;

    /**
     * Both appContext and instance stay null until onCreate assigns them, so static callers must
     * not read them before the application is created.
     */
    public static Context appContext;
    public static MApplication instance;
    /** Set once SplashActivity has registered its Flutter event handlers. */
    public static boolean handlersRegistered;
    /** True while DownloadApkActivity downloads an update. */
    public static boolean isUpdating;

    public static UserInfoBean getUserInfo() {
        return userInfo;
    }

    /** The handler of a forced logout: ImSdkListener starts HintActivity from this$0. */
    public static class ForceLogoutLauncher extends ChatSourceBase {
        public final MApplication this$0;

        public ForceLogoutLauncher(MApplication application) {
            this$0 = application;
        }
    }

    @Override
    public Resources getResources() {
        // Forces fontScale back to 1 on each lookup so the system font-size setting does not
        // enlarge text. For example, a user scale of 1.3 is reset to 1.0 and written into these
        // Resources through updateConfiguration; when the scale is already 1, nothing is changed.
        Resources res = super.getResources();
        if (null != res && res.getConfiguration().fontScale != 1f) {
            Configuration configuration = res.getConfiguration();
            configuration.fontScale = 1f;

            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onCreate() {
        ImSessionManager sessionManager = ImSessionManager.instance;
        super.onCreate();

        // 配置统一主题模式
        SharedPreferences pref = getSharedPreferences(PrefsHelper.prefsName, Context.MODE_PRIVATE);
        // The saved choice is "default" when nothing is stored. "light" and "dark" map to
        // AppCompatDelegate MODE_NIGHT_NO (1) and MODE_NIGHT_YES (2), and any other value takes
        // the default branch.
        String chooseTheme = pref.getString("key.choosetheme", "default");
        switch (chooseTheme) {
            case "light":
                AppCompatDelegate.setDefaultNightMode(1);
                break;
            case "dark":
                AppCompatDelegate.setDefaultNightMode(2);
                break;
            default:
                // On Android 10 (Q) and later the app follows the system dark setting (-1,
                // MODE_NIGHT_FOLLOW_SYSTEM). Older versions have no system-wide dark setting, so
                // they use battery-saver mode instead (3, MODE_NIGHT_AUTO_BATTERY).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppCompatDelegate.setDefaultNightMode(-1);
                } else {
                    AppCompatDelegate.setDefaultNightMode(3);
                }
                break;
        }
        appContext = getApplicationContext();
        instance = this;

        // 表情名称到序号的映射
        for (int i = 0, ln = EmojiTable.emojiNames.length; i < ln; i++) {
            EmojiTable.emojiResIds.put(EmojiTable.emojiNames[i], i);
        }

        //常用的url的初始化
        String baseUrl = getResources().getString(R.string.ipHttps) + "/api/pm";
        getResources().getString(R.string.ipHttps);
        String baseUrl3 = getResources().getString(R.string.ipHttps) + "/api/comp";
        ApiUrls.loginUrl = getResources().getString(R.string.ipHttps) + "/loginCheck/login";
        ApiUrls.smsLoginUrl = getResources().getString(R.string.ipHttps) + "/sms/login";
        ApiUrls.authCodeUrl = baseUrl + "/base/v1/authcode";
        ApiUrls.mainPageUrl = baseUrl + "/oc/v1/mainpage";
        ApiUrls.fileDownloadUrl = baseUrl3 + "/file/v1/%s/download";
        ApiUrls.pictureDownloadUrl = baseUrl3 + "/file/v1/%s/picture/download";
        ApiUrls.docListUrl = baseUrl + "/oc/v1/my-doc/docList";
        ApiUrls.noticeInfoUrl = baseUrl + "/oc/v1/hospital-server/notice-info/%s";
        ApiUrls.memPatientsUrl = baseUrl + "/oc/v1/patmange/mem-pats";
        ApiUrls.userInfoUrl = baseUrl + "/base/v1/userinfo";
        ApiUrls.logoutUrl = getResources().getString(R.string.ipHttps) + "/logout.html";
        ApiUrls.msgStatusUpdateUrl = baseUrl3 + "/chat/v1/%s/msg-status/update";
        ApiUrls.fileUploadUrl = baseUrl3 + "/file/v1/upload";
        ApiUrls.dictVersionsUrl = baseUrl3 + "/dic/v1/versions";
        ApiUrls.dictLatestEditionUrl = baseUrl3 + "/dic/v1/%s/latest-edition";
        ApiUrls.chatsUrl = baseUrl3 + "/chat/v2/chats";
        ApiUrls.chatsSetReadUrl = baseUrl3 + "/chat/v1/chats-setread";
        ApiUrls.ocChatsUrl = baseUrl + "/oc/v1/chats/";
        ApiUrls.chatFilesUrl = baseUrl3 + "/chat/v1/files";
        ApiUrls.unreadMsgUrl = baseUrl + "/base/v1/msg/unread";
        ApiUrls.saveCallDoctorRecUrl = baseUrl + "/call/v1/savecalldoctorrec/";
        ApiUrls.ocInfoUrl = baseUrl3 + "/oc-rec/v1/ocInfo/";
        ApiUrls.materialInsertUrl = baseUrl + "/oc/v1/material/insert";
        ApiUrls.enterVideoUrl = baseUrl + "/oc/v1/entervideo/";

        // Article and policy page URLs use the separate htmlUrl host rather than ipHttps.
        ApiUrls.articleDetUrl = getResources().getString(R.string.htmlUrl) + "/pmArticleDet.html";
        ApiUrls.saveRecUrl = baseUrl + "/call/v1/saverec/%s";
        ApiUrls.covid19Url = getResources().getString(R.string.htmlUrl) + "/pmcovid19.html";
        ApiUrls.serviceProtocolUrl = getResources().getString(R.string.htmlUrl) + "/pmserviceprotocol.html";
        ApiUrls.privacyPolicyUrl = getResources().getString(R.string.htmlUrl) + "/pmprivacypolicy.html";

        // Both update URLs take two placeholders, which are filled in order.
        ApiUrls.newestVersionUrl = baseUrl + "/appdownload/v1/newest-version/%s/%s";
        ApiUrls.newestDownloadUrl = baseUrl + "/appdownload/v1/newest-download/%s/%s";
        ApiUrls.msgRevocationUrl = baseUrl3 + "/chat/v1/msg/revocation";

        // The org id also picks the preference file name: "1162" gives rallefen.eypatient and any
        // other value gives rallefen.ihpatient.
        AppConfig.appTag = getResources().getString(R.string.orgId);
        //这个tag是偏好设置的file name
        PrefsHelper.prefsName = "1162".equals(getResources().getString(R.string.orgId)) ?
                "rallefen.eypatient" : "rallefen.ihpatient";

        // Prefixing the package name gives each installed package its own action and channel keys.
        String pkgName = getPackageName();
        ChatConstants.sessionKey = pkgName + ".action.common.videoxy";
        ChatConstants.userKey = pkgName + ".im.common";
        ChatConstants.chatKey = pkgName + ".chat.common";

        // 设置异常的捕获
        CrashHandler crashHandler = CrashHandler.instance;
        // The crash handler keeps the application context, a callback bound to this app, and the
        // handler that was the default before. That old handler is read before
        // setDefaultUncaughtExceptionHandler replaces it; reversing the two steps would store the
        // crash handler as its own predecessor.
        Context applicationContext = getApplicationContext();
        CrashCallbackImpl crashCallback = new CrashCallbackImpl(this);
        crashHandler.context = applicationContext;
        crashHandler.callback = crashCallback;
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        Logger2.debugEnabled = false;
        f.a.a_2.a().a_4.b(this);

        // 初始化 FlutterBoost
        AppComponentFactory appComponentFactory = new AppComponentFactory(this);
        AppInitializer appInitializer = new AppInitializer(this);
        e.i.a.d_2.b_2 boostConfig = new e.i.a.d_2.b_2(this, appComponentFactory);
        boostConfig.a_6 = true;
        boostConfig.a_5 = 0;
        boostConfig.a_7 = FlutterView.RenderMode.surface;
        boostConfig.a = appInitializer;
        boostConfig.a_4 = "/";
        e.i.a.e_2 boostApp = new e.i.a.e_2(boostConfig);
        ((j_2) boostApp).a = appInitializer;

        e.i.a.d_2 flutterBoost = e.i.a.d_2.b();
        if (e.i.a.d_2.b) {
            e.i.a.b_2.c("FlutterBoost is alread inited. Do not init twice");
        } else {
            flutterBoost.a_7 = boostApp;
            flutterBoost.a_6 = new i_2();
            e.i.a.c_2 lifecycleCallbacks = new e.i.a.c_2(flutterBoost);
            flutterBoost.a_5 = lifecycleCallbacks;
            boostApp.a.a_9.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            if (((e.i.a.e_2) flutterBoost.a_7).a.a_5 == 0) {
                flutterBoost.a();
            }
            e.i.a.d_2.b = true;
        }

        // 使用系统默认的证书与主机名校验
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("", true))
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .build();
        // The client logs through an interceptor and has 20-second connect and read timeouts
        // (20000 ms); initClient installs it as the client OkHttpUtils uses.
        OkHttpUtils.initClient(okHttpClient);

        // Integer.parseInt throws NumberFormatException if the imAppId resource is not a plain
        // integer, which would abort onCreate before the IM SDK starts.
        int appId = Integer.parseInt(getResources().getString(R.string.imAppId));
        // 初始化 IM SDK
        sessionManager.context = this;
        // sessionManager.context is assigned before initSDK, so listener callbacks can already see
        // it. Log level 3 sets the SDK's log verbosity.
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(3);
        V2TIMManager.getInstance().initSDK(this, appId, config, new ImSdkListener(sessionManager));
        // 注册新消息监听
        ChatNotifier chatNotifier = ChatNotifier.getInstance();
        // Incoming messages go from the SDK to AdvancedMsgListener, which holds ChatNotifier;
        // MessageReceiver is then registered as one of ChatNotifier's observers.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new AdvancedMsgListener(chatNotifier));
        MessageReceiver messageReceiver = MessageReceiver.getInstance();
        ChatNotifier.getInstance().addObserver(messageReceiver);
        // 触发类的初始化
        NotificationObserver notificationObserver = NotificationObserver.instance;
        sessionManager.forceLogoutHandler = new ForceLogoutLauncher(this);

        // Any exception from the video-call SDK setup is caught and logged with its message. A
        // failure there leaves the rest of startup running, but without the incoming-call
        // listener.
        try {
            Settings settings = new Settings("YOUR_NEMO_SDK_KEY");
            NemoSDK.getInstance().init(this, settings);
            // 来电：打开通话界面
            NemoSDK.getInstance().setIncomingCallListener((callIndex, number, name) -> startActivity(
                    MediaSessionCompat.callScreen(this, new Intent(this, XyCallActivity.class).putExtra("isIncomingCall", true)
                            .putExtra("callIndex", callIndex).putExtra("callerName", name).putExtra("callerNumber", number)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null)));
        } catch (Exception e) {
            Logger2.logError(new StringBuilder("===========").append(e.getMessage()).toString());
        }

        // Without an RxJava error handler, errors that cannot be delivered to a subscriber go to
        // the thread's uncaught-exception handler and crash the app; this handler only prints
        // their stack trace.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
