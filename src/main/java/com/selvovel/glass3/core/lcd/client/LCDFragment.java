/*
 * Hosts a wrapped app fragment inside a presentation fragment for the glasses' display.
 * onCreateView builds a bare FrameLayout, and onViewCreated puts the wrapped fragment into it
 * through the child fragment manager. The frame's id must be set in onCreateView, because the
 * replace transaction targets view.getId().
 */
package com.selvovel.glass3.core.lcd.client;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Shows an app's fragment on the glasses' display: the presentation fragment holding it.
 */
public class LCDFragment extends GlxssPresentationFragment {

    private static final String KEY_CONTAINER_ID = "lcd_container_id";

    /**
     * Null when the framework recreates this fragment through the no-arg constructor;
     * onViewCreated then adds nothing.
     */
    private final Fragment fragment;
    private int containerId = View.NO_ID;

    public LCDFragment() {
        this.fragment = null;
    }

    public LCDFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        if (savedInstanceState != null) {
            // Reusing the saved id lets child fragments restored by the child fragment manager
            // find the same container again.
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID, containerId);
        }
        if (containerId == View.NO_ID) {
            // Only generated once per instance, so a second onCreateView keeps the same id.
            containerId = View.generateViewId();
        }
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (containerId != View.NO_ID) {
            outState.putInt(KEY_CONTAINER_ID, containerId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().replace(view.getId(), fragment).commit();
        }
    }
}
