package app.call.ui;

import com.jalrovik.sdk.sample.XyCallActivity;
import com.valvirex.sdk.otf.NemoSDK;

import app.ui.control.DtmfKeypadView;

/**
 * The call screen's DTMF keypad: each key goes to the call.
 */
public class KeyInputListener implements DtmfKeypadView.DialPadListener {

    public KeyInputListener(XyCallActivity activity) {
    }

    @Override
    public void onKeyInput(String key) {
        NemoSDK.getInstance().sendDtmf(key);
    }
}
