/*
 * Binds ChatActivity's views from a source view, attaches click handlers that act on the
 * activity's state, and undoes both in unbind. The constructor writes each looked-up view into a
 * field of the target and also keeps each clickable view in a field here, so unbind can clear the
 * target's fields and remove every listener it set. Handlers open Flutter pages with ocRecId or
 * doctorId, post requests built from an ApiUrls path plus ocRecId, request storage permissions,
 * hide the tip bar, or finish the activity. Handlers read the activity's fields at click time, so
 * ocRecId, inquiryInfo, toContact, roomNum and roomPwd must be filled before a tap.
 */
package com.rallefen.ihpatient.chat.activity;

import android.app.Activity;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import app.binding.click.DebouncedClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.permissions.RxPermissions;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.view.ChatInput;
import com.rallefen.ihpatient.chat.view.MarqueeText;
import com.rallefen.ihpatient.chat.view.VoiceSendingView;
import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.common.view.MSwipRefreshLayout;
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity;
import com.jalrovik.sdk.sample.bean.VideoCallItem;

import app.chat.callback.ChatNoticeDialog;
import app.chat.callback.ChatRequestCallback;
import app.chat.callback.GalleryPermissionConsumer;
import app.chat.callback.ChatWarningDialog;
import app.chat.callback.HotlineDialCallback;

import app.ui.common.ApiUrls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 聊天界面
 */
