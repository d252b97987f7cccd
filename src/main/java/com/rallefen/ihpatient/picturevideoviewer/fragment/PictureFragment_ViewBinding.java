/*
 * Connects PictureFragment's @BindView fields to the views of a created layout and later clears
 * them. The constructor finds each id in source, requires it to exist and casts it to the field's
 * type. Unbind nulls every field and may run only once per binding object.
 */
package com.rallefen.ihpatient.picturevideoviewer.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.picturevideoviewer.photoview.PhotoView;

public class PictureFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats a null here as a second call.
     */
    public PictureFragment target;

    public PictureFragment_ViewBinding(PictureFragment target, View source) {
        this.target = target;
        // findRequiredView throws when the id is missing and castView throws when the view has
        // another type; the quoted field names appear in those messages. A failure partway leaves
        // the earlier fields assigned.
        target.tvNum = Utils.castView(Utils.findRequiredView(source, R.id.tv_num, "field 'tvNum'"), R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvTitle = Utils.castView(Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivPic = Utils.castView(Utils.findRequiredView(source, R.id.iv_pic, "field 'ivPic'"), R.id.iv_pic, "field 'ivPic'", PhotoView.class);
        target.loading = Utils.castView(Utils.findRequiredView(source, R.id.loadingp, "field 'loading'"), R.id.loadingp, "field 'loading'", ProgressBar.class);
        target.ivClose = Utils.castView(Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose'"), R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvName = Utils.castView(Utils.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate'"), R.id.tv_date, "field 'tvDate'", TextView.class);
        target.ivMore = Utils.castView(Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore'"), R.id.iv_more, "field 'ivMore'", ImageView.class);
        target.rlTop = Utils.castView(Utils.findRequiredView(source, R.id.rl_top, "field 'rlTop'"), R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
        target.rlBottom = Utils.castView(Utils.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'"), R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PictureFragment target = this.target;
        // A second unbind fails at once instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvNum = null;
        target.tvTitle = null;
        target.ivPic = null;
        target.loading = null;
        target.ivClose = null;
        target.tvName = null;
        target.tvDate = null;
        target.ivMore = null;
        target.rlTop = null;
        target.rlBottom = null;
    }
}
