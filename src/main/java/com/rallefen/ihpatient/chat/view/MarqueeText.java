/*
 * A TextView that always reports itself as focused and ignores focus changes, so a marquee
 * ellipsis keeps scrolling without real focus.
 */
package com.rallefen.ihpatient.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {
    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TextView only runs its marquee while the view is focused, so returning true keeps it
     * scrolling.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Left empty without calling super, hence the lint suppression, so focus loss cannot stop the
     * marquee.
     */
    @SuppressLint("MissingSuperCall")
	@Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {

    }

    /**
     * Left empty so that losing window focus does not pause the marquee.
     */
    @Override
    public void onWindowFocusChanged(boolean focused) {

    }
}