public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here marks the binding as already released.
   */
  public ChatActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener; several of them have no field
   * on the target, so these are the only references to them.
   */
  public View viewToEvalute;
  public View viewToApply;
  public View viewPhoneChat;
  public View viewEnterRoom;
  public View viewUploadData;
  public View viewRecords;
  public View viewBack;
  public View viewTipClose;

  /**
   * Each findRequiredView call looks up an id under source and raises an error if it is missing,
   * so the bound layout must contain every id below.
   */
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    //标题
    target.tvTitle = Utils.castView(Utils.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'"), R.id.tv_titlebar_title, "field 'tvTitle'", TextView.class);
    //轮播文字
    target.llTip = Utils.castView(Utils.findRequiredView(source, R.id.ll_top_tip, "field 'llTip'"), R.id.ll_top_tip, "field 'llTip'", LinearLayout.class);
    target.marqueeText = Utils.castView(Utils.findRequiredView(source, R.id.mqr_tip_chat, "field 'marqueeText'"), R.id.mqr_tip_chat, "field 'marqueeText'", MarqueeText.class);
    //咨询信息
    FrameLayout flPatientInfo = Utils.castView(Utils.findRequiredView(source, R.id.fl_patientInfo_layout, "field 'flPatientInfoLayout'"), R.id.fl_patientInfo_layout, "field 'flPatientInfoLayout'", FrameLayout.class);
    //聊天
    target.mRv = Utils.castView(Utils.findRequiredView(source, R.id.mrv_chat, "field 'mRv'"), R.id.mrv_chat, "field 'mRv'", RecyclerView.class);
    target.mSwip = Utils.castView(Utils.findRequiredView(source, R.id.msrl_chat, "field 'mSwip'"), R.id.msrl_chat, "field 'mSwip'", MSwipRefreshLayout.class);
    target.llBottom = Utils.castView(Utils.findRequiredView(source, R.id.ll_bottom_chat, "field 'llBottom'"), R.id.ll_bottom_chat, "field 'llBottom'", LinearLayout.class);
    //快捷回复
    target.hSv = Utils.castView(Utils.findRequiredView(source, R.id.hsv_bottom_quickbtn_chat, "field 'hSv'"), R.id.hsv_bottom_quickbtn_chat, "field 'hSv'", HorizontalScrollView.class);
    //输入
    target.input = Utils.castView(Utils.findRequiredView(source, R.id.input_chat, "field 'input'"), R.id.input_chat, "field 'input'", ChatInput.class);
    target.voiceSendingView = Utils.castView(Utils.findRequiredView(source, R.id.voice_sending_chat, "field 'voiceSendingView'"), R.id.voice_sending_chat, "field 'voiceSendingView'", VoiceSendingView.class);
    //咨询结束
    target.layoutEndTip = Utils.castView(Utils.findRequiredView(source, R.id.layout_endtip, "field 'layoutEndTip'"), R.id.layout_endtip, "field 'layoutEndTip'", LinearLayout.class);
    // The description string names both the field and the click method and is used only in the
    // error raised when the id is not found.
    View btnToEvalute = Utils.findRequiredView(source, R.id.btn_toevalute, "field 'btnToEvalute' and method 'toEvalute'");
    target.btnToEvalute = Utils.castView(btnToEvalute, R.id.btn_toevalute, "field 'btnToEvalute'", Button.class);
    viewToEvalute = btnToEvalute;
    btnToEvalute.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        ChatActivity activity = target;
        // The evaluation page opens only when MediaSessionCompat.f1 returns false for the
        // activity; otherwise the tap does nothing.
        if (!MediaSessionCompat.f1(activity)) {
          HashMap<String, Object> map = new HashMap<>();
          map.put("ocRecId", activity.ocRecId);
          FlutterMainActivity.start(activity, "rallefen://flutterPage/evaluatePage", map);
        }
      }
    });
    View btnToApply = Utils.findRequiredView(source, R.id.btn_toapply, "field 'btnToApply' and method 'toApply'");
    Button toApplyButton = Utils.castView(btnToApply, R.id.btn_toapply, "field 'btnToApply'", Button.class);
    viewToApply = btnToApply;
    btnToApply.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        ChatActivity activity = target;
        if (!MediaSessionCompat.f1(activity)) {
          HashMap<String, Object> map = new HashMap<>();
          // Needs activity.toContact to be set before this button is tapped. A null toContact fails
          // here.
          map.put("doctorId", activity.toContact.getRealId());
          FlutterMainActivity.start(activity, "rallefen://flutterPage/doctorMainPage", map);
        }
      }
    });
    //电话随访触达
    View tvPhoneChat = Utils.findRequiredView(source, R.id.tv_phone_chat, "field 'tvPhoneChat' and method 'phoneClick'");
    target.tvPhoneChat = Utils.castView(tvPhoneChat, R.id.tv_phone_chat, "field 'tvPhoneChat'", TextView.class);
    viewPhoneChat = tvPhoneChat;
    tvPhoneChat.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        ChatActivity activity = target;
        long currentTimeMillis = System.currentTimeMillis();
        // A new SimpleDateFormat is made per tap and parses the server strings in the device's
        // default time zone, so the window is compared against the phone's clock in that zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
          // Both bounds are parsed before the check, so if either string fails to parse, control
          // drops to the catch block and neither a request nor a dialog follows.
          long startTime = format.parse(activity.inquiryInfo.getData().getCallStartTime()).getTime();
          long endTime = format.parse(activity.inquiryInfo.getData().getCallEndTime()).getTime();
          // 只有在约定的通话时间段内才发起电话
          if (currentTimeMillis > startTime && currentTimeMillis < endTime) {
            // The record id is appended directly to the URL path; what happens after the post
            // returns is up to HotlineDialCallback.
            ParamsBuild build = new ParamsBuild(activity, ApiUrls.saveCallDoctorRecUrl + activity.ocRecId);
            RequestUtils.getInstance(activity).post(build, new HotlineDialCallback(activity, ReturnBase.class, activity));
          } else {
            // The comparisons are strict, so a tap exactly at the start or end millisecond lands
            // here and shows the warning.
            ChatWarningDialog dialog = new ChatWarningDialog(activity, activity);
            // substring(0, 16) keeps the start as yyyy-MM-dd HH:mm and substring(11, 16) keeps
            // only HH:mm of the end, so an end of "... 18:30:00" shows as 18:30 and the message
            // reads as one date with a time range.
            String s = "请在" + activity.inquiryInfo.getData().getCallStartTime().substring(0, 16) + "-"
                + activity.inquiryInfo.getData().getCallEndTime().substring(11, 16) + "拨打电话";
            dialog.messageText.setText(s);
            dialog.show();
          }
        } catch (ParseException e) {
          // When a time string is malformed, only the stack trace is printed and the tap has no
          // visible effect.
          e.printStackTrace();
        }
      }
    });
    View tvEnterRoom = Utils.findRequiredView(source, R.id.tv_enterroom_chat, "field 'tvEnterRoom' and method 'enterRoom'");
    target.tvEnterRoom = Utils.castView(tvEnterRoom, R.id.tv_enterroom_chat, "field 'tvEnterRoom'", TextView.class);
    viewEnterRoom = tvEnterRoom;
    tvEnterRoom.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        ChatActivity activity = target;
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
          // 到了视频时间才能进入视频
          if (currentTimeMillis > format.parse(activity.inquiryInfo.getData().getVideoTime()).getTime()) {
            // The enter-video request is posted and the call is started on the same tap without
            // waiting for the response; the room credentials come from the activity's roomNum and
            // roomPwd.
            ParamsBuild build = new ParamsBuild(activity, ApiUrls.enterVideoUrl + activity.ocRecId);
            RequestUtils.getInstance(activity).post(build, new ChatRequestCallback(activity, ReturnBase.class, activity));
            VideoCallItem item = new VideoCallItem(activity.ocRecId, "1", false);
            MediaSessionCompat.p(activity, activity.roomNum, activity.roomPwd, "", item);
          } else {
            // Only a lower bound applies: a tap at or before videoTime shows this notice, and
            // substring(0, 16) drops the seconds, so 09:00:00 is shown as 09:00.
            ChatNoticeDialog dialog = new ChatNoticeDialog(activity, activity);
            String s = "请在" + activity.inquiryInfo.getData().getVideoTime().substring(0, 16)
                + "后进入视频";
            dialog.messageText.setText(s);
            dialog.show();
          }
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    });
    target.rlServiceCall = Utils.castView(Utils.findRequiredView(source, R.id.rl_servicecall_chat, "field 'rlServiceCall'"), R.id.rl_servicecall_chat, "field 'rlServiceCall'", RelativeLayout.class);
    //点击事件
    View uploadData = Utils.findRequiredView(source, R.id.tv_uploaddata_chat, "method 'uploadData'");
    viewUploadData = uploadData;
    uploadData.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        ChatActivity activity = target;
        // Both storage permissions are requested together, and GalleryPermissionConsumer receives
        // the outcome of the request.
        new RxPermissions(activity)
            .request("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE")
            .subscribe(new GalleryPermissionConsumer(activity));
      }
    });
    View chatData = Utils.findRequiredView(source, R.id.tv_records_chat, "method 'chatDataClick'");
    viewRecords = chatData;
    chatData.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        ChatActivity activity = target;
        // As with evaluation, the data page opens only when MediaSessionCompat.f1 returns false.
        if (!MediaSessionCompat.f1(activity)) {
          HashMap<String, Object> map = new HashMap<>();
          map.put("ocRecId", activity.ocRecId);
          FlutterMainActivity.start(activity, "rallefen://flutterPage/inquiryDataPage", map);
        }
      }
    });
    //标题栏-后退
    View backView = Utils.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    viewBack = backView;
    backView.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        Activity activity = target;
        // RESULT_OK is set before finish, so a caller that started this activity for a result
        // receives OK when the back arrow is tapped.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
      }
    });
    View tipClose = Utils.findRequiredView(source, R.id.tv_tipclose_chat, "method 'tipClose'");
    viewTipClose = tipClose;
    tipClose.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // This hides the whole tip bar, not just the marquee; nothing in this class shows it
        // again.
        target.llTip.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity mTarget = target;
    // A second call fails here because the first call has already nulled target.
    if (mTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    mTarget.tvTitle = null;
    mTarget.llTip = null;
    mTarget.marqueeText = null;
    mTarget.mRv = null;
    mTarget.mSwip = null;
    mTarget.llBottom = null;
    mTarget.hSv = null;
    mTarget.input = null;
    mTarget.voiceSendingView = null;
    mTarget.layoutEndTip = null;
    mTarget.btnToEvalute = null;
    mTarget.tvPhoneChat = null;
    mTarget.tvEnterRoom = null;
    mTarget.rlServiceCall = null;

    // Removing the listeners releases the anonymous listener objects, which hold the activity
    // through the captured target. These view fields are set only in the constructor, so they are
    // non-null only for a binding that has not yet been unbound.
    viewToEvalute.setOnClickListener(null);
    viewToEvalute = null;
    viewToApply.setOnClickListener(null);
    viewToApply = null;
    viewPhoneChat.setOnClickListener(null);
    viewPhoneChat = null;
    viewEnterRoom.setOnClickListener(null);
    viewEnterRoom = null;
    viewUploadData.setOnClickListener(null);
    viewUploadData = null;
    viewRecords.setOnClickListener(null);
    viewRecords = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTipClose.setOnClickListener(null);
    viewTipClose = null;
  }
}
