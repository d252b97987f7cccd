package com.rallefen.ihpatient.picturevideoviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;

import com.rallefen.eypatient.R;

/**
 * Player subclass that changes only layout, click and touch handling; the overrides that just call
 * super keep the parent behaviour.
 */
public class MyJzvdStd extends JzvdStd {

    /** The viewer's own buttons, added to the top bar from jz_viewer_actions. */
    public ImageView optionsButton;
    public ImageView downloadButton;
    public ImageView deleteButton;

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_std;
    }

    @Override
    public void init(Context context) {
        // Runs after the superclass call, so the fullscreen button ends up GONE whatever that call set.
        super.init(context);
        fullscreenButton.setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.jz_viewer_actions, topContainer, true);
        optionsButton = findViewById(R.id.jz_options);
        downloadButton = findViewById(R.id.jz_download);
        deleteButton = findViewById(R.id.jz_delete);
    }

    /** The back button closes the viewer, so it stays shown in the normal (not full) screen too. */
    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        backButton.setVisibility(VISIBLE);
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
    }

    @Override
    public void startDismissControlViewTimer() {
        super.startDismissControlViewTimer();
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
    }

    public void handleAutoComplete() {
        // Acts only while playing; any other state makes this a no-op.
        if (state == STATE_PLAYING) {
            hashCode();
            mediaInterface.pause();
            super.onStatePause();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int i = v.getId();
        if (i == R.id.fullscreen) {

        } else if (i == R.id.start) {

        } else if (i == R.id.thumb) {
            // Each poster click flips the top bar between VISIBLE and INVISIBLE; INVISIBLE keeps its
            // layout space, unlike GONE.
            if (topContainer.getVisibility() == VISIBLE) {
                topContainer.setVisibility(INVISIBLE);
            } else {
                topContainer.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        super.onTouch(v, event);

        if (v.getId() == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // On finger lift, unless playing, the top and bottom bars are both set from the
                    // top bar's current state, so after each toggle they share one visibility.
                    if (state != STATE_PLAYING) {
                        if (topContainer.getVisibility() == VISIBLE) {
                            topContainer.setVisibility(INVISIBLE);
                            bottomContainer.setVisibility(INVISIBLE);
                        } else {
                            topContainer.setVisibility(VISIBLE);
                            bottomContainer.setVisibility(VISIBLE);
                        }
                    }
                    break;
            }
        }

        // Always false, so the event is not consumed here; the result of super.onTouch is ignored.
        return false;
    }
}
