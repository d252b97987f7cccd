package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * The speaker layout: the main cell (the first far-end video, or the local one while there is
 * none) fills the group; with the picture-in-picture shown, the others are small cells down its
 * right side, or where they were dragged. A new main cell is told to the cell listener as the
 * focused one.
 */
public class SpeakerVideoGroup extends VideoCellGroup {

    /** Whether a shared whiteboard shows; every group shares it. */
    public static boolean isShowingWhiteboard;

    public VideoCell mainCell;
    public boolean showingPip = true;
    public boolean lockLayoutEnabled;
    public boolean dragEnabled;
    public int lockedPid;
    public final Runnable refreshLayoutRunnable = this::requestLayout;

    public SpeakerVideoGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCellsChanged() {
        VideoCell main = videoCells.size() > 1 ? videoCells.get(1) : localVideoCell;
        for (VideoCell cell : videoCells) {
            cell.isFullScreen = cell == main;
            cell.isLargeScreen = cell == main;
        }
        if (main != mainCell) {
            mainCell = main;
            if (cellListener != null) {
                cellListener.onVideoCellSelected(main);
            }
        }
        super.onCellsChanged();
    }

    @Override
    protected Rect place(VideoCell cell, int width, int height) {
        if (cell == mainCell) {
            return new Rect(0, 0, width, height);
        }
        if (!showingPip) {
            return new Rect(0, 0, 0, 0);
        }
        int small = Math.min(width, height) / 4;
        if (cell.isDraged) {
            return new Rect(cell.dragLeft, cell.dragTop, cell.dragLeft + small, cell.dragTop + small);
        }
        int index = 0;
        for (VideoCell other : videoCells) {
            if (other == cell) {
                break;
            }
            if (other != mainCell) {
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
        for (VideoCell cell : videoCells) {
            cell.setDraged(false);
            cell.setHasOrdered(false);
        }
        requestLayout();
    }

    /** Takes the cells away; with keepLocal, the local one stays. */
    public void release(boolean keepLocal) {
        removeAllViews();
        videoCells.clear();
        mainCell = null;
        if (keepLocal && localVideoCell != null) {
            videoCells.add(localVideoCell);
            addView(localVideoCell);
        }
    }

    public void startWhiteboard() {
        isShowingWhiteboard = true;
    }

    public void stopWhiteboard() {
        isShowingWhiteboard = false;
    }

    public void onWhiteBoardMessages(ArrayList<String> messages) {
    }

    public void onWhiteBoardMessage(String message) {
    }
}
