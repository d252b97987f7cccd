/*
 * Presentation used to show content on a virtual display, with onStart and onStop replaced by
 * empty bodies so neither hook runs the base class's handling.
 */
package com.selvovel.glass3.core.lcd.client;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

/**
 * 存在时使用VirtualDisplay的Display展示的界面封装
 */
public class GlxssPresentation extends Presentation {

    public GlxssPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    public GlxssPresentation(Context outerContext, Display display, int theme) {
        super(outerContext, display, theme);
    }


    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }
}
