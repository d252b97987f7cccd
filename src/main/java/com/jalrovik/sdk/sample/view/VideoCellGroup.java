package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.valvirex.sdk.otf.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import app.ui.control.CellEventListener;

/**
 * The call's video cells: the local one and one for each far-end video in the layout, placed by
 * the subclass. No renderer is rebuilt here, so there is no rendering to pause or resume.
 */
public abstract class VideoCellGroup extends ViewGroup {

    public VideoCell localVideoCell;
    public final List<VideoCell> videoCells = new ArrayList<>();
    public CellEventListener cellEventListener;

    public VideoCellGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoCellListener(CellEventListener listener) {
        this.cellEventListener = listener;
    }

    public void setLocalVideoInfo(VideoInfo info) {
        if (localVideoCell != null) {
            removeView(localVideoCell);
            videoCells.remove(localVideoCell);
        }
        localVideoCell = new VideoCell(getContext(), this, info);
        videoCells.add(localVideoCell);
        addView(localVideoCell);
        onCellsChanged();
    }

    /** The far end's videos: one cell each, in their order. */
    public void setRemoteVideoInfos(List<VideoInfo> infos) {
        for (VideoCell cell : new ArrayList<>(videoCells)) {
            if (cell != localVideoCell) {
                removeView(cell);
                videoCells.remove(cell);
            }
        }
        for (VideoInfo info : infos) {
            VideoCell cell = new VideoCell(getContext(), this, info);
            videoCells.add(cell);
            addView(cell);
        }
        onCellsChanged();
    }

    public void setMuteLocalAudio(boolean muted) {
        localVideoCell.setMuteAudio(muted);
    }

    public void pauseRender() {
    }

    public void resumeRender() {
    }

    /** The cells changed: the subclass may pick its main cell before they are placed again. */
    protected void onCellsChanged() {
        requestLayout();
    }

    /** Where the cell goes in a group of this size. */
    protected abstract Rect place(VideoCell cell, int width, int height);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (VideoCell cell : videoCells) {
            Rect rect = place(cell, width, height);
            cell.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (VideoCell cell : videoCells) {
            Rect rect = place(cell, right - left, bottom - top);
            cell.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
