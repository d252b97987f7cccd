package com.rallefen.shinowviewutils.qrcode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The QR scanner's viewfinder, over the camera preview. ViewfinderResultCallback is made for it
 * and draws nothing on it.
 */
public class ViewfinderView extends View {
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
