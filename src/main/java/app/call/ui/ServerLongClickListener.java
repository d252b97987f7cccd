/*
 * Handles a long press by writing a fixed text into the activity's extIdEdit field and returning
 * true, which marks the long click as consumed.
 */
package app.call.ui;

import android.view.View;

import com.jalrovik.sdk.sample.SetServerActivity;

public final class ServerLongClickListener implements View.OnLongClickListener {
   public final SetServerActivity activity;

   public ServerLongClickListener(SetServerActivity activity) {
      super();
      this.activity = activity;
   }

   // A long press fills in the preset extension id.
   @Override
   public final boolean onLongClick(View view) {
      this.activity.extIdEdit.setText("YOUR_EXT_ID");
      return true;
   }
}
