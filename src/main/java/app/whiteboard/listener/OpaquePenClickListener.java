/*
 * Switches the cell's local pen to the opaque type and unmutes only the opaque pen sound, muting
 * the translucent and eraser sounds so exactly one tool sound stays active.
 */
package app.whiteboard.listener;

import android.view.View;

import com.jalrovik.sdk.sample.share.whiteboard.message.PenType;
import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;

public final class OpaquePenClickListener implements View.OnClickListener {
    public final WhiteBoardCell cell;

    public OpaquePenClickListener(WhiteBoardCell whiteBoardCell) {
        this.cell = whiteBoardCell;
    }

    @Override
    public final void onClick(View v) {
        cell.whiteBoardView.setCurrentLocalPenType(PenType.OPAQUE);
        cell.opaqueSound.setMuted(false);
        cell.translucentSound.setMuted(true);
        cell.eraserSound.setMuted(true);
    }
}
