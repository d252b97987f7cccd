package com.jalrovik.sdk.sample;

import android.app.Activity;
import android.widget.EditText;

/**
 * The video SDK sample's server screen, as its listener names it: a long press fills in the
 * extension id.
 */
public class SetServerActivity extends Activity {

    public EditText extIdEdit;
}
