/*
 * Switches the cell's local pen to the translucent type and unmutes only its sound, muting the
 * opaque and eraser sounds so exactly one tool sound stays active.
 */
package app.whiteboard.listener;

import android.view.View;

import com.jalrovik.sdk.sample.share.whiteboard.message.PenType;
import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;

public final class TranslucentPenClickListener implements View.OnClickListener {
    public final WhiteBoardCell cell;

    public TranslucentPenClickListener(WhiteBoardCell whiteBoardCell) {
        this.cell = whiteBoardCell;
    }

    @Override
    public final void onClick(View v) {
        cell.whiteBoardView.setCurrentLocalPenType(PenType.TRANSLUCENT);
        cell.translucentSound.setMuted(false);
        cell.opaqueSound.setMuted(true);
        cell.eraserSound.setMuted(true);
    }
}
