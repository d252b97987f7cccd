/*
 * Binds the message fragment's title bar container, back icon and title text into its fields, and
 * wires the right-hand title button so a click sends a request marking messages as read. The
 * constructor must run before unbind, and unbind then clears the fields and that button's
 * listener.
 */
package com.rallefen.ihpatient.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;

import app.dalvinor.ui.MsgFragmentCallBack;
import app.ui.common.ApiUrls;
import app.ui.common.AppConfig;

public class MsgFragment_ViewBinding implements Unbinder {
  public MsgFragment target;

  public View readAllView;

  public MsgFragment_ViewBinding(final MsgFragment target, View source) {
    this.target = target;

    View view;
    target.rlTitle = Utils.findRequiredView(source, R.id.rl_title_msg, "field 'rlTitle'");
    target.ivBack = Utils.castView(Utils.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack'"), R.id.iv_titlebar_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.castView(Utils.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'"), R.id.tv_titlebar_title, "field 'tvTitle'", TextView.class);
    // The button is looked up under the 'readAll' method name and kept in readAllView, so unbind
    // can detach the listener from the same view later.
    view = Utils.findRequiredView(source, R.id.tv_titlebar_right, "method 'readAll'");
    readAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // marks all system messages as read
        ParamsBuild build=new ParamsBuild(target.getContext(), ApiUrls.chatsSetReadUrl);
        build.addStr("loginRoleId","0");
        build.addStr("orgId", AppConfig.appTag);
        // This is a PUT request, and MsgFragmentCallBack receives the fragment, so the fragment
        // handles the response.
        RequestUtils.getInstance(target.getContext()).put(build, new MsgFragmentCallBack(target, ReturnBase.class, target.getContext()));
      }
    });
  }

  @Override
  public void unbind() {
    MsgFragment target = this.target;
    // Because target is set to null just below, a second unbind call throws here instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTitle = null;
    target.ivBack = null;
    target.tvTitle = null;

    // Removing the listener drops the anonymous click handler, which holds a reference to the
    // fragment.
    readAllView.setOnClickListener(null);
    readAllView = null;
  }
}
