/*
 * Screen shown when the account is signed in elsewhere. On creation it sends a logout request,
 * clears the stored login id and authorization, and shows a fixed message. Back presses are
 * ignored, so the user can leave only through the OK button, which calls
 * FlutterMainActivity.logout2.
 */
package com.rallefen.ihpatient.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.bean.ChatRecords;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity;

import app.core.BaseActivity;
import app.chat.callback.ChatRecordsCallback;
import app.ui.common.ApiUrls;
import db.local.dao.PrefsHelper;

/**
 * 账号在其它地方登录时，清除本地登录信息并提示用户重新登录
 */

public class HintActivity extends BaseActivity {

  @BindView(R.id.text_message_dialog_hint)
  public TextView tvMsg;

  @OnClick(R.id.btn_ok_dialog_hint)
  public void onClickOK(View view) {
    FlutterMainActivity.logout2(this);
  }

  @Override
  public void onBackPressed() {}

  @Override
  public int getLayoutId() {
    return R.layout.activity_hint;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ParamsBuild outBuild = new ParamsBuild(this, ApiUrls.logoutUrl);
    // The logout GET is sent before the stored credentials are cleared, and its response is
    // handled by ChatRecordsCallback, typed to ChatRecords.
    RequestUtils.getInstance(this).get(outBuild, new ChatRecordsCallback(this, ChatRecords.class, this));

    PrefsHelper.setAuthLoginId(this, null);
    PrefsHelper.setAuthorization(this, null);

    tvMsg.setText("您的账号在其它地方登录，请重新登录");
  }
}
