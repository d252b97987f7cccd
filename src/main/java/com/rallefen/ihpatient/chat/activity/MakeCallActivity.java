/*
 * Starts a video consultation. It reads the room number and password from the intent, strips
 * special characters from the member name, logs the user into NemoSDK, and places a call to the
 * room once login succeeds. Missing values end the activity at once, and a login failure shows the
 * error code and finishes. The loading dialog shown at creation stays up until onDestroy.
 */
package com.rallefen.ihpatient.chat.activity;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.LoginResponseData;
import com.valvirex.sdk.otf.NemoSDK;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.MApplication;

import app.core.BaseActivity;
import app.chat.callback.CallResultListener;
import app.ui.common.Logger2;

/**
* 视频问诊会话 
*/

public class MakeCallActivity extends BaseActivity {
  public static final int CALL_TYPE = 0;

  // 房间号
  public String roomNumber;
  public String roomPwd;

  @Override
  public int getLayoutId() {
    return R.layout.activity_makecall;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showLoadingDialog();

    // 房间号和密码
    this.roomNumber = getIntent().getStringExtra("extra.room.number");
    this.roomPwd = getIntent().getStringExtra("extra.room.pwd");

    // 接入方昵称，去掉特殊字符
    String userNickName = MApplication.userInfo.getData().getMemberName();
    // Every listed separator, bracket, symbol and control whitespace character is removed, but
    // plain spaces are kept, so "Guest-1 (A)" becomes "Guest1 A".
    String[] specialStrings = {";", ":", ",", "=", "-", "(", ")", "[", "]", "{", "}", "@", "#", "*", "\\", "\r", "\n", "\t"};
    for (int i = 0; i < specialStrings.length; i++) {
      userNickName = userNickName.replace(specialStrings[i], "");
    }
    Logger2.logDebug("aaaaaaaaaaaaaaaaaaa:"+userNickName);
    // 系统内的用户id加android
    String externalUserId = MApplication.userInfo.getData().getUserId()+"android";

    // A name made only of stripped characters, such as "()", is empty by this point and ends the
    // activity here.
    if (TextUtils.isEmpty(roomNumber) || TextUtils.isEmpty(roomPwd) || TextUtils.isEmpty(userNickName) || TextUtils.isEmpty(externalUserId)) {
      MediaSessionCompat.v2(this, "参数有误请核查");
      finish();
    } else {
      NemoSDK.getInstance().loginExternalAccount(userNickName, externalUserId, new ConnectNemoCallback() {
        @Override
        public void onSuccess(LoginResponseData loginResponseData, boolean b) {
          Logger2.logDebug("onSuccess");
          // The toast is posted to the UI thread, while makeCall below is invoked directly on the
          // thread that runs the callback.
          runOnUiThread(new Runnable() {
            @Override public void run() {
              Toast.makeText(MakeCallActivity.this, "视频服务器连接成功", Toast.LENGTH_SHORT).show();
            }
          });
          NemoSDK.getInstance().makeCall(roomNumber, roomPwd, new CallResultListener(MakeCallActivity.this));
          NemoSDK.getInstance().getRecordingUri(getIntent().getStringExtra("extra.room.number"));
        }

        @Override
        public void onFailed(int errorCode) {
          Logger2.logDebug("onFailed");
          runOnUiThread(new Runnable() {
            @Override public void run() {
              Toast.makeText(MakeCallActivity.this, "视频服务器连接失败，请重试,errorCode:" + errorCode,
                  Toast.LENGTH_SHORT).show();
              finish();
            }
          });
        }

        @Override
        public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {
          Logger2.logDebug("onNetworkTopologyDetectionFinished");
        }
      });
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    dismissLoadingDialog();
  }
}
