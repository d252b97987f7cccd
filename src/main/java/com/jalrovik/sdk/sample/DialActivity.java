package com.jalrovik.sdk.sample;

import android.app.Activity;

/**
 * The video SDK sample's dial screen, as its listeners name it (log out, open the feedback, the
 * permission's result). The app dials through MakeCallActivity; nothing opens this screen.
 */
public class DialActivity extends Activity {

    /** The request code of the screen's permission request. */
    public static final int DIAL_CODE = 1;
}
