/*
 * Switches the cell's local pen to the eraser and unmutes only the eraser sound, muting the opaque
 * and translucent pen sounds, so exactly one tool sound stays active.
 */
package app.whiteboard.listener;

import android.view.View;

import com.jalrovik.sdk.sample.share.whiteboard.message.PenType;
import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;

public final class EraserClickListener implements View.OnClickListener {
    public final WhiteBoardCell cell;

    public EraserClickListener(WhiteBoardCell whiteBoardCell) {
        this.cell = whiteBoardCell;
    }

    @Override
    public final void onClick(View v) {
        cell.whiteBoardView.setCurrentLocalPenType(PenType.ERASER);
        cell.eraserSound.setMuted(false);
        cell.opaqueSound.setMuted(true);
        cell.translucentSound.setMuted(true);
    }
}
