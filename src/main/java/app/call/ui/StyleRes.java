package app.call.ui;

import com.rallefen.eypatient.R;

/**
 * The styles of the call screen's dialogs.
 */
public final class StyleRes {
    public static final int AlertDialogStyle = R.style.AlertDialogStyle;
}
