/*
 * SwipeRefreshLayout with only the two standard constructors.
 */
package com.rallefen.ihpatient.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The app's pull-to-refresh layout (paged lists, chat history).
 */
public class MSwipRefreshLayout extends SwipeRefreshLayout {

    public MSwipRefreshLayout(Context context) {
        super(context);
    }

    /**
     * This constructor is the one layout inflation uses.
     */
    public MSwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
