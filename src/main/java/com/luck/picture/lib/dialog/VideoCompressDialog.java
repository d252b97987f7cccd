/*
 * An abstract dialog that shows a loading message with no title bar. Every constructor ends in
 * init, which inflates the layout and caches its message TextView, so setMessage can change the
 * text at any time after construction.
 */
package com.luck.picture.lib.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import com.rallefen.eypatient.R;

public abstract class VideoCompressDialog extends Dialog {

    private TextView text_message;

    public VideoCompressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public VideoCompressDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Without an explicit theme, the dialog falls back to the video-compress dialog style.
     */
    public VideoCompressDialog(Context context) {
        this(context, R.style.Theme_video_compress_Dialog);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_compress_loading);
        text_message = (TextView) findViewById(R.id.text_message_loading);
    }


    /**
     * This relies on init having found the TextView; if the layout lacks that id, the field is
     * null and this call throws.
     */
    public void setMessage(String text) {
        text_message.setText(text);
    }
}
