package com.jalrovik.sdk.sample.share.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shared pictures' page dots under the picture pager.
 */
public class CirclePageIndicator extends View {

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
