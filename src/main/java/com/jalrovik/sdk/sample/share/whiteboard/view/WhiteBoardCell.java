package com.jalrovik.sdk.sample.share.whiteboard.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrovik.sdk.sample.view.SpeakerVideoGroup;

import app.call.ui.AppStrings;
import app.whiteboard.listener.ClearBoardClickListener;
import app.whiteboard.listener.EraserClickListener;
import app.whiteboard.listener.OpaquePenClickListener;
import app.whiteboard.listener.TranslucentPenClickListener;

/**
 * The shared whiteboard's cell in the speaker layout: the drawing surface and its tools (the
 * opaque pen, the translucent pen, the eraser and clear). The chosen tool is the one whose button
 * is not muted. A tap on the board goes to the group's cell listener.
 */
public class WhiteBoardCell extends FrameLayout {

    /** Told when the user asks to clear the board, before the question whether to. */
    public interface ClearListener {
        void onClearClicked();
    }

    /** A tool's button: muted while another tool is chosen. */
    public static class ToolButton extends TextView {

        public ToolButton(Context context, int text, View.OnClickListener listener) {
            super(context);
            setText(text);
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
            setPadding(24, 16, 24, 16);
            setOnClickListener(listener);
        }

        public void setMuted(boolean muted) {
            setSelected(!muted);
            setAlpha(muted ? 0.5f : 1f);
        }
    }

    public final SpeakerVideoGroup group;
    public final WhiteBoardTextureView whiteBoardView;
    public final ToolButton opaqueSound;
    public final ToolButton translucentSound;
    public final ToolButton eraserSound;
    public ClearListener clearListener;

    public WhiteBoardCell(Context context, SpeakerVideoGroup group) {
        super(context);
        this.group = group;
        whiteBoardView = new WhiteBoardTextureView(context, this);
        whiteBoardView.messageListener = group;
        addView(whiteBoardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout tools = new LinearLayout(context);
        tools.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        opaqueSound = new ToolButton(context, AppStrings.white_board_pen, new OpaquePenClickListener(this));
        translucentSound = new ToolButton(context, AppStrings.white_board_translucent_pen, new TranslucentPenClickListener(this));
        eraserSound = new ToolButton(context, AppStrings.white_board_eraser, new EraserClickListener(this));
        tools.addView(opaqueSound);
        tools.addView(translucentSound);
        tools.addView(eraserSound);
        tools.addView(new ToolButton(context, AppStrings.white_board_clear, new ClearBoardClickListener(this)));
        addView(tools, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        opaqueSound.setMuted(false);
        translucentSound.setMuted(true);
        eraserSound.setMuted(true);
    }

    /** A tap on the board, which draws nothing. */
    void onTapped(MotionEvent event) {
        if (group.cellEventListener != null) {
            group.cellEventListener.onWhiteBoardTouched(event, this);
        }
    }
}
