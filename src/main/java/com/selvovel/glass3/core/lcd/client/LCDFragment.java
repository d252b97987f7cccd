package com.selvovel.glass3.core.lcd.client;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Shows an app's Fragment on the glasses' display: the presentation dialog that setDisplay made
 * holds a frame with the Fragment as its child.
 */
public class LCDFragment extends GlxssPresentationFragment {
    private final Fragment content;

    public LCDFragment(Fragment content) {
        this.content = content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(View.generateViewId());
        getChildFragmentManager().beginTransaction().replace(frame.getId(), content).commit();
        return frame;
    }
}
