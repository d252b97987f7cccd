/*
 * Binds the viewer activity's view pager into its vp field, and clears the field on unbind. unbind
 * must follow construction, and it can only be called once.
 */
package com.rallefen.ihpatient.picturevideoviewer.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.common.view.ViewPagerFixed;

public class PicAndVideoViewerActivity_ViewBinding implements Unbinder {
  public PicAndVideoViewerActivity target;

  public PicAndVideoViewerActivity_ViewBinding(PicAndVideoViewerActivity target, View source) {
    this.target = target;

    target.vp = Utils.castView(Utils.findRequiredView(source, R.id.pic_video_vp, "field 'vp'"), R.id.pic_video_vp, "field 'vp'", ViewPagerFixed.class);
  }

  @Override
  public void unbind() {
    PicAndVideoViewerActivity target = this.target;
    // target is cleared just below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
  }
}
