/*
 * Puts a fixed preset string into the ext id field of the activity passed at construction whenever
 * the view it is attached to is long-pressed.
 */
package app.call.ui;

import android.view.View;

import com.jalrovik.sdk.sample.SetServerActivity;

public final class ServerLongClickListener2 implements View.OnLongClickListener {
    public final SetServerActivity activity;

    // Long press fills in the preset ext id.
    @Override
    public final boolean onLongClick(View e) {
        // Replaces any text already typed in the field.
        this.activity.extIdEdit.setText("YOUR_EXT_ID");
        // Returning true marks the long press as consumed, so Android does not go on to treat it
        // as a click.
        return true;
    }

    public ServerLongClickListener2(SetServerActivity activity) {
        this.activity = activity;
    }
}
