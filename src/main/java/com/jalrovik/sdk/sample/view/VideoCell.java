package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirex.sdk.otf.VideoInfo;

/**
 * One participant's video in a call layout. No renderer is rebuilt here: the cell is a plain
 * surface with the participant's name, marked when the audio is muted, and the reason over it
 * while the video is muted, framed while the layout is locked on it, with the names of the faces
 * recognised in it and the caption of what is said. A tap goes to its group's cell
 * listener.
 */
public class VideoCell extends FrameLayout {

    public final VideoCellGroup group;
    public final TextView nameText;
    public final TextView muteVideoText;
    /** The names of the faces recognised in the video, and the caption of what is said. */
    public final TextView faceText;
    public final TextView captionText;
    /** The frame of the cell that the layout is locked on. */
    public final CellRectView rectView;
    public VideoInfo layoutInfo;
    public boolean isFullScreen;
    public boolean isLargeScreen;
    public boolean isDraged;
    public boolean audioMuted;
    public int dragLeft;
    public int dragTop;

    public VideoCell(Context context, VideoCellGroup group, VideoInfo layoutInfo) {
        super(context);
        this.group = group;
        setBackgroundColor(Color.rgb(0x37, 0x47, 0x4f));
        nameText = new TextView(context);
        nameText.setTextColor(Color.WHITE);
        addView(nameText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        muteVideoText = new TextView(context);
        muteVideoText.setTextColor(Color.WHITE);
        muteVideoText.setVisibility(GONE);
        addView(muteVideoText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        faceText = new TextView(context);
        faceText.setTextColor(Color.YELLOW);
        addView(faceText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        captionText = new TextView(context);
        captionText.setTextColor(Color.WHITE);
        captionText.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        LayoutParams captionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        captionParams.bottomMargin = 48;
        addView(captionText, captionParams);
        rectView = new CellRectView(context);
        rectView.setRectColor(Color.rgb(0xff, 0xc1, 0x07));
        rectView.setVisibility(GONE);
        addView(rectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setLayoutInfo(layoutInfo);
        setOnClickListener(v -> {
            long now = SystemClock.uptimeMillis();
            MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, getWidth() / 2f, getHeight() / 2f, 0);
            if (group.cellEventListener != null) {
                group.cellEventListener.onVideoCellTouched(tap, this);
            }
            tap.recycle();
        });
    }

    public VideoInfo getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(VideoInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
        showName();
    }

    private void showName() {
        String name = layoutInfo.getRemoteName();
        nameText.setText(audioMuted ? name + " (已静音)" : name);
    }

    public void setMuteAudio(boolean muted) {
        audioMuted = muted;
        showName();
    }

    /** Shows the reason over the cell while the video is muted. */
    public void setMuteVideo(boolean muted, String reason) {
        muteVideoText.setText(reason);
        muteVideoText.setVisibility(muted ? VISIBLE : GONE);
    }

    public void setFaces(String names) {
        faceText.setText(names);
    }

    public void setCaption(String caption) {
        captionText.setText(caption);
    }

    public void setDraged(boolean draged) {
        isDraged = draged;
    }

    public int getDragLeft() {
        return dragLeft;
    }

    public void setDragLeft(int dragLeft) {
        this.dragLeft = dragLeft;
    }

    public int getDragTop() {
        return dragTop;
    }

    public void setDragTop(int dragTop) {
        this.dragTop = dragTop;
    }

    public void setHasOrdered(boolean hasOrdered) {
    }
}
