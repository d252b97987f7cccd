/*
 * Binding for HintActivity: the constructor binds tvMsg and routes OK-button clicks to onClickOK,
 * and unbind clears both.
 */
package com.rallefen.ihpatient.chat.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import app.binding.click.DebouncedClickListener;
import butterknife.internal.Utils;

import com.rallefen.eypatient.R;

public class HintActivity_ViewBinding implements Unbinder {
  public HintActivity target;

  /**
   * Kept so unbind can detach the OK listener; it has no field on the activity.
   */
  public View okButtonView;

  public HintActivity_ViewBinding(final HintActivity target, View source) {
    this.target = target;

    //提示信息
    target.tvMsg = Utils.castView(Utils.findRequiredView(source, R.id.text_message_dialog_hint, "field 'tvMsg'"), R.id.text_message_dialog_hint, "field 'tvMsg'", TextView.class);
    //确定按钮
    View okButton = Utils.findRequiredView(source, R.id.btn_ok_dialog_hint, "method 'onClickOK'");
    okButtonView = okButton;
    okButton.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onClickOK(v);
      }
    });
  }

  @Override
  public void unbind() {
    HintActivity mTarget = target;
    // Calling unbind twice throws, because the first call nulls target.
    if (mTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    mTarget.tvMsg = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
