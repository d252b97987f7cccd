/*
 * Helpers that put a View onto a secondary Display through a Presentation, dismiss one, and look
 * up a display by id. createPresentation detaches the view from any old parent and installs it as
 * content. On releases before Android 11 it optionally raises the window to an overlay type, and
 * it always sizes the window and makes it non-focusable. GlassDisplay uses these helpers on the
 * virtual display that the service reports.
 */
package com.selvovel.glass3.core.lcd.client;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.util.Logger2;
import base.log.LogPrinter;

public class DisplayUtils {

    private static final String tag = "DisplayUtils";

    public static Presentation createPresentation(Context context, View view, Display display, int width, int height) {
        // Same as the full overload with isOverlay set to true.
        return createPresentation(context, view, display, width, height, true);
    }

    public static Presentation createPresentation(Context context, View view, Display display, int width, int height, boolean isOverlay) {
        // A null display yields null; the caller must call show() on any presentation returned.
        if (display == null) {
            return null;
        }
        Presentation presentation = null;
        try {
            presentation = new GlxssPresentation(context.getApplicationContext(), display);
            // A view can have only one parent, so it is removed from its current one before
            // becoming the content.
            if(view.getParent()!=null){
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setBackgroundColor(Color.rgb(1,1,1));
            presentation.setContentView(view);
            // From Android 11 a presentation's window has its window context's type, which refuses
            // another.
            if (isOverlay && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                Window window = presentation.getWindow();
                if (window != null) {
                    int sdk = Build.VERSION.SDK_INT;
                    // TYPE_APPLICATION_OVERLAY exists only from Android 8, so older releases fall
                    // back to TYPE_SYSTEM_ALERT.
                    if (sdk >= Build.VERSION_CODES.O) {
                        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else {
                        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                }
            }
            WindowManager.LayoutParams attributes = presentation.getWindow().getAttributes();
            attributes.width = width;
            attributes.height = height;
            // Replaces every other flag with FLAG_NOT_FOCUSABLE, so the window never takes input
            // focus.
            attributes.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            presentation.getWindow().setAttributes(attributes);
        } catch (WindowManager.InvalidDisplayException ex) {
            // Couldn't show presentation - display was already removed
            Logger2.errorWithThrowable(tag,
                    "Couldn't show presentation!  Display was removed in " + "the meantime.", ex);
        }
        return presentation;
    }

    public static void destroyPresentation(Presentation presentation) {
        // Accepts null; any exception from dismiss is printed and swallowed so teardown can carry
        // on.
        if (presentation != null) {
            LogPrinter.INSTANCE.log(3, null, "tag = %s  | msg = %s", new Object[]{tag, "Dismissing presentation because the " + "current route no longer has a presentation display."});
            try {
                presentation.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Display getVirtualDisplay(Context context, int displayId) {
        DisplayManager displayService = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        // Null when the display service is unavailable or when no current display has that id.
        return displayService != null ? displayService.getDisplay(displayId) : null;
    }
}
