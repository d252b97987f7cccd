/*
 * DialogFragment whose dialog is a GlxssPresentation on a chosen display once setDisplay has been
 * called, and the usual dialog otherwise. setDisplay has to run before the fragment is shown,
 * since onCreateDialog reads the presentation then. onDestroy dismisses the presentation, and
 * getDisplay reports the display last set.
 */
package com.selvovel.glass3.core.lcd.client;

import android.app.Dialog;
import android.app.Presentation;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * desc: Fragment 封装
 */
public abstract class GlxssPresentationFragment extends DialogFragment {
    private static final String tag = GlxssPresentationFragment.class.getSimpleName();
    private GlxssPresentation presentation = null;
    private Display display = null;


    @Override
    public void onDestroy() {
        // Dismisses the presentation before the base teardown, so its window on the external
        // display is removed with the fragment.
        if (presentation != null)
            destoryPresentation(presentation);
        super.onDestroy();
    }

    public void setDisplay(Context context, Display display, int width, int height) {
        // A null display drops any presentation, so onCreateDialog falls back to the usual dialog.
        if (display == null) {
            presentation = null;
            this.display = display;
            return;
        }
        // Built with the fragment's theme and given the same window type, size and non-focusable
        // flag rules as DisplayUtils.createPresentation.
        presentation = new GlxssPresentation(context, display, getTheme());
        // From Android 11 the window keeps its window context's type, which refuses another.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        WindowManager.LayoutParams attributes = presentation.getWindow().getAttributes();
        attributes.width = width;
        attributes.height = height;
        attributes.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        presentation.getWindow().setAttributes(attributes);
        this.display = display;
    }

    public void destoryPresentation(final Presentation presentation) {
        // Accepts null; exceptions from dismiss are printed and swallowed.
        if (presentation != null) {
            try {
                presentation.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public Display getDisplay() {
        return display;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returning the presentation as the dialog makes DialogFragment place its content in the
        // external display's window.
        return presentation == null ? super.onCreateDialog(savedInstanceState) : presentation;
    }


}
