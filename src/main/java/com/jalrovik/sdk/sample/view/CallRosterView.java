/*
 * Inflates a roster layout into this relative layout at construction and keeps a reference to its
 * close image, so callers can attach a click handler to it.
 */
package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.call.ui.IdRes;
import app.call.ui.LayoutRes;

public class CallRosterView extends RelativeLayout {
    public ImageView closeButton;

    public CallRosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, LayoutRes.call_roster, this);
        TextView title = (TextView) findViewById(IdRes.roster_textview);
        closeButton = (ImageView) findViewById(IdRes.roster_close_btn);
    }

    /**
     * Relies on a constructor having already run initView, which assigns closeButton; a new
     * listener replaces any set earlier.
     */
    public void setOnCloseListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public CallRosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
