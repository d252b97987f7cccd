package com.valvirex.shared;

import android.os.Bundle;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): a control's action, by code.
 */
public interface UserActionListener {
    void onUserAction(int action, Bundle args);
}
