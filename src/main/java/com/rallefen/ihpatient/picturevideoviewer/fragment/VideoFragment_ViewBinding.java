/*
 * Binds VideoFragment's single player view from the layout and clears it again. Like the picture
 * binding, it fails on a missing or mistyped view and on a second unbind.
 */
package com.rallefen.ihpatient.picturevideoviewer.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.picturevideoviewer.view.MyJzvdStd;

public class VideoFragment_ViewBinding implements Unbinder {
    public VideoFragment target;

    public VideoFragment_ViewBinding(VideoFragment target, View source) {
        this.target = target;
        target.myJzvdStd = Utils.castView(Utils.findRequiredView(source, R.id.VideoView, "field 'myJzvdStd'"), R.id.VideoView, "field 'myJzvdStd'", MyJzvdStd.class);
    }

    @Override
    public void unbind() {
        VideoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // After this, the fragment's null checks on myJzvdStd skip handleAutoComplete.
        target.myJzvdStd = null;
    }
}
