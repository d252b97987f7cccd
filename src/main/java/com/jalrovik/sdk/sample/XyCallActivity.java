/*
 * Runs the in-call screen of a video call: it reads the call setup from the launching intent,
 * wires the call controls, and drives NemoSDK for answering, hanging up, muting, layout switching,
 * whiteboard, screen and picture sharing and far-end camera control. Button taps go to onClick and
 * video-cell taps go to the cell listeners, and both toggle one shared controlsVisible flag
 * through showControls and hideControls. A broadcast receiver lets the host app push call events,
 * and a CallEventListener passed in the intent receives hang-up, record, audio-only and heartbeat
 * callbacks. When glasses connect through the glass SDK, their camera frames replace the phone
 * camera as outgoing video and the screen is locked to landscape.
 */
package com.jalrovik.sdk.sample;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.log.L;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.call.ui.CallPresenter;
import app.call.ui.CallScreenController;
import app.call.ui.CallView;
import app.call.ui.Dimens;
import app.call.sample.ui.DismissDialogListener;
import app.call.sample.ui.ExitWhiteboardListener;
import app.call.sample.ui.HangUpConfirmDialog;
import app.call.ui.IdRes;
import app.call.ui.KeyInputListener;
import app.call.ui.LayoutRes;
import app.call.sample.ui.MipmapRes;
import app.call.sample.ui.StringRes;
import app.call.ui.VolumeListenerHost;
import app.call.sample.ui.dialog.ConfirmDialog;
import app.call.sample.ui.share.picture.PictureImageEngine;
import app.call.sample.ui.share.picture.PicturePagerAdapter;
import app.call.sample.ui.share.screen.ScreenSharePresenter;
import app.call.sample.ui.share.screen.SharePermissionCancelListener;
import app.call.sample.ui.share.screen.SharePermissionConfirmListener;
import app.call.sample.ui.util.GalleryLayoutBuilder;
import app.call.sample.ui.util.SpeakerLayoutBuilder;
import app.call.sample.ui.util.StringUtils;
import app.ui.volume.VolumeController;
import app.ui.control.CustomAlertDialog;
import app.ui.control.DtmfKeypadView;
import app.ui.control.EmptyCellEventListener;
import app.ui.control.ZoomInGestureListener;
import app.ui.control.ZoomInTouchListener;
import app.ui.control.ZoomOutGestureListener;
import app.ui.control.ZoomOutTouchListener;
import app.util.Logger2;

import androidx.appcompat.app.AppCompatActivity;

import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.RemoteUri;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.VideoInfo;
import com.valvirex.sdk.otf.WhiteboardChangeListener;
import com.valvirex.shared.UserActionListener;
import com.google.gson.Gson;
import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.core.camera.client.CameraStatusListener;
import com.selvovel.glass3.core.camera.client.ICameraClient;
import com.selvovel.glass3.core.camera.client.ICameraDevice;
import com.selvovel.glass3.core.camera.client.IFrameCallback;
import com.selvovel.glass3.core.camera.client.PixelFormat;
import com.selvovel.glass3.core.lcd.client.IGlassDisplay;
import com.selvovel.glass3.core.lcd.client.ILCDClient;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.platform.ConnectionStatusListener;
import com.selvovel.glass3.platform.GlassException;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxss.common.exception.BaseException;
import com.jalrovik.sdk.sample.bean.VideoCallBean;
import com.jalrovik.sdk.sample.bean.VideoCallItem;
import com.jalrovik.sdk.sample.bean.VideoHangUpItem;
import com.jalrovik.sdk.sample.share.picture.CirclePageIndicator;
import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;
import com.jalrovik.sdk.sample.utils.LayoutMode;
import com.jalrovik.sdk.sample.view.FeccBar;
import com.jalrovik.sdk.sample.view.GalleryVideoView;
import com.jalrovik.sdk.sample.view.SpeakerVideoGroup;
import com.jalrovik.sdk.sample.view.VideoCell;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import vulture.module.call.nativemedia.NativeDataSourceManager;

/**
 * Every clickable view registered in onCreate shares this activity as its OnClickListener, so a
 * new button needs both a setOnClickListener call there and a branch in onClick keyed on its view
 * id.
 */
public class XyCallActivity extends AppCompatActivity implements View.OnClickListener, CallView {

    private static final String TAG = "XyCallActivity";

    /**
     * Camera selector passed to NemoSDK.switchCamera; in this file it takes the values 0, 1 and 2,
     * and 2 marks the glass camera, whose frames the frame callback forwards only while this value
     * is 2. Being static, it is shared by every instance and keeps its value when the activity is
     * created again.
     */
    public static int cameraId = 1;
    public FeccBar feccBar;
    public TextView callNumberText;
    public TextView inviteNumberText;
    public TextView dataAccessText;


    /**
     * Layout info of the last selected speaker-layout cell; showControls reads its FECC capability
     * bits from it, and FeccListener sends every far-end camera command to its participant id.
     */
    public VideoInfo focusedVideoInfo;

    /**
     * Call index from the "callIndex" extra of an incoming call, handed to answerCall on accept or
     * decline; it stays -1 when the activity was opened for an outgoing call.
     */
    public int inviteCallIndex = -1;



    public GalleryVideoView galleryVideoView;


    public TextView recordVideoText;
    public View dataNumsView;
    public CallScreenController playerController;
    public List<VideoInfo> videoInfoList;

    /**
     * Action string taken from the COMMON_BROADCAST extra; it is the only action the
     * CallEventReceiver's filter matches.
     */
    public String broadcastAction;
    public CallEventReceiver callEventReceiver;
    public String outgoingNumber;


    /**
     * Intent extra keys under which the launcher hands in the call setup; onCreate reads each of
     * them, and the values of IS_INVITE, MY_NAME, CALL_STATE and IS_AUTOBACK are read there and
     * discarded.
     */
    public static final String CONNECTION_EVENT = "extra.connectionevent";
    public static final String IS_INVITE = "extra.isinvite";
    public static final String IS_CONTROL_MODE = "extra.iscontrol";
    public static final String IS_MAKE_CALL = "extra.ismakecall";
    public static final String DATA_BEAN = "extra.databean";
    public static final String COMMON_BROADCAST = "extra.common.broadcast";
    public static final String MY_NAME = "extra.myname";
    public static final String CALL_STATE = "extra.callstate";
    public static final String IS_AUTOBACK = "extra.isautuback";
    public static final String HANG_UP = "extra.hangupitem";

    /**
     * What-code of the debounced orientation message; the sensor reading in degrees travels in the
     * message's arg1.
     */
    private static final int ORIENTATION_CHANGE_MSG = 60001;
    private static final long ORIENTATION_DELAY_MS = 100L;
    /**
     * Angle fed to applyOrientation when the glass camera connects; 270 lies inside the 260–280
     * band there, so it forces plain landscape.
     */
    private static final int ORIENTATION_CHANGE_LEFT = 270;
    private static final int EXPERT_HEARTBEAT_WHAT = 0;
    private static final int SEND_CONTENT_MSG = 6002;


    /**
     * True for calls this side placed; onCreate uses it to decide whether the audio-only container
     * joins the controls Group.
     */
    public boolean isMakeCall = false;
    //add to show distinguish the conference or xyvideo
    public boolean isControlMode;

    /**
     * ConstraintLayout Group whose referenced ids form the toolbar set that showControls and
     * hideControls show and hide as one; onCreate picks the id set.
     */
    public Group visibilityGroup;
    //拨打视频电话布局
    public SpeakerVideoGroup speakerVideoGroup;
    public ImageView networkStateIcon; //网络状态图标
    public TextView networkTimerText; //网络状态 + 计时
    public LinearLayout dropCallLayout; // 挂断布局
    public ImageButton dropCallButton; //挂断按钮
    public ImageButton moreButton; //更多按钮
    public RelativeLayout recordLayout;//录制布局
    public ImageButton recordButton; //录制按钮
    public ImageButton audioOnlyButton;//audio only 按钮
    public ImageButton muteMicButton; //静音按钮
    public TextView muteMicLabel; //静音文字
    public ImageButton closeVideoButton; //关闭视频按钮 只是停自己本地视频
    public TextView videoMuteText; //停视频文字
    public LinearLayoutCompat moreLayoutDialog; //更多布局
    public TextView keyboardText; //键盘按键文字
    public TextView switchLayoutText; //布局切换
    public TextView whiteboardText; //白板文字
    public TextView shareScreenText; //共享文字
    public TextView sharePhotoText; //共享图片

    public LinearLayout lockPeopleLayout; //关注人布局
    public LinearLayout switchCameraLayout;
    public ImageButton switchCameraButton; //切换前后摄


    public View whiteboardLoadingView;
    public View shareScreenView;
    public View volumeBrightnessView;

    //呼入布局
    public View inviteView;
    //呼叫详情布局
    public View callDetailView;
    //接听按钮
    public ImageButton callAcceptButton;
    //图片预览相关
    public ViewPager picturePager;
    public CirclePageIndicator pageIndicator;
    public PicturePagerAdapter picturePagerAdapter;
    //呼叫名字
    public TextView callNameText;

    /**
     * Local video mute state flipped by the close-video button and mirrored into the local cell of
     * both the speaker and the gallery view.
     */
    public boolean isVideoMuted = false;
    public boolean isRecording = true;
    public boolean showPip = true;
    /**
     * Current layout; MODE_GALLERY trims the more menu to the layout switch and keeps
     * applyOrientation from returning to portrait.
     */
    public LayoutMode layoutMode = LayoutMode.MODE_SPEAKER;

