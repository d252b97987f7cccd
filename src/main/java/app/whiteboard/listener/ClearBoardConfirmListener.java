/*
 * Clears the board once the user confirms. It empties the local, remote and cached stroke
 * collections of the cell's texture view, sets the clear-canvas flag and requests a render. When a
 * message listener is attached, it also serializes a BaseMessage built with 2 to JSON and forwards
 * that text through the speaker group's cell event listener.
 */
package app.whiteboard.listener;

import android.view.View;

import com.valvirex.sdk.model.BaseMessage;
import com.valvirex.util.JsonUtil;
import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;
import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardTextureView;
import com.jalrovik.sdk.sample.view.SpeakerVideoGroup;

import app.ui.control.CellEventListener;

public class ClearBoardConfirmListener implements View.OnClickListener {
    public final WhiteBoardCell cell;

    public ClearBoardConfirmListener(WhiteBoardCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View v) {
        WhiteBoardTextureView whiteBoardView = cell.whiteBoardView;
        whiteBoardView.localStrokes.clear();
        whiteBoardView.remoteStrokes.clear();
        whiteBoardView.strokeCache.clear();
        whiteBoardView.clearCanvas = true;
        whiteBoardView.requestRender();
        // Pass the clear on as a JSON message
        if (whiteBoardView.messageListener != null) {
            BaseMessage message = new BaseMessage(2);
            WhiteBoardTextureView.MessageListener messageListener = whiteBoardView.messageListener;
            String json = JsonUtil.toJson(message);
            // The cast assumes the message listener is a SpeakerVideoGroup; any other
            // implementation throws ClassCastException here.
            CellEventListener eventListener = ((SpeakerVideoGroup) messageListener).cellEventListener;
            if (eventListener != null) {
                eventListener.onTextEntered(json);
            }
        }
    }
}
