/*
 * Binds the four TextViews of a message row to a MsgAdapter.ViewHolder by id, and clears them
 * again on unbind. The constructor looks up each required view in source and fails if an id is
 * absent or the view is not a TextView.
 */
package com.rallefen.ihpatient.main.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.rallefen.eypatient.R;

public class MsgAdapter$ViewHolder_ViewBinding implements Unbinder {
    public MsgAdapter.ViewHolder target;

    public MsgAdapter$ViewHolder_ViewBinding(MsgAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.castView(Utils.findRequiredView(source, R.id.tv_title_msgitem, "field 'tvTitle'"), R.id.tv_title_msgitem, "field 'tvTitle'", TextView.class);
        target.tvUnRead = Utils.castView(Utils.findRequiredView(source, R.id.tv_unread_msgitem, "field 'tvUnRead'"), R.id.tv_unread_msgitem, "field 'tvUnRead'", TextView.class);
        target.tvTime = Utils.castView(Utils.findRequiredView(source, R.id.tv_time_msgitem, "field 'tvTime'"), R.id.tv_time_msgitem, "field 'tvTime'", TextView.class);
        target.tvDesc = Utils.castView(Utils.findRequiredView(source, R.id.tv_desc_msgitem, "field 'tvDesc'"), R.id.tv_desc_msgitem, "field 'tvDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        MsgAdapter.ViewHolder target = this.target;
        // unbind may run only once: target is nulled on the first call, so a second call throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.tvTitle = null;
        target.tvUnRead = null;
        target.tvTime = null;
        target.tvDesc = null;
    }
}
