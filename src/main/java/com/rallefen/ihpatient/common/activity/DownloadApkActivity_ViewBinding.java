/*
 * Connects DownloadApkActivity's view fields and button handlers to the inflated layout. The
 * constructor looks up each view by id in source, casts it and stores it on target. It gives both
 * buttons a DebouncingOnClickListener that forwards to onClickCancel or onClickDownload. unbind
 * reverses this and may be called only once.
 */
package com.rallefen.ihpatient.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallefen.eypatient.R;

public class DownloadApkActivity_ViewBinding implements Unbinder {
    public DownloadApkActivity target;
    /**
     * Kept so unbind can detach the listeners set in the constructor.
     */
    public View viewCancel;
    public View viewOk;

    public DownloadApkActivity_ViewBinding(DownloadApkActivity target, View source) {
        this.target = target;
        // findRequiredView throws IllegalStateException naming the quoted field when the id is
        // absent, and castView throws when the view has another type. So a layout that drops or
        // retypes one of these views fails here rather than later.
        View view = Utils.findRequiredView(source, R.id.tv_title_downloadapk, "field 'tvTitle'");
        target.tvTitle = Utils.castView(view, R.id.tv_title_downloadapk, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.text_message_downloadapk, "field 'text_msg'");
        target.text_msg = Utils.castView(view, R.id.text_message_downloadapk, "field 'text_msg'", TextView.class);
        view = Utils.findRequiredView(source, R.id.linear_botttom_downloadapk, "field 'linear_bottom'");
        target.linear_bottom = Utils.castView(view, R.id.linear_botttom_downloadapk, "field 'linear_bottom'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel_downloadapk, "field 'btnCancel' and method 'onClickCancel'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel_downloadapk, "field 'btnCancel'", Button.class);
        this.viewCancel = view;
        // The debouncing listener drops a click that comes too soon after an earlier one, so a
        // double tap does not trigger the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok_downloadapk, "field 'btn_ok' and method 'onClickDownload'");
        target.btn_ok = Utils.castView(view, R.id.btn_ok_downloadapk, "field 'btn_ok'", Button.class);
        this.viewOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDownload(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local and nulling this.target makes a second unbind throw
        // IllegalStateException instead of touching fields already cleared.
        DownloadApkActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.tvTitle = null;
            target.text_msg = null;
            target.linear_bottom = null;
            target.btnCancel = null;
            target.btn_ok = null;
            this.viewCancel.setOnClickListener((View.OnClickListener) null);
            this.viewCancel = null;
            this.viewOk.setOnClickListener((View.OnClickListener) null);
            this.viewOk = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
