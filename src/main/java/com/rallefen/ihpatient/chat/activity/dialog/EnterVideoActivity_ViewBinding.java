/*
 * Connects four views of the EnterVideoActivity layout to debounced click handlers and detaches
 * them again in unbind. The content area and the left button both finish the activity. The root
 * layout's handler does nothing. The right button asks for microphone and camera permission and
 * hands the outcome to EnterVideoCallListener. unbind may run only once, because a second call
 * throws.
 */
package com.rallefen.ihpatient.chat.activity.dialog;

import android.Manifest;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.permissions.RxPermissions;
import com.rallefen.eypatient.R;

import chat.videocall.EnterVideoCallListener;

public class EnterVideoActivity_ViewBinding implements Unbinder {
    public EnterVideoActivity target;

    /**
     * The views are kept so that unbind can remove their listeners and drop the references.
     */
    public View viewContent;
    public View viewRoot;
    public View viewLeft;
    public View viewRight;

    public EnterVideoActivity_ViewBinding(final EnterVideoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source, and the description string
        // appears in that error.
        view = Utils.findRequiredView(source, R.id.ll_content, "method 'contentClick'");
        viewContent = view;
        // The debouncing listener drops a second click that arrives before the first is handled,
        // so finish is not called twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_root, "method 'centerContentClick'");
        viewRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // 消费点击事件，不做处理
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_left, "method 'left'");
        viewLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "method 'right'");
        viewRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                //进入视频
                new RxPermissions(target).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                        .subscribe(new EnterVideoCallListener(target));
            }
        });
    }

    @Override
    public void unbind() {
        // The null target marks bindings that are already cleared, so a repeated unbind fails here
        // instead of touching null views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        viewContent.setOnClickListener(null);
        viewContent = null;
        viewRoot.setOnClickListener(null);
        viewRoot = null;
        viewLeft.setOnClickListener(null);
        viewLeft = null;
        viewRight.setOnClickListener(null);
        viewRight = null;
    }
}
