package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;
import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardTextureView;
import com.valvirex.sdk.otf.NemoSDK;

import java.util.ArrayList;

/**
 * The speaker layout: the main cell (the participant the layout is locked on, else the first
 * far-end video, or the local one while there is none) fills the group; with the
 * picture-in-picture shown, the others are small cells down its right side. A new main cell is
 * told to the cell listener as the focused one. A tap on a small cell
 * locks the layout on its participant (the screen sets lockedPid and runs refreshLayoutRunnable),
 * which the SDK is told, and the locked cell is framed. While the shared whiteboard shows, its cell
 * fills the group and every video is a small cell; the whiteboard's messages go to the cell
 * listener for the far end.
 */
public class SpeakerVideoGroup extends VideoCellGroup implements WhiteBoardTextureView.MessageListener {

    /** Whether a shared whiteboard shows; every group shares it. */
    public static boolean isShowingWhiteboard;

    public VideoCell mainCell;
    public WhiteBoardCell whiteBoardCell;
    public boolean showingPip = true;
    public boolean lockLayoutEnabled = true;
    public boolean dragEnabled;
    public int lockedPid;
    public final Runnable refreshLayoutRunnable = () -> {
        NemoSDK.getInstance().forceLayout(lockedPid);
        onCellsChanged();
    };

    public SpeakerVideoGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCellsChanged() {
        VideoCell main = videoCells.size() > 1 ? videoCells.get(1) : localVideoCell;
        for (VideoCell cell : videoCells) {
            if (lockedPid != 0 && cell.layoutInfo.getParticipantId() == lockedPid) {
                main = cell;
            }
        }
        for (VideoCell cell : videoCells) {
            cell.isFullScreen = cell == main;
            cell.isLargeScreen = cell == main;
            cell.rectView.setVisibility(lockedPid != 0 && cell == main ? VISIBLE : GONE);
        }
        if (main != mainCell) {
            mainCell = main;
            if (cellEventListener != null) {
                cellEventListener.onVideoCellSelected(main);
            }
        }
        super.onCellsChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (whiteBoardCell != null) {
            whiteBoardCell.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (whiteBoardCell != null) {
            whiteBoardCell.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected Rect place(VideoCell cell, int width, int height) {
        if (cell == mainCell && whiteBoardCell == null) {
            return new Rect(0, 0, width, height);
        }
        if (!showingPip) {
            return new Rect(0, 0, 0, 0);
        }
        int small = Math.min(width, height) / 4;
        int index = 0;
        for (VideoCell other : videoCells) {
            if (other == cell) {
                break;
            }
            if (other != mainCell || whiteBoardCell != null) {
                index++;
            }
        }
        int margin = small / 8;
        int top = margin + index * (small + margin);
        return new Rect(width - small - margin, top, width - margin, top + small);
    }

    public void setShowingPip(boolean showingPip) {
        this.showingPip = showingPip;
        requestLayout();
    }

    /** The cells are placed again for the new shape of the screen. */
    public void setLandscape(boolean landscape) {
        requestLayout();
    }

    /** Lets the layout choose its main cell again. */
    public void unlockLayout() {
        lockedPid = 0;
        refreshLayoutRunnable.run();
    }

    /** Takes the cells away; with keepLocal, the local one stays. */
    public void release(boolean keepLocal) {
        stopWhiteboard();
        removeAllViews();
        videoCells.clear();
        mainCell = null;
        if (keepLocal && localVideoCell != null) {
            videoCells.add(localVideoCell);
            addView(localVideoCell);
        }
    }

    /** Shows the whiteboard under the videos, which become small cells. */
    public void startWhiteboard() {
        isShowingWhiteboard = true;
        if (whiteBoardCell == null) {
            whiteBoardCell = new WhiteBoardCell(getContext(), this);
            addView(whiteBoardCell, 0);
        }
    }

    public void stopWhiteboard() {
        isShowingWhiteboard = false;
        if (whiteBoardCell != null) {
            removeView(whiteBoardCell);
            whiteBoardCell = null;
        }
    }

    public void onWhiteBoardMessages(ArrayList<String> messages) {
        for (String message : messages) {
            onWhiteBoardMessage(message);
        }
    }

    /** The far end's whiteboard message, drawn on the whiteboard while it shows. */
    public void onWhiteBoardMessage(String message) {
        if (whiteBoardCell != null) {
            whiteBoardCell.whiteBoardView.onRemoteMessage(message);
        }
    }

    /** The user's whiteboard message, for the far end. */
    @Override
    public void onWhiteboardMessage(String message) {
        if (cellEventListener != null) {
            cellEventListener.onTextEntered(message);
        }
    }
}
