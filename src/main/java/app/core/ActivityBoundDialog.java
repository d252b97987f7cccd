package app.core;

import android.app.Activity;
import android.content.Context;

import app.ui.dialog.UploadingDialog;

/**
 * The progress dialog (message and progress lines) that a screen keeps in baseDialog, owned by
 * that screen's activity.
 */
public class ActivityBoundDialog extends UploadingDialog {

    public ActivityBoundDialog(Activity activity, Context context) {
        super(context);
        setOwnerActivity(activity);
    }
}
