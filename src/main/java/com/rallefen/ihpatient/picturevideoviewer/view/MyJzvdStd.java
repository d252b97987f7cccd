package com.rallefen.ihpatient.picturevideoviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;

import com.rallefen.eypatient.R;

/**
 * Player subclass that changes only layout, click and touch handling; the overrides that just call
 * super keep the parent behaviour.
 */
public class MyJzvdStd extends JzvdStd {

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_std;
    }

    @Override
    public void j(Context context) {
        // Runs after the superclass call, so c_5 ends up GONE whatever that call set.
        super.j(context);
        c_5.setVisibility(GONE);
    }

    @Override
    public void F() {
        super.F();
    }

    @Override
    public void S() {
        super.S();
    }

    @Override
    public void I() {
        super.I();
    }

    @Override
    public void J() {
        super.J();
    }

    @Override
    public void K() {
        super.K();
    }

    @Override
    public void L() {
        super.L();
    }

    @Override
    public void M() {
        super.M();
    }

    @Override
    public void N() {
        super.N();
    }

    @Override
    public void O() {
        super.O();
    }

    @Override
    public void P() {
        super.P();
    }

    @Override
    public void h() {
        super.h();
    }

    @Override
    public void i() {
        super.i();
    }

    @Override
    public void l() {
        super.l();
    }

    @Override
    public void m() {
        super.m();
    }

    @Override
    public void n() {
        super.n();
    }

    @Override
    public void o() {
        super.o();
    }

    @Override
    public void p() {
        super.p();
    }

    @Override
    public void q() {
        super.q();
    }

    public void handleAutoComplete() {
        // Acts only when a_19 equals 5; any other value makes this a no-op.
        if (a_19 == 5) {
            hashCode();
            a_16.d();
            super.o();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int i = v.getId();
        if (i == R.id.fullscreen) {

        } else if (i == com.luck.picture.lib.R.id.start) {

        } else if (i == R.id.poster) {
            // Each poster click flips a_24 between VISIBLE and INVISIBLE; INVISIBLE keeps its
            // layout space, unlike GONE.
            if (a_24.getVisibility() == VISIBLE) {
                a_24.setVisibility(INVISIBLE);
            } else {
                a_24.setVisibility(VISIBLE);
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
                    // On finger lift, unless a_19 is 5, a_24 and c_4 are both set from a_24's
                    // current state, so after each toggle they share one visibility.
                    if (a_19 != 5) {
                        if (a_24.getVisibility() == VISIBLE) {
                            a_24.setVisibility(INVISIBLE);
                            c_4.setVisibility(INVISIBLE);
                        } else {
                            a_24.setVisibility(VISIBLE);
                            c_4.setVisibility(VISIBLE);
                        }
                    }
                    break;
            }
        }

        // Always false, so the event is not consumed here; the result of super.onTouch is ignored.
        return false;
    }
}