    public VolumeController volumeController;

    public DtmfKeypadView tipOverlay;
    public View dtmfView;
    public CallEventListener callEventListener;
    /**
     * Speaker-cell taps only lock a participant or toggle the controls while this is true;
     * otherwise they just close the keypad.
     */
    public boolean isSpeakerLayoutActive;
    public VideoCallBean videoCallBean;
    public ScreenSharePresenter screenSharePresenter;
    /**
     * Chooses what the mic button does: true toggles microphone mute, false steps through the
     * hand-raise states kept in handState.
     */
    public boolean isMicToggleMode = true;
    /**
     * Names the action the next mic-button press performs in hand mode: HAND_UP calls handUp and
     * moves to HAND_DOWN, while HAND_DOWN and END_SPEACH call handDown or endSpeech and return to
     * HAND_UP.
     */
    public String handState = null;
    private static final String HAND_DOWN = "HAND_DOWN";
    private static final String HAND_UP = "HAND_UP";
    private static final String END_SPEACH = "END_SPEACH";
    /**
     * When present and isShowTip() is true, hanging up from a button first asks for confirmation
     * using its tip text.
     */
    public VideoHangUpItem hangUpItem;

    /**
     * Size of the scaled picture held in whiteboardPixels; the send loop passes both with every
     * frame, so they must change together with the byte array.
     */
    public int bitmapWidth;
    public int bitmapHeight;

    public CompositeDisposable disposables;
    /**
     * Single flag for whether the toolbar set is shown; showControls and hideControls keep it in
     * step with visibilityGroup, and every tap handler passes it into toggleControls to invert it.
     */
    public boolean controlsVisible = false;
    public boolean isSharingPhoto = false;
    public ConfirmDialog confirmDialog;

    /**
     * Paths returned by the picture picker; onPageSelected indexes into it with the pager
     * position.
     */
    public List<String> picturePaths;

    /**
     * Raw pixel copy of the picture being shared; while it is null the send loop pushes nothing
     * but keeps rescheduling itself.
     */
    public byte[] whiteboardPixels;

    public OrientationEventListener orientationEventListener;
    /**
     * Gate for the orientation listener; cleared while the glass camera is connected so the forced
     * landscape is not undone by the sensor, and set again on glass disconnect.
     */
    public boolean orientationEnabled = true;

    /**
     * Glass SDK handles filled by initGlassDevice and openGlassCamera; they stay null until the
     * glass service reports a connected device.
     */
    public ICameraClient cameraClient;
    public ICameraDevice cameraDevice;
    public IGlassDisplay glassDisplay;
    public ILCDClient lcdClient;
    public IGlassDevice glassDevice;

