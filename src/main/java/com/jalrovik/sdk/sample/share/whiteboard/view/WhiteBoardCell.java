package com.jalrovik.sdk.sample.share.whiteboard.view;

import android.content.Context;
import android.view.View;

/**
 * The shared whiteboard's cell in the speaker layout.
 */
public class WhiteBoardCell extends View {

    public WhiteBoardCell(Context context) {
        super(context);
    }
}
