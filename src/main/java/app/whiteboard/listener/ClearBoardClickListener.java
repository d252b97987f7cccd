/*
 * Handles a click on the whiteboard's clear control. It first notifies the cell's clear listener,
 * if one is set, and then shows a confirmation dialog. The positive button hands off to
 * ClearBoardConfirmListener, which does the actual clearing; the negative button does nothing.
 */
package app.whiteboard.listener;

import android.view.View;

import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;

import app.call.ui.AppStrings;
import app.ui.control.CustomAlertDialog;

public final class ClearBoardClickListener implements View.OnClickListener {
    public final WhiteBoardCell cell;

    public ClearBoardClickListener(WhiteBoardCell whiteBoardCell) {
        this.cell = whiteBoardCell;
    }

    @Override
    public final void onClick(View v) {
        // The listener is told before the dialog appears, so it hears of the click even if the
        // user then cancels.
        WhiteBoardCell.ClearListener clearListener = cell.clearListener;
        if (clearListener != null) {
            clearListener.onClearClicked();
        }
        // Ask for confirmation before the board is cleared
        CustomAlertDialog dialog = new CustomAlertDialog(cell.getContext());
        dialog.builder();
        dialog.setTitle(cell.getContext().getString(AppStrings.clear_white_board_title));
        dialog.setMsg(cell.getContext().getString(AppStrings.clear_white_board_content));
        dialog.setPositiveButton(cell.getContext().getString(AppStrings.sure), new ClearBoardConfirmListener(cell));
        dialog.setNegativeButton(cell.getContext().getString(AppStrings.cancel), new NoopClickListener(cell));
        // The back key cannot dismiss the dialog, so the user has to choose one of the two
        // buttons.
        dialog.dialog.setCancelable(false);
        dialog.show();
    }
}
