package com.selvovel.glass3.library;

import android.content.Context;

/**
 * The application context of the glasses' SDK: set by SelvoVelGlass3SDK.init, cleared by destroy.
 */
public class GodApplicationHolder {
    public static Context sContext;
}