    // sends the selected picture to the remote side every 200 ms
    @SuppressLint("HandlerLeak")
    public Handler whiteboardFrameHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The tick reschedules itself every time, even when there is no data source id or no
            // pixels, so the loop runs until removeMessages cancels it, which onPageSelected and
            // onDestroy do. Each frame is the whole byte array with the stored width and height.
            if (message.what == SEND_CONTENT_MSG) {
                String dataSourceId = NemoSDK.getInstance().getDataSourceId();
                if (!StringUtils.isEmpty(dataSourceId) && whiteboardPixels != null) {
                    L.i(TAG, "send data to remote: " + whiteboardPixels.length + " W. " + bitmapWidth + " h."
                            + bitmapHeight);
                    byte[] pixels = whiteboardPixels;
                    NativeDataSourceManager.putContentData2(dataSourceId, pixels, pixels.length, bitmapWidth,
                            bitmapHeight, 0, 0, 0, true);
                }
                whiteboardFrameHandler.sendEmptyMessageDelayed(SEND_CONTENT_MSG, 200L);
            }
        }
    };

    /**
     * Applies the orientation reading carried in arg1; because OrientationListener removes the
     * pending message before posting a new one, only the latest reading reaches applyOrientation.
     */
    public Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == ORIENTATION_CHANGE_MSG) {
                applyOrientation(XyCallActivity.this, message.arg1);
            }
        }
    };

    /**
     * Calls onExpertHeartbeat and queues the next tick 15 seconds later; the chain ends once
     * callEventListener is null, and onDestroy removes any pending tick. onCreate fires the first
     * call and queues the first tick for expert calls.
     */
    public Handler expertHeartbeatHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == EXPERT_HEARTBEAT_WHAT) {
                CallEventListener listener = callEventListener;
                if (listener != null) {
                    listener.onExpertHeartbeat();
                    Message next = expertHeartbeatHandler.obtainMessage();
                    next.what = EXPERT_HEARTBEAT_WHAT;
                    expertHeartbeatHandler.sendMessageDelayed(next, 15000L);
                }
            }
        }
    };

    /**
     * Builds the screen in a fixed order: window flags, layout and presenter, intent extras and
     * receiver, view lookup and click wiring, FECC touch wiring, video groups, incoming or
     * outgoing call detail, volume, whiteboard and orientation listeners, the controls Group, then
     * the glass SDK. Views must be looked up before any listener or text is set, and the glass SDK
     * is started last because its callbacks touch fields and views prepared above.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Together these let the call screen appear over the lock screen, wake the display and
        // keep it on for the whole call.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | // 解锁
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // 于锁屏之上
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | // 点亮屏幕
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(LayoutRes.activity_call);
        //新增presenter
        new CallPresenter(this);
        disposables = new CompositeDisposable();
        // The intent reads sit in one try block, so a missing or wrongly typed extra, such as a
        // listener object that is not a CallEventListener, is only logged; the receiver
        // registration later in the same block is then skipped, which is why onDestroy checks
        // callEventReceiver for null.
        try {
            callEventListener = (CallEventListener) getIntent().getSerializableExtra(CONNECTION_EVENT);
            getIntent().getBooleanExtra(IS_INVITE, false);
            isControlMode = getIntent().getBooleanExtra(IS_CONTROL_MODE, false);
            isMakeCall = getIntent().getBooleanExtra(IS_MAKE_CALL, false);
            videoCallBean = (VideoCallBean) getIntent().getSerializableExtra(DATA_BEAN);
            broadcastAction = getIntent().getStringExtra(COMMON_BROADCAST);
            getIntent().getStringExtra(MY_NAME);
            getIntent().getIntExtra(CALL_STATE, 0);
            getIntent().getBooleanExtra(IS_AUTOBACK, false);
            hangUpItem = (VideoHangUpItem) getIntent().getSerializableExtra(HANG_UP);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(broadcastAction);
            callEventReceiver = new CallEventReceiver();
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app, so
            // outside apps cannot drive the call state codes.
            ContextCompat.registerReceiver(this, callEventReceiver, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // init view
        visibilityGroup = (Group) findViewById(IdRes.group_visibility);
        speakerVideoGroup = (SpeakerVideoGroup) findViewById(IdRes.speak_video_view);
        galleryVideoView = (GalleryVideoView) findViewById(IdRes.gallery_video_view);
        // top_bar
        networkStateIcon = (ImageView) findViewById(IdRes.network_state);
        networkTimerText = (TextView) findViewById(IdRes.network_state_timer);
        callNumberText = (TextView) findViewById(IdRes.tv_call_number);
        // bottom bar
        dropCallLayout = (LinearLayout) findViewById(IdRes.ll_drop_call);          //挂断布局
        dropCallButton = (ImageButton) findViewById(IdRes.drop_call);              //挂断
        moreButton = (ImageButton) findViewById(IdRes.hold_meeting_more);          //更多
        recordLayout = (RelativeLayout) findViewById(IdRes.rl_record_xy);          //录制布局
        recordButton = (ImageButton) findViewById(IdRes.start_record_video);       //录制
        recordVideoText = (TextView) findViewById(IdRes.record_video_text);
        dataNumsView = findViewById(IdRes.v_datanums_xyvideo);
        LinearLayout audioOnlyLayout = (LinearLayout) findViewById(IdRes.ll_audio);                //audio only 布局
        audioOnlyButton = (ImageButton) findViewById(IdRes.audio_only_btn);        //audio only 按钮
        TextView audioOnlyText = (TextView) findViewById(IdRes.audio_only_text);
        muteMicButton = (ImageButton) findViewById(IdRes.mute_mic_btn);      //mic 按钮
        muteMicLabel = (TextView) findViewById(IdRes.mute_mic_btn_label);          //mic 文字
        closeVideoButton = (ImageButton) findViewById(IdRes.close_video);
        videoMuteText = (TextView) findViewById(IdRes.video_mute_text);
        moreLayoutDialog = (LinearLayoutCompat) findViewById(IdRes.more_layout_dialog);
        keyboardText = (TextView) findViewById(IdRes.keyboard);
        switchLayoutText = (TextView) findViewById(IdRes.switch_layout);
        whiteboardText = (TextView) findViewById(IdRes.tv_whiteboard);
        shareScreenText = (TextView) findViewById(IdRes.tv_share_screen);
        sharePhotoText = (TextView) findViewById(IdRes.tv_share_photo);
        ImageView recordingIcon = (ImageView) findViewById(IdRes.video_recording_icon);
        LinearLayout recordingLayout = (LinearLayout) findViewById(IdRes.conversation_recording_layout);
        TextView recordingTimer = (TextView) findViewById(IdRes.video_recording_timer);
        lockPeopleLayout = (LinearLayout) findViewById(IdRes.layout_lock_people);
        switchCameraLayout = (LinearLayout) findViewById(IdRes.switch_camera_layout);
        switchCameraButton = (ImageButton) findViewById(IdRes.switch_camera);
        whiteboardLoadingView = findViewById(IdRes.view_whiteboard_loading);
        shareScreenView = findViewById(IdRes.share_screen);
        volumeBrightnessView = findViewById(IdRes.operation_volume_brightness);
        inviteView = findViewById(IdRes.view_call_invite);
        // The incoming-invite overlay and the call-detail overlay carry their own accept and drop
        // buttons, all routed into onClick.
        inviteView.findViewById(IdRes.bt_invite_accept).setOnClickListener(this);
        inviteView.findViewById(IdRes.bt_invite_drop).setOnClickListener(this);
        inviteNumberText = (TextView) inviteView.findViewById(IdRes.tv_invite_number);
        callDetailView = findViewById(IdRes.view_call_detail);
        callDetailView.findViewById(IdRes.bt_call_drop).setOnClickListener(this);
        callAcceptButton = (ImageButton) callDetailView.findViewById(IdRes.bt_call_accept);
        callNameText = (TextView) callDetailView.findViewById(IdRes.tv_call_name);
        picturePager = (ViewPager) findViewById(IdRes.pager_picture);
        pageIndicator = (CirclePageIndicator) findViewById(IdRes.pager_indicator);
        feccBar =(FeccBar) findViewById(IdRes.fecc_bar);
        // Actions from the FECC bar go through FeccListener, which turns action codes into far-end
        // camera commands for the focused participant.
        feccBar.setFeccListener(new FeccListener());
        dtmfView = findViewById(IdRes.dtmf);
        dataAccessText = (TextView) findViewById(IdRes.tv_dataaccess_videoxy);
        //set listener
        dropCallLayout.setOnClickListener(this);
        dropCallButton.setOnClickListener(this);
        callAcceptButton.setOnClickListener(this);
        picturePager.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        audioOnlyButton.setOnClickListener(this);
        muteMicButton.setOnClickListener(this);
        closeVideoButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        keyboardText.setOnClickListener(this);
        switchLayoutText.setOnClickListener(this);
        whiteboardText.setOnClickListener(this);
        shareScreenText.setOnClickListener(this);
        sharePhotoText.setOnClickListener(this);
        lockPeopleLayout.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);

        // Each direction registers a pair of action codes that FeccListener maps to the turn and
        // the step command of that direction: left 12 and 15, right 13 and 16, up 20 and 22, down
        // 21 and 23.
        feccBar.setupButtonTouch(feccBar.leftButton, 12, 15);
        feccBar.setupButtonTouch(feccBar.rightButton, 13, 16);
        feccBar.setupButtonTouch(feccBar.upButton, 20, 22);
        feccBar.setupButtonTouch(feccBar.downButton, 21, 23);
        ImageView zoomInButton = feccBar.zoomInIcon;
        // A zoom icon may be missing from the bar; only present ones get a touch listener backed
        // by a GestureDetector that reports to the bar.
        if (zoomInButton != null) {
            GestureDetector detector = new GestureDetector(zoomInButton.getContext(),
                    new ZoomInGestureListener(feccBar));
            zoomInButton.setOnTouchListener(new ZoomInTouchListener(feccBar, detector));
        }
        ImageView zoomOutButton = feccBar.zoomOutIcon;
        if (zoomOutButton != null) {
            GestureDetector detector = new GestureDetector(zoomOutButton.getContext(),
                    new ZoomOutGestureListener(feccBar));
            zoomOutButton.setOnTouchListener(new ZoomOutTouchListener(feccBar, detector));
        }
        // The pan pad registers the same four direction pairs on the shared background and pan
        // icon as the arrow buttons above.
        feccBar.setupPanTouch(feccBar.controlBg, feccBar.panIcon, 12, 15);
        feccBar.setupPanTouch(feccBar.controlBg, feccBar.panIcon, 13, 16);
        feccBar.setupPanTouch(feccBar.controlBg, feccBar.panIcon, 20, 22);
        feccBar.setupPanTouch(feccBar.controlBg, feccBar.panIcon, 21, 23);

        //create view before connect
        speakerVideoGroup.setLocalVideoInfo(createLocalVideoInfo());
        // Each view receives its own local VideoInfo built by createLocalVideoInfo, so the local
        // preview exists before the call connects, and both views report cell taps to their
        // listeners.
        speakerVideoGroup.setOnVideoCellListener(speakerCellListener);
        speakerVideoGroup.setShowingPip(showPip);
        galleryVideoView.setLocalVideoInfo(createLocalVideoInfo());
        galleryVideoView.setOnVideoCellListener(galleryCellListener);

        // init keyboard view
        tipOverlay = new DtmfKeypadView(dtmfView, new KeyInputListener(this));
        Intent intent = getIntent();
        // An incoming call carries the caller's name, number and call index for answerCall;
        // otherwise the "number" extra is shown as an outgoing call without the accept button.
        boolean isIncomingCall = intent.getBooleanExtra("isIncomingCall", false);
        if (isIncomingCall) {
            inviteCallIndex = intent.getIntExtra("callIndex", -1);
            String callerName = intent.getStringExtra("callerName");
            String number = intent.getStringExtra("callerNumber");
            callNumberText.setText(number);
            showIncomingCall(number, callerName);
        } else {
            String number = intent.getStringExtra("number");
            outgoingNumber = number;
            showCallOutGoing(number);
            L.i(TAG, "outgoing number: " + outgoingNumber);
        }
        // Volume key presses in onKeyDown act on this controller, whose listener reports back to
        // the activity.
        volumeController = new VolumeController(this, volumeBrightnessView, 0);
        volumeController.listener = new VolumeListenerHost(this);
        // onDestroy undoes this registration by registering null, and the orientation listener
        // enabled below is disabled there too.
        NemoSDK.getInstance().registerWhiteboardChangeListener(whiteboardListener);
        orientationEventListener = new OrientationListener(this);
        orientationEventListener.enable();
        orientationEnabled = true;
        try {
            // Records whether the record slot is in use: control mode turns it into a participants
            // button, and a bean with isShowData turns it into a data button, the data setup
            // winning when both apply. When neither applies the record layout is hidden.
            boolean isRecordFlag = false;
            if (isControlMode) {
                recordButton.setImageResource(MipmapRes.icon_meet_xyvideo);
                recordVideoText.setText("参会人");
                isRecordFlag = true;
            } else {
                recordLayout.setVisibility(View.GONE);
            }
            if (null != videoCallBean && videoCallBean.isShowData()) {
                recordButton.setImageResource(MipmapRes.icon_data_xyvideo);
                recordVideoText.setText("资料");
                // The bean's data string is parsed as JSON into VideoCallItem; only a params entry
                // "isExpert" equal to "1" starts the heartbeat, with one immediate call and the
                // next one 15 seconds later.
                VideoCallItem videoCallItem = fromJson2(videoCallBean.getData(), VideoCallItem.class);
                if (videoCallItem != null && videoCallItem.getParams() != null
                        && "1".equals(videoCallItem.getParams().get("isExpert"))) {
                    callEventListener.onExpertHeartbeat();
                    Message message = expertHeartbeatHandler.obtainMessage();
                    message.what = EXPERT_HEARTBEAT_WHAT;
                    expertHeartbeatHandler.sendMessageDelayed(message, 15000L);
                }
                isRecordFlag = true;
            } else {
                recordLayout.setVisibility(View.GONE);
            }
            // Four id sets: the record container joins only when isRecordFlag is set and the
            // audio-only container only when isMakeCall is set, e.g. an outgoing call with the
            // data button lists seven ids. A Group imposes its visibility on every referenced
            // view, so a listed view follows showControls and hideControls even if it was set GONE
            // above.
            if (isRecordFlag) {
                if (isMakeCall) {
                    visibilityGroup.setReferencedIds(new int[]{IdRes.fl_top_bar, IdRes.ll_more,
                            IdRes.mic_mute_container, IdRes.ll_video,
                            IdRes.view_bg, IdRes.rl_record_xy, IdRes.ll_audio});
                } else {
                    visibilityGroup.setReferencedIds(new int[]{IdRes.fl_top_bar, IdRes.ll_more,
                            IdRes.mic_mute_container, IdRes.ll_video, IdRes.view_bg, IdRes.rl_record_xy});
                }

            } else {
                if (isMakeCall) {
                    visibilityGroup.setReferencedIds(new int[]{IdRes.fl_top_bar, IdRes.ll_more, IdRes.mic_mute_container, IdRes.ll_video, IdRes.view_bg, IdRes.ll_audio});
                } else {
                    visibilityGroup.setReferencedIds(new int[]{IdRes.fl_top_bar, IdRes.ll_more, IdRes.mic_mute_container, IdRes.ll_video, IdRes.view_bg});
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // init view end

        SelvoVelGlass3SDK.getInstance().init(this, glassConnectionListener);
        // The same listener is given at init and through registerConnectionListener; onDestroy
        // unregisters it only while the service is connected and then destroys the SDK instance.
        SelvoVelGlass3SDK.getInstance().registerConnectionListener(glassConnectionListener);
        // Finds a device only if the glass service is already connected; otherwise onDeviceConnect
        // performs the same setup once a device arrives.
        initGlassDevice();
    }

    /**
     * Tears down in this order: Rx subscriptions, recording timer, screen share, video cells and
     * camera, the whiteboard listener and picture frame loop, then after super.onDestroy the glass
     * camera and display, the glass SDK, the broadcast receiver and the expert heartbeat.
     */
    @Override
    public void onDestroy() {
        L.i(TAG, "mira on destroy");
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if (((CallPresenter) playerController).recordingTimer != null) {
            ((CallPresenter) playerController).recordingTimer.dispose();
        }
        if (screenSharePresenter != null) {
            screenSharePresenter.release();//释放资源
        }
        if (speakerVideoGroup.videoCells != null) {
            speakerVideoGroup.videoCells.clear();
        }
        speakerVideoGroup.videoCells.clear();
        speakerVideoGroup.release(false);
        NemoSDK.getInstance().releaseCamera();
        NemoSDK.getInstance().registerWhiteboardChangeListener(null);
        orientationEventListener.disable();
        whiteboardFrameHandler.removeMessages(SEND_CONTENT_MSG);
        // Removing the pending tick and dropping the pixels together leave the frame loop nothing
        // to run or send.
        whiteboardPixels = null;
        super.onDestroy();

        if (cameraDevice != null) {
            try {
                cameraDevice.disconnect();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
        if (glassDisplay != null) {
            glassDisplay.stopCaptureScreen();
        }
        if (SelvoVelGlass3SDK.getInstance().isServiceConnected()) {
            SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(glassConnectionListener);
        }
        SelvoVelGlass3SDK.getInstance().destroy();
        if (null != callEventReceiver) {
            unregisterReceiver(callEventReceiver);
        }
        if (null != expertHeartbeatHandler && expertHeartbeatHandler.hasMessages(EXPERT_HEARTBEAT_WHAT)) {
            expertHeartbeatHandler.removeMessages(EXPERT_HEARTBEAT_WHAT);
        }
    }

    /**
     * Parses with a new Gson each call; a null string yields null, and malformed JSON throws
     * JsonSyntaxException, which every caller in this file catches.
     */
    public <T> T fromJson2(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }


    /**
     * Volume keys move the call volume one step from the stream's current level, e.g. a stream at
     * 5 is set to 4 or 6, and are consumed here. Back returns false without calling super, and
     * onBackPressed is empty, so the back key does not leave the call; leaving goes through
     * hangUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // refresh from the current stream volume before stepping
            volumeController.pendingVolume = volumeController.audioManager.getStreamVolume(volumeController.streamType);
            volumeController.setVolume(volumeController.pendingVolume = volumeController.pendingVolume - 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeController.pendingVolume = volumeController.audioManager.getStreamVolume(volumeController.streamType);
            volumeController.setVolume(volumeController.pendingVolume = volumeController.pendingVolume + 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Rendering of both views pauses with the activity and resumes in onResume, which also resumes
     * an existing screen share; onStop stops a share that is running.
     */
    @Override
    public void onPause() {
        super.onPause();
        galleryVideoView.pauseRender();
        speakerVideoGroup.pauseRender();
    }

    @Override
    public void onResume() {
        super.onResume();
        speakerVideoGroup.resumeRender();
        galleryVideoView.resumeRender();
        if (screenSharePresenter != null) {
            screenSharePresenter.resume();
        }
    }

    /**
     * playerController is started on every start; cameraId is set to 1 only when NemoSDK reports 1
     * as the default and otherwise keeps its value, such as 2 after the glass camera connected.
     */
    @Override
    public void onStart() {
        super.onStart();
        //start playing call screen controller
        playerController.start();
        int id = NemoSDK.defaultCameraId();
        if (id == 1) {
            cameraId = 1;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (screenSharePresenter != null && screenSharePresenter.sharing) {
            screenSharePresenter.stop();
        }
    }

    @Override
    public void onBackPressed() {
    }
    //创建本地视频信息,用于纹理映射
    public final VideoInfo createLocalVideoInfo() {
        // Marks the local stream as received and keys it by the local stream id and the user's id
        // and name, so the video cells can show it like a remote participant. The user id is cast
        // to int for the participant id, while its full value goes into the SOFT remote URI.
        VideoInfo info = new VideoInfo();
        info.setLayoutVideoState("kLayoutStateReceived");
        info.setDataSourceID(NemoSDK.getLocalVideoStreamID());
        info.setRemoteName(NemoSDK.getInstance().getUserName());
        info.setParticipantId((int) NemoSDK.getInstance().getUserId());
        info.setRemoteID(RemoteUri.generateUri(String.valueOf(NemoSDK.getInstance().getUserId()), "SOFT"));
        return info;
    }


    /**
     * Gives the listener mode 0 and the timer label text as the call duration, broadcasts the
     * finish action to the rest of the app, ends the call and its layout in NemoSDK, then
     * finishes. Both confirmation dialogs and receiver state 1 end the call through here.
     */
    public final void hangUp() {
        if (callEventListener != null) {
            callEventListener.onHangUp(0, networkTimerText.getText().toString());
        }
        Intent intent = new Intent("com.valvirex.sample.isfinish");
        sendBroadcast(intent);
        NemoSDK.getInstance().hangup();
        NemoSDK.getInstance().releaseLayout();
        finish();
    }

    /**
     * Inverts the given state: visible hides at once, hidden shows the controls with a five-second
     * auto-hide; toggleControls below does the same from a static context.
     */
    public final void switchControls(boolean controlsVisible) {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls(5000);
        }
    }

    // 隐藏控制栏
    public final void hideControls() {
        // Also closes the more menu and the FECC bar, which are outside the Group; a pending
        // hideControlsTask is not cancelled and simply repeats the hide when it runs.
        visibilityGroup.setVisibility(View.GONE);
        switchCameraLayout.setVisibility(View.GONE);
        controlsVisible = false;
        moreLayoutDialog.setVisibility(View.GONE);
        feccBar.setVisibility(View.GONE);
    }




    /**
     * Each callback hops to the main thread through Observable.just(0).observeOn(mainThread)
     * before touching views; the subscriptions are not added to disposables, so onDestroy does not
     * cancel them.
     */
    public WhiteboardChangeListener whiteboardListener = new WhiteboardChangeListener() {

        @SuppressLint("CheckResult")
        @Override
        public void onWhiteboardMessages(final ArrayList<String> messages) {
            Observable
                    .just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer1) {
                        /* 更新界面 */
                            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                                    getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                                // When portrait is requested, incoming whiteboard messages switch
                                // to landscape first; SDK orientation 3 is paired with
                                // SCREEN_ORIENTATION_LANDSCAPE at every landscape request in this
                                // file.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                speakerVideoGroup.setLandscape(true);
                                NemoSDK.getInstance().setOrientation(3);
                            }
                            speakerVideoGroup.onWhiteBoardMessages(messages);
                        }
                    }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }

        @SuppressLint("CheckResult")
        @Override
        public void onWhiteboardStart() {
            Observable
                    .just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) {
                            L.i(TAG, "onWhiteboardStart");
                            // MediaSessionCompat.u1 runs only when c1 returns false for this
                            // activity and no screen share is active.
                            if (!MediaSessionCompat.c1(XyCallActivity.this)) {
                                if (screenSharePresenter == null || !screenSharePresenter.sharing) {
                                    MediaSessionCompat.u1(XyCallActivity.this);
                                }
                            }
                            // A whiteboard start always ends in landscape, whatever orientation
                            // was requested before.
                            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                speakerVideoGroup.setLandscape(true);
                                NemoSDK.getInstance().setOrientation(3);
                            }
                            // Hides the loading view shown by the whiteboard menu entry, then
                            // greys out and disables both share entries until resetWhiteboardUi
                            // enables them again.
                            if (speakerVideoGroup != null) {
                                if (whiteboardLoadingView.getVisibility() == View.VISIBLE) {
                                    whiteboardLoadingView.setVisibility(View.GONE);
                                }
                                speakerVideoGroup.startWhiteboard();
                                shareScreenText.setEnabled(false);
                                shareScreenText.setTextColor(Color.GRAY);
                                sharePhotoText.setEnabled(false);
                                sharePhotoText.setTextColor(Color.GRAY);
                            }
                        }
                    }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

        }



        @SuppressLint("CheckResult")
        @Override
        public void onWhiteboardStop() {
            Observable
                    .just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) {
                            resetWhiteboardUi();
                        }
                    }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }

        @SuppressLint("CheckResult")
        @Override
        public void onWhiteboardMessage(final String message) {
            Observable
                    .just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) {
                            speakerVideoGroup.onWhiteBoardMessage(message);
                        }
                    }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
    };

    /**
     * Undoes the effects of onWhiteboardStart: both share entries are enabled again in white, the
     * speaker group stops the whiteboard, and a loading view still showing is hidden in case the
     * start never arrived.
     */
    public void resetWhiteboardUi() {
        // 白板界面退出时,恢复共享按钮
        shareScreenText.setEnabled(true);
        shareScreenText.setTextColor(Color.WHITE);
        sharePhotoText.setEnabled(true);
        sharePhotoText.setTextColor(Color.WHITE);
        if (speakerVideoGroup != null) {
            speakerVideoGroup.stopWhiteboard();
            if (whiteboardLoadingView.getVisibility() == View.VISIBLE) {
                whiteboardLoadingView.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Three request codes: 1234 passes the screen capture result to the presenter, 1235 on success
     * launches the projection manager's capture intent with code 1234 so the flow continues in the
     * first branch, and 23 is the picture picker started in onClick. The first two show a toast
     * when the result is not OK.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1234 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != (screenSharePresenter)) {
                    screenSharePresenter.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                Toast.makeText(this, "share screen cancel", Toast.LENGTH_LONG).show();
            }
        } else if (1235 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != (screenSharePresenter)) {
                    L.i("mira start share");
                    Intent captureIntent = screenSharePresenter.projectionManager.createScreenCaptureIntent();
                    screenSharePresenter.activity.startActivityForResult(captureIntent, 1234);
                }
            } else {
                Toast.makeText(this, "需要打开悬浮窗权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 23 && resultCode == RESULT_OK) {
            // The chosen paths feed the picture pager; a non-empty selection starts dual stream 3,
            // the same id passed to dualStreamStop when photo sharing is turned off.
            picturePaths = Matisse.obtainPathResult(data);
            L.i(TAG, "mira::: paths: " + picturePaths.size() + " ;; " + picturePaths);
            if (picturePaths.size() > 0) {
                NemoSDK.getInstance().dualStreamStart(3);
            }
        }
    }



    /**
     * Dispatches on the clicked view's id; branches that open something from the more menu hide
     * the menu first.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == IdRes.drop_call || viewID == IdRes.bt_call_drop
                || viewID == IdRes.ll_drop_call) {
            // With a tip requested, a dialog already showing makes further taps return at once, so
            // dialogs never stack; without a tip the call ends immediately.
            VideoHangUpItem hangUpItem = this.hangUpItem;
            if (hangUpItem != null && hangUpItem.isShowTip()) {
                Dialog confirmDialog = this.confirmDialog;
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    return;
                }
                this.confirmDialog = new HangUpConfirmDialog(this, this, true);
                this.confirmDialog.messageText.setText(this.hangUpItem.getTip());
                this.confirmDialog.cancelText.setText("暂不退出");
                this.confirmDialog.confirmText.setText("退出");
                this.confirmDialog.show();
                return;
            }
            hangUp();
        } else if (viewID == IdRes.bt_call_accept) {
            L.i(TAG, "inviteCallIndex::: " + inviteCallIndex);
            // Answers the stored invite index from the call-detail overlay; unlike the invite
            // overlay's accept, this branch hides no view.
            NemoSDK.getInstance().answerCall(inviteCallIndex, true);
        } else if (viewID == IdRes.hold_meeting_more) {
            // Gallery mode offers only the layout switch. In speaker mode all entries are shown.
            if (layoutMode == LayoutMode.MODE_GALLERY) {
                keyboardText.setVisibility(View.GONE);
                switchLayoutText.setVisibility(View.VISIBLE);
                whiteboardText.setVisibility(View.GONE);
                shareScreenText.setVisibility(View.GONE);
                sharePhotoText.setVisibility(View.GONE);
            } else {
                keyboardText.setVisibility(View.VISIBLE);
                switchLayoutText.setVisibility(View.VISIBLE);
                whiteboardText.setVisibility(View.VISIBLE);
                shareScreenText.setVisibility(View.VISIBLE);
                sharePhotoText.setVisibility(View.VISIBLE);
            }
            // The whiteboard entry's label follows the static SpeakerVideoGroup flag, reading
            // close while a whiteboard is shown and open otherwise.
            whiteboardText.setText(SpeakerVideoGroup.isShowingWhiteboard ? "关闭白板" : "打开白板");
            if (speakerVideoGroup.lockLayoutEnabled) {
                List<VideoInfo> videoInfoList = this.videoInfoList;
                if (videoInfoList != null) {
                    videoInfoList.size();
                }
            }
            // The more button toggles the menu; every menu entry below hides it again before
            // acting.
            moreLayoutDialog
                    .setVisibility(moreLayoutDialog.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (viewID == IdRes.start_record_video) { // 录制
            L.i(TAG, "is recording: " + isRecording);
            // Control mode only asks the listener to toggle. Otherwise the button opens the data
            // screen through the bean's action, with the bean's data under its data key; receiver
            // state 5 sets the tag, where null or 0 allows opening and 1, set for zero documents,
            // blocks it.
            if (isControlMode) {
                if (null != callEventListener) {
                    callEventListener.requestRecordToggle();
                }
            } else {
                if (null != callEventListener && null != videoCallBean) {
                    if (recordButton.getTag() == null || (int) recordButton.getTag() == 0) {
                        dataNumsView.setVisibility(View.GONE);
                        Intent dataIntent = new Intent();
                        dataIntent.setAction(videoCallBean.getAction());
                        dataIntent.putExtra(videoCallBean.getDataKey(), videoCallBean.getData());
                        startActivity(dataIntent);
                    }
                }
            }
        } else if (viewID == IdRes.audio_only_btn) {
            if (null != callEventListener) {
                callEventListener.requestAudioOnlyToggle();
            }
        } else if (viewID == IdRes.mute_mic_btn) {
            if (isMicToggleMode) {
                // The new state is the inverse of isMicMuted(); true selects the muted icon and
                // unmute label and marks local audio as muted in both layouts, false restores the
                // plain icon.
                boolean newMicStatus = !(NemoSDK.getInstance().isMicMuted());
                NemoSDK.getInstance().enableMic(newMicStatus, true);
                if (newMicStatus) {
                    muteMicButton.setImageResource(MipmapRes.ic_toolbar_mic_muted);
                    muteMicLabel.setText("取消静音");
                    if (speakerVideoGroup != null) {
                        speakerVideoGroup.setMuteLocalAudio(true);
                    }
                    if (galleryVideoView != null) {
                        galleryVideoView.setMuteLocalAudio(true);
                    }
                } else {
                    muteMicButton.setImageResource(MipmapRes.ic_toolbar_mic);
                    muteMicLabel.setText("静音");
                    if (speakerVideoGroup != null) {
                        speakerVideoGroup.setMuteLocalAudio(false);
                    }
                    if (galleryVideoView != null) {
                        galleryVideoView.setMuteLocalAudio(false);
                    }
                }
            } else {
                // Hand mode cycles through handState; each press calls one SDK hand action and
                // sets the icon and label for the next press.
                switch (handState) {
                    case HAND_DOWN:
                        NemoSDK.getInstance().handDown();
                        handState = HAND_UP;
                        muteMicButton.setImageResource(MipmapRes.ic_toolbar_hand_up);
                        muteMicLabel.setText("举手发言");
                        break;
                    case END_SPEACH:
                        NemoSDK.getInstance().endSpeech();
                        handState = HAND_UP;
                        muteMicButton.setImageResource(MipmapRes.ic_toolbar_hand_up);
                        muteMicLabel.setText("举手发言");
                        break;
                    case HAND_UP:
                        NemoSDK.getInstance().handUp();
                        handState = HAND_DOWN;
                        muteMicButton.setImageResource(MipmapRes.ic_toolbar_handdown);
                        muteMicLabel.setText("取消举手");
                        break;
                }
            }
        } else if (viewID == IdRes.close_video) {
            // Flips the local mute, tells the SDK, and shows the mute text on the local cell in
            // both layouts.
            isVideoMuted = !isVideoMuted;
            NemoSDK.getInstance().setVideoMute(isVideoMuted);
            speakerVideoGroup.localVideoCell.setMuteVideo(isVideoMuted, getString(StringRes.call_video_mute));
            galleryVideoView.localVideoCell.setMuteVideo(isVideoMuted, getString(StringRes.call_video_mute));
            if (isVideoMuted) {
                // The button shows the action the next press performs: while muted it offers to
                // open video, otherwise to close it.
                closeVideoButton.setImageResource(MipmapRes.ic_toolbar_camera);
                videoMuteText.setText(getResources().getString(StringRes.open_video));
            } else {
                closeVideoButton.setImageResource(MipmapRes.ic_toolbar_camera_muted);
                videoMuteText.setText(getResources().getString(StringRes.close_video));
            }
        } else if (viewID == IdRes.keyboard) {
            moreLayoutDialog.setVisibility(View.GONE);
            dtmfView.setVisibility(View.VISIBLE);
        } else if (viewID == IdRes.switch_layout) {
            moreLayoutDialog.setVisibility(View.GONE);
            // Alternates between the two modes, showing one view, hiding the other and giving the
            // SDK the matching layout builder.
            layoutMode = (layoutMode == LayoutMode.MODE_SPEAKER) ? LayoutMode.MODE_GALLERY : LayoutMode.MODE_SPEAKER;
            L.i(TAG, "onVideoDataSourceChange is switchLayout, layoutMode : " + layoutMode);
            if (layoutMode == LayoutMode.MODE_SPEAKER) {
                speakerVideoGroup.setVisibility(View.VISIBLE);
                galleryVideoView.setVisibility(View.GONE);
                NemoSDK.getInstance().setLayoutBuilder(new SpeakerLayoutBuilder());
            } else {
                // Gallery needs landscape: a requested portrait orientation is replaced by
                // landscape, and applyOrientation will not go back to portrait while gallery mode
                // lasts.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                        getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    speakerVideoGroup.setLandscape(true);
                    NemoSDK.getInstance().setOrientation(3);
                }
                speakerVideoGroup.setVisibility(View.GONE);
                galleryVideoView.setVisibility(View.VISIBLE);
                NemoSDK.getInstance().setLayoutBuilder(new GalleryLayoutBuilder());
            }
        } else if (viewID == IdRes.textView2) {
            // no action
        } else if (viewID == IdRes.tv_whiteboard) {
            moreLayoutDialog.setVisibility(View.GONE);
            // While a whiteboard shows, leaving needs confirmation through a non-cancelable dialog
            // whose positive button runs ExitWhiteboardListener.
            if (SpeakerVideoGroup.isShowingWhiteboard) {
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
                customAlertDialog.builder();
                customAlertDialog.setTitle(this.getString(StringRes.exit_white_board_title));
                customAlertDialog.setMsg(this.getString(StringRes.exit_white_board_content));
                customAlertDialog.setPositiveButton(getString(StringRes.sure),
                        new ExitWhiteboardListener(this));
                customAlertDialog.setNegativeButton(getString(StringRes.cancel),
                        DismissDialogListener.INSTANCE);
                customAlertDialog.dialog.setCancelable(false);
                customAlertDialog.show();
            } else {
                // The loading view stays up until onWhiteboardStart or resetWhiteboardUi hides it.
                XyCallActivity.this.whiteboardLoadingView.setVisibility(View.VISIBLE);
                NemoSDK.getInstance().startWhiteboard();
                L.i("mira 打开白板");
            }
        } else if (viewID == IdRes.tv_share_screen) {
            moreLayoutDialog.setVisibility(View.GONE);
            // A running share is stopped through dual stream 0. Otherwise a new presenter replaces
            // any earlier one and a non-cancelable permission dialog opens; its confirm listener
            // carries on with the presenter, and the system results return in onActivityResult.
            if (null != screenSharePresenter && screenSharePresenter.sharing) {
                NemoSDK.getInstance().dualStreamStop(0);
            } else {
                ScreenSharePresenter presenter = new ScreenSharePresenter(this);
                screenSharePresenter = presenter;
                CustomAlertDialog permissionDialog = new CustomAlertDialog(this);
                permissionDialog.builder();
                permissionDialog.setTitle("开启权限");
                permissionDialog.setMsg(presenter.activity.getString(StringRes.share_screen_permission_tips));
                permissionDialog.setPositiveButton(presenter.activity.getString(StringRes.sure),
                        new SharePermissionConfirmListener(presenter));
                permissionDialog.setNegativeButton(presenter.activity.getString(StringRes.cancel),
                        SharePermissionCancelListener.INSTANCE);
                permissionDialog.dialog.setCancelable(false);
                permissionDialog.show();
            }
        } else if (viewID == IdRes.tv_share_photo) {
            moreLayoutDialog.setVisibility(View.GONE);
            // A running photo share stops dual stream 3; otherwise the picker allows up to nine
            // PNG, GIF or JPEG images in portrait, and its result returns under request code 23.
            if (isSharingPhoto) {
                NemoSDK.getInstance().dualStreamStop(3);
            } else {
                Matisse
                        .from(this)
                        .choose(MimeType.of(MimeType.PNG, MimeType.GIF, MimeType.JPEG), false)
                        .countable(true)
                        .maxSelectable(9)
                        .gridExpectedSize(this.getResources().getDimensionPixelSize(Dimens.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new PictureImageEngine())
                        .forResult(23);

            }
        } else if (viewID == IdRes.layout_lock_people) {
            moreLayoutDialog.setVisibility(View.GONE);
            // Clears the participant lock set by tapping a small speaker cell and hides the entry
            // until a new lock shows it again.
            speakerVideoGroup.unlockLayout();
            lockPeopleLayout.setVisibility(View.GONE);
        } else if (viewID == IdRes.switch_camera) {
            // Cycles cameras: 1 goes to 0, 2 goes to 1, and 0 goes to 2 when the glass camera is
            // open, else to 1. With glasses attached a press from 1 therefore reaches 0, then 2,
            // then 1 again.
            if (cameraId == 0) {
                if (cameraDevice != null && cameraDevice.isCameraOpened()) {
                    cameraId = 2;
                } else {
                    cameraId = 1;
                }
            } else if (cameraId == 1) {
                cameraId = 0;
            } else if (cameraId == 2) {
                cameraId = 1;
            }
            NemoSDK.getInstance().switchCamera(cameraId);
        } else if (viewID == IdRes.bt_invite_accept) {
            L.i(TAG, "mira invite accept");
            // Accept and decline both answer the same stored invite index, differing only in the
            // boolean, and both hide the invite overlay.
            NemoSDK.getInstance().answerCall(inviteCallIndex, true);
            inviteView.setVisibility(View.GONE);
        } else if (viewID == IdRes.bt_invite_drop) {
            L.i(TAG, "mira invite drop");
            NemoSDK.getInstance().answerCall(inviteCallIndex, false);
            inviteView.setVisibility(View.GONE);
        } else if (viewID == IdRes.pager_picture) {
            L.i(TAG, "mira pager clicked");
            // Tapping the picture pager toggles the controls like a tap on a video cell.
            switchControls(controlsVisible);
        }
    }



    // receiver call state
    public class CallEventReceiver extends BroadcastReceiver {
        /**
         * State code from "extra.common.broadcast.state", 0 when absent: 0 and 3 ask whether to
         * leave with different messages, 1 ends the call at once, 2 and 4 match a request id
         * against the bean's rid, and 5 updates the data count. Other codes are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("extra.common.broadcast.state", 0);
            switch (type) {
                case 0:
                    // Shares the confirmDialog field with the hang-up button, so a broadcast never
                    // stacks a second dialog over one already showing; cancel only dismisses,
                    // confirm dismisses and hangs up.
                    if (confirmDialog == null || !confirmDialog.isShowing()) {
                        confirmDialog = new ConfirmDialog(XyCallActivity.this, false) {
                            @Override
                            public void onCancel() {
                                dismiss();

                            }

                            @Override
                            public void onConfirm() {
                                dismiss();
                                hangUp();
                            }
                        };
                        confirmDialog.messageText.setText(getResources().getString(StringRes.xyvideo_rejectrequest));
                        confirmDialog.confirmText.setText(getResources().getString(StringRes.xyvideo_dropout));
                        confirmDialog.show();
                    }

                    break;
                case 1:
                    // Toasts the resource message before ending the call, with no confirmation.
                    Toast.makeText(context, StringRes.xyvideo_hungupvideoend, Toast.LENGTH_SHORT).show();
                    hangUp();
                    break;
                case 2:
                    if (videoCallBean != null) {
                        // Reads the id from the "ID" extra; a parse failure or a missing rid is
                        // swallowed and the badge stays as it was.
                        try {
                            String rid = intent.getStringExtra("ID");
                            VideoCallItem videoCallItem = fromJson2(videoCallBean.getData(), VideoCallItem.class);
                            if (videoCallItem.getRid().equals(rid)) {
                                dataNumsView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                    break;
                case 3:
                    if (confirmDialog == null || !confirmDialog.isShowing()) {
                        confirmDialog = new ConfirmDialog(XyCallActivity.this, false) {
                            @Override
                            public void onCancel() {
                                dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                dismiss();
                                hangUp();
                            }
                        };
                        confirmDialog.messageText.setText(getResources().getString(StringRes.xyvideo_busyacceptvideo));
                        confirmDialog.confirmText.setText(getResources().getString(StringRes.xyvideo_dropout));
                        confirmDialog.show();
                    }

                    break;
                case 4:
                    if (videoCallBean != null) {
                        try {
                            // Unlike state 2, the id comes from the "rid" extra; flag 1 shows the
                            // data-access text and any other flag hides it.
                            String rid = intent.getStringExtra("rid");
                            int flag = intent.getIntExtra("flag", 0);
                            VideoCallItem videoCallItem = fromJson2(videoCallBean.getData(), VideoCallItem.class);
                            if (videoCallItem.getRid().equals(rid)) {
                                if (flag == 1) {
                                    dataAccessText.setVisibility(View.VISIBLE);
                                } else {
                                    dataAccessText.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                    break;
                case 5:
                    try {
                        String data = intent.getStringExtra("dataNums");
                        // The count arrives as a string, e.g. "3" sets tag 0 so the data screen
                        // may open and appends "(3)" to the label, while "0" sets tag 1 and hides
                        // the badge; a non-number is only logged.
                        int dataNums = Integer.parseInt(data);
                        if (dataNums == 0) {
                            recordButton.setTag(1);
                            dataNumsView.setVisibility(View.GONE);
                        } else {
                            recordButton.setTag(0);
                        }
                        recordVideoText.setText("资料" + "(" + dataNums + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Static form of switchControls used by the cell listeners: a true argument hides at once,
     * false shows with a five-second auto-hide.
     */
    public static void toggleControls(XyCallActivity xycallActivity, boolean controlsVisible) {
        if (controlsVisible) {
            xycallActivity.hideControls();
        } else {
            xycallActivity.showControls(5000);
        }
    }

    /**
     * Debounces sensor readings: each reading cancels the pending message and posts a new one 100
     * ms later, so only a reading that stays last for 100 ms is applied. Readings at 0, 40 and 80
     * ms yield one applyOrientation at about 180 ms with the 80 ms value; nothing is posted while
     * orientationEnabled is false.
     */
    public class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);

        }

        @Override
        public void onOrientationChanged(int i) {
            if (orientationEnabled) {
                L.i("GLXSS_SDK", "onOrientationChanged:" + i);
                orientationHandler.removeMessages(ORIENTATION_CHANGE_MSG);
                Message message = mainHandler.obtainMessage(ORIENTATION_CHANGE_MSG, i, 0);
                orientationHandler.sendMessageDelayed(message, ORIENTATION_DELAY_MS);
            }
        }
    }


    /**
     * Readings from 10 to 350 degrees change orientation only inside two bands: 81–99 gives
     * reverse landscape with SDK value 2, and 261–279 gives landscape with 3; e.g. 45 changes
     * nothing. Readings below 10 or above 350, such as 5 or 355, request portrait with 0 unless
     * the whiteboard or gallery is showing; ORIENTATION_UNKNOWN, being below 10, is excluded
     * explicitly.
     */
    public static void applyOrientation(XyCallActivity activity, int orientation){
        if (orientation <= 350 && orientation >= 10) {
            if (orientation > 80 && orientation < 100) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                activity.speakerVideoGroup.setLandscape(true);
                NemoSDK.getInstance().setOrientation(2);
            } else if (orientation > 260 && orientation < 280) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.speakerVideoGroup.setLandscape(true);
                NemoSDK.getInstance().setOrientation(3);
            }
        } else if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN
                && !SpeakerVideoGroup.isShowingWhiteboard && activity.layoutMode != LayoutMode.MODE_GALLERY) {
            // near upright: go portrait unless the whiteboard or the gallery is showing
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.speakerVideoGroup.setLandscape(false);
            NemoSDK.getInstance().setOrientation(0);
        }
    }

    /**
     * Only logs the orientation from the new configuration and from the resources; no views are
     * rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.i("VideoFragment onConfigChanged:: " + newConfig.orientation);
        int orientation = getResources().getConfiguration().orientation;
        L.i("VideoFragment orientation:: " + orientation);
    }

    /**
     * Shows the call-detail overlay with the accept button, labelled with the caller's name, or
     * with the id when the name is empty.
     */
    public void showIncomingCall(String remoteID, String remoteName) {
        callDetailView.setVisibility(View.VISIBLE);
        callNameText.setText(!StringUtils.isEmpty(remoteName) ? remoteName : remoteID);
        callAcceptButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the same overlay as an incoming call but without the accept button, and writes the
     * dialled number into both the overlay and the top bar.
     */
    private void showCallOutGoing(String callNumber) {
        callDetailView.setVisibility(View.VISIBLE);
        callAcceptButton.setVisibility(View.GONE);
        L.i(TAG, "showCallOutGoing callNumber: " + callNumber);
        callNameText.setText(callNumber);
        callNumberText.setText(callNumber);
    }


    /**
     * Making the controls visible also shows the camera switch and FECC bar and sets the FECC
     * buttons from focusedVideoInfo; if already visible, only the timer changes. A nonzero delay
     * restarts the auto-hide, so each tap with 5000 moves the hide to five seconds later, while 0
     * leaves the controls up until hidden.
     */
    public final void showControls(int delay) {
        if (!controlsVisible) {
            visibilityGroup.setVisibility(View.VISIBLE);
            switchCameraLayout.setVisibility(View.VISIBLE);
            controlsVisible = true;
            feccBar.setVisibility(View.VISIBLE);
            if (focusedVideoInfo != null) {
                boolean isFeccSupport = false;
                // fecc capability bits: 2 = horizontal, 4 = vertical, 0x10 = zoom
                int fccOri = focusedVideoInfo.getFeccOri();
                boolean isAudioOnly = "kLayoutStateReceivedAudioOnly".equals(focusedVideoInfo.getLayoutVideoState());
                // E.g. fccOri 0x12 enables horizontal but not vertical movement and shows zoom;
                // direction buttons show only for unmuted video that is not audio-only, has a
                // direction bit and is not during photo sharing.
                isFeccSupport = ((fccOri & 2) != 0 || (fccOri & 4) != 0);
                L.i(TAG, "isFeccSupport: " + isFeccSupport);
                feccBar.setFECCButtonVisible(!focusedVideoInfo.isVideoMute() && !isAudioOnly && isFeccSupport && !isSharingPhoto);
                feccBar.setZoomInOutVisible((fccOri & 0x10) != 0);
                feccBar.setXyDirEnable((fccOri & 2) != 0, (fccOri & 4) != 0);


            } else {
                feccBar.setFECCButtonVisible(false);
            }
        }
        if (delay != 0) {
            mainHandler.removeCallbacks(hideControlsTask);
            mainHandler.postDelayed(hideControlsTask, delay);
        }
    }

    /**
     * Posted on mainHandler by showControls; it only calls hideControls, so running after a manual
     * hide just repeats the hide.
     */
    public final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };


    /**
     * In gallery mode any cell tap toggles the controls and closes an open DTMF keypad, clearing
     * its typed digits.
     */
    public EmptyCellEventListener galleryCellListener = new EmptyCellEventListener() {
        @Override
        public boolean onVideoCellTouched(MotionEvent e, VideoCell cell) {
            L.i(TAG, "onSingleTapConfirmed, cell.layoutInfo : " + cell.getLayoutInfo());
            toggleControls(XyCallActivity.this, controlsVisible);
            if (dtmfView.getVisibility() == View.VISIBLE) {
                dtmfView.setVisibility(View.GONE);
                tipOverlay.dtmfText.setText("");
            }
            return true;
        }
    };
    /**
     * Handler on the main thread for the auto-hide task; OrientationListener also obtains its
     * messages from it before sending them through orientationHandler.
     */
    public Handler mainHandler = new Handler();

    public EmptyCellEventListener speakerCellListener = new EmptyCellEventListener() {

        @Override
        public void onVideoCellSelected(VideoCell cell) {
            if (cell != null) {
                // Only a non-null cell updates the focus, so the FECC target stays on the last
                // selected participant.
                focusedVideoInfo = cell.getLayoutInfo();
            }
        }

        @Override
        public boolean onVideoCellTouched(MotionEvent event, VideoCell cell) {
            L.i(TAG, "onSingleTapConfirmed, cell : " + cell.getLayoutInfo());
            // While a whiteboard shows, a tap only closes the keypad. In speaker layout a small
            // cell locks onto its participant when locking is enabled, and a full or large cell
            // toggles the controls.
            if (!SpeakerVideoGroup.isShowingWhiteboard) {
                if (isSpeakerLayoutActive) {
                    if (!cell.isFullScreen && !cell.isLargeScreen) {
                        // tapping a small cell locks the layout on that participant
                        if (speakerVideoGroup.lockLayoutEnabled) {
                            int participantId = cell.getLayoutInfo().getParticipantId();
                            L.i("SpeakerVideoGroup", "lockLayout, lockedPid : " + participantId + "lockPidDef: "
                                    + speakerVideoGroup.lockedPid);
                            // Tapping the already locked participant skips the drag and refresh
                            // work but still shows the unlock entry.
                            if (speakerVideoGroup.lockedPid != participantId) {
                                speakerVideoGroup.lockedPid = participantId;
                                // With dragging enabled, the main cell takes the position of the
                                // tapped cell, using its drag coordinates if it was dragged and
                                // its layout position otherwise, so the two appear to swap places.
                                if (speakerVideoGroup.dragEnabled) {
                                    for (VideoCell videoCell : speakerVideoGroup.videoCells) {
                                        if (videoCell.getLayoutInfo() == null
                                                || videoCell.getLayoutInfo().getParticipantId() != participantId) {
                                            continue;
                                        }
                                        VideoCell mainCell = speakerVideoGroup.mainCell;
                                        if (mainCell == null) {
                                            continue;
                                        }
                                        mainCell.setDraged(true);
                                        if (videoCell.isDraged) {
                                            speakerVideoGroup.mainCell.setDragLeft(videoCell.getDragLeft());
                                            speakerVideoGroup.mainCell.setDragTop(videoCell.getDragTop());
                                        } else {
                                            speakerVideoGroup.mainCell.setDragLeft(videoCell.getLeft());
                                            speakerVideoGroup.mainCell.setDragTop(videoCell.getTop());
                                        }
                                        break;
                                    }
                                    // Every cell is then marked as ordered, and cells never
                                    // dragged are pinned at their current position, freezing the
                                    // arrangement for the refresh.
                                    for (VideoCell videoCell : speakerVideoGroup.videoCells) {
                                        videoCell.setHasOrdered(true);
                                        if (!videoCell.isDraged) {
                                            videoCell.setDraged(true);
                                            videoCell.setDragLeft(videoCell.getLeft());
                                            videoCell.setDragTop(videoCell.getTop());
                                        }
                                    }
                                }
                                // The layout refresh runs 200 ms later on the group's own queue,
                                // after the new locked pid and drag positions are in place.
                                speakerVideoGroup.postDelayed(speakerVideoGroup.refreshLayoutRunnable, 200L);
                            }
                            lockPeopleLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        toggleControls(XyCallActivity.this, controlsVisible);
                    }
                }
            }
            // Any tap closes the DTMF keypad and clears its typed digits, whether or not the tap
            // did anything else.
            if (dtmfView.getVisibility() == View.VISIBLE) {
                dtmfView.setVisibility(View.GONE);
                tipOverlay.dtmfText.setText("");
            }
            return true;
        }

        @Override
        public void onPanelClicked(View view) {
            // Taps on the panel and on the whiteboard cell toggle the controls like a tap on a
            // large video cell.
            toggleControls(XyCallActivity.this, controlsVisible);
        }

        @Override
        public boolean onWhiteBoardTouched(MotionEvent event, WhiteBoardCell cell) {
            L.i("mira whiteboard click");
            toggleControls(XyCallActivity.this, controlsVisible);
            return true;
        }

        @Override
        public void onTextEntered(String data) {
            // Text typed on the whiteboard is sent to the SDK unchanged.
            NemoSDK.getInstance().sendWhiteboardData(data);
        }
    };


    /**
     * Callback handed in through the CONNECTION_EVENT extra; onHangUp receives mode 0 and the
     * timer label as duration, and the two toggle requests come from the record and audio-only
     * buttons.
     */
    public interface CallEventListener {
        void requestRecordToggle();

        void onHangUp(int mode, String duration);

        void requestAudioOnlyToggle();

        void onExpertHeartbeat();

        void onCallSuccess();
    }


    /**
     * Maps each action code to one FECCCommand sent with value 10 to the focused participant:
     * 12–16 pan, 20–24 tilt, 34–38 zoom; turn, step and stop commands share each axis, and unknown
     * codes do nothing.
     */
    public class FeccListener implements UserActionListener {

        @Override
        public void onUserAction(int action, Bundle args) {
            switch (action) {
                case 34: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.FECC_ZOOM_IN, 10);
                }
                break;
                case 35: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.FECC_ZOOM_OUT, 10);
                }
                break;
                case 38: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.FECC_ZOOM_TURN_STOP, 10);
                }
                break;
                case 12: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.FECC_TURN_LEFT, 10);
                }
                break;
                case 13: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.FECC_TURN_RIGHT, 10);
                }
                break;
                case 14: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.FECC_TURN_STOP, 10);
                }
                break;
                case 15: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.FECC_STEP_LEFT, 10);
                }
                break;
                case 16: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.FECC_STEP_RIGHT, 10);
                }
                break;
                case 20: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.TILT_CAMERA_TURN_UP, 10);
                }
                break;
                case 21: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.TILT_CAMERA_TURN_DOWN, 10);
                }
                break;
                case 24: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.TILT_CAMERA_TURN_STOP, 10);
                }
                break;
                case 22: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.TILT_CAMERA_STEP_UP, 10);
                }
                break;
                case 23: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.TILT_CAMERA_STEP_DOWN, 10);
                }
                break;
                case 36: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.FECC_STEP_ZOOM_IN, 10);
                }
                break;
                case 37: {
                    NemoSDK
                            .getInstance()
                            .farEndHardwareControl(focusedVideoInfo.getParticipantId(), FECCCommand.FECC_STEP_ZOOM_OUT, 10);
                }
                break;


                default: {
                }
            }
        }
    }

    /**
     * Sends the picture on the current page; selecting a page replaces the frame being streamed by
     * the whiteboard frame loop.
     */
    public class PicturePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        public boolean firstScroll = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            L.i(TAG, "onPageScrolled:: " + firstScroll);
            // The first scroll callback that reports offset zero calls onPageSelected(0) once, so
            // the first picture is sent without waiting for a swipe.
            if (firstScroll && positionOffset == 0.0F && positionOffsetPixels == 0) {
                onPageSelected(0);
                firstScroll = false;
            }
            // Any page movement hides the controls.
            hideControls();
        }

        @Override
        public void onPageSelected(int position) {
            L.i(TAG, "mira onPageSelected: " + position);
            List<String> paths = picturePaths;
            if (paths != null && paths.size() > 0) {
                // The old picture's loop stops before the new one loads, and the load result
                // starts the loop again.
                whiteboardFrameHandler.removeMessages(SEND_CONTENT_MSG);
                String path = picturePaths.get(position);
                // Glide decodes at no more than 1280 by 720, and the result is then halved on each
                // side, e.g. 1280x720 becomes 640x360, which at four bytes per pixel gives a
                // 921600-byte frame.
                Glide.with(XyCallActivity.this).asBitmap().apply(new RequestOptions().override(1280, 720)).load(path)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                Bitmap bitmap = (Bitmap) resource;
                                Matrix matrix = new Matrix();
                                matrix.setScale(0.5F, 0.5F);
                                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), matrix, true);
                                if (scaled != null) {
                                    bitmapWidth = scaled.getWidth();
                                    bitmapHeight = scaled.getHeight();
                                    // The buffer is sized to the scaled bitmap's byte count, so
                                    // its backing array holds exactly the pixels sent with the
                                    // recorded width and height.
                                    ByteBuffer buffer = ByteBuffer.allocate(scaled.getByteCount());
                                    scaled.copyPixelsToBuffer(buffer);
                                    whiteboardPixels = buffer.array();
                                    whiteboardFrameHandler.sendEmptyMessage(SEND_CONTENT_MSG);
                                    // The pixels were already copied into the array, so the scaled
                                    // bitmap can be recycled right after the loop starts.
                                    scaled.recycle();
                                }
                            }
                        });
            }
        }
    }


    /**
     * Connection callbacks from the glass SDK: connecting opens the glass camera and display,
     * disconnecting falls back to the phone camera; service callbacks and errors are ignored.
     */
    public ConnectionStatusListener glassConnectionListener = new ConnectionStatusListener() {

        /**
         * 连接成功
         * @param device 设备
         */
        @Override
        public void onDeviceConnect(IGlass3Device device) {
            // Device lookup must run before opening, because openGlassCamera needs the device and
            // camera client that initGlassDevice sets.
            initGlassDevice();
            openGlassCamera();
        }

        /**
         * 连接断开
         * @param device 设备
         */
        @Override
        public void onDeviceDisconnect(IGlass3Device device) {
            Logger2.info("GLXSS_SDK", "onDeviceDisconnect");
            // Switches back to camera 1, which also stops the frame callback from forwarding glass
            // frames since it checks for 2.
            XyCallActivity.cameraId = 1;
            NemoSDK.getInstance().switchCamera(XyCallActivity.cameraId);
            if (cameraDevice != null) {
                try {
                    cameraDevice.disconnect();
                } catch (CameraException e) {
                    e.printStackTrace();
                }
            }
            if (glassDisplay != null) {
                glassDisplay.stopCaptureScreen();
                // The display is cleared so the next connection fetches a fresh one in
                // openGlassCamera.
                glassDisplay = null;
            }
            // Re-enables the sensor-driven orientation that onCameraConnected disabled.
            orientationEnabled = true;
        }
        /**
         * 服务连接
         * @param iGlass3Devices 设备列表
         */
        @Override
        public void onServiceConnected(List<IGlass3Device> iGlass3Devices) {

        }

        /**
         * 服务断开
         */
        @Override
        public void onServiceDisconnected() {

        }

        /**
         * 服务错误
         * @param i 错误码
         * @param s 错误信息
         */
        @Override
        public void onError(int i, String s) {

        }
    };

    /**
     * Only onCameraConnected acts; the other camera events are ignored.
     */
    public CameraStatusListener cameraStatusListener = new CameraStatusListener() {
        @Override
        public void onCameraConnected() {
            if (cameraDevice != null) {
                cameraId = 2;
                NemoSDK.getInstance().switchCamera(cameraId);
                try {
                    cameraDevice.setFrameCallback(new IFrameCallback() {
                        @Override
                        public void onFrameAvailable(byte[] data) {
                            // Frames are forwarded only while cameraId is 2, so switching away to
                            // the phone camera drops them without removing the callback.
                            if (cameraId == 2) {
                                if (NemoSDK.getInstance().getDataSourceId() != null) {
                                    // The length 1382400 is 1280 x 720 x 1.5, one NV21 frame at
                                    // the preview size set in openGlassCamera; each frame goes to
                                    // the call's data source when one exists and always to the
                                    // local preview.
                                    NativeDataSourceManager.putVideoData(NemoSDK.getInstance().getDataSourceId(), data, 1382400, 1280, 720, 0, false);
                                }
                                NativeDataSourceManager.putVideoData("LocalPreviewID", data, 1382400, 1280, 720, 0, false);
                            }
                        }
                    }, 5);
                } catch (CameraException e) {
                    e.printStackTrace();
                }
                // The pending orientation message is removed and the listener gated off before
                // landscape is forced, so a late sensor reading cannot override it.
                XyCallActivity.this.orientationHandler.removeMessages(ORIENTATION_CHANGE_MSG);
                XyCallActivity.this.orientationEnabled = false;
                applyOrientation(XyCallActivity.this, ORIENTATION_CHANGE_LEFT);
            }
        }

        @Override
        public void onCameraDisconnected() {

        }

        @Override
        public void onError(int i) {

        }

        @Override
        public void onCameraOpened() {

        }

        @Override
        public void onCameraClosed() {

        }
    };

    /**
     * Takes the first device the glass service lists, fetches the camera and LCD clients and the
     * device's display; with no service connection it only logs, and SDK exceptions are only
     * printed.
     */
    public final void initGlassDevice() {
        try {
            if (SelvoVelGlass3SDK.getInstance().isServiceConnected()) {
                List<IGlass3Device> glass3DeviceList = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
                if (glass3DeviceList != null && glass3DeviceList.size() > 0) {
                    glassDevice = glass3DeviceList.get(0);
                    cameraClient = (ICameraClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(2);
                    lcdClient = (ILCDClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(3);
                    glassDisplay = lcdClient.getGlassDisplay(glassDevice);
                }
            } else {
                Logger2.error("GLXSS_SDK", "服务尚未连接.");
            }
        } catch (GlassException e) {
            e.printStackTrace();
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a service connection or without the device and camera client from
     * initGlassDevice.
     */
    public final void openGlassCamera() {
        if (SelvoVelGlass3SDK.getInstance().isServiceConnected()) {
            try {
                if (glassDevice != null&&cameraClient!=null) {
                    // 打开远眺镜片
                    cameraDevice = cameraClient.openCamera(glassDevice, cameraStatusListener);
                    if(cameraDevice!=null) {
                        // The preview is fixed at 1280x720 NV21, which is what the frame
                        // callback's buffer length assumes; onCameraConnected on the status
                        // listener then switches the call to camera 2.
                        cameraDevice.setPreviewSize(1280, 720, PixelFormat.PIXEL_FORMAT_NV21);
                        cameraDevice.connect();
                    }

                    // 眼镜屏幕投屏
                    if (glassDisplay == null) {
                        // The display is fetched again here when a previous disconnect cleared it.
                        glassDisplay = lcdClient.getGlassDisplay(glassDevice);
                    }

                    if (glassDisplay != null) {
                        // A layout inflated without a parent is handed to the glass display as the
                        // screen it captures.
                        View view = LayoutInflater.from(this).inflate(LayoutRes.layout_glass_screen, null);
                        glassDisplay.createCaptureScreen(this, view);
                    }
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
    }
}
