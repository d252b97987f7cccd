package com.selvovel.glass3.core.lcd;

import com.selvovel.glass3.library.DeviceRegistry;
import com.selvovel.glass3.library.lcd.LCD;

/**
 * The LCD of each connected device, by device key.
 */
public class LCDManager extends DeviceRegistry<LCD> {

    private static final LCDManager instance = new LCDManager();

    public static LCDManager getInstance() {
        return instance;
    }

    @Override
    protected LCD create() {
        return new LCD();
    }

    @Override
    protected void destroy(LCD lcd) {
        lcd.lcdDestroy();
    }
}
