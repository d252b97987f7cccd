/*
 * Loads java.util.Properties from files packaged in the app's assets. The two overloads differ on
 * failure: the fixed-name one returns an empty Properties, while the named one returns null, so
 * callers of the second must check for null before reading keys.
 */
package com.selvovel.glass3.platform.utils;

import android.content.Context;

import app.util.Logger2;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {
    private static final String TAG = PropertiesUtils.class.getSimpleName();
    public static Properties getProperties(Context context) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream even when load throws.
        try (InputStream inputStream = context.getAssets().open(Constacts.SDK_CONFIG_NAME)) {
            properties.load(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public static Properties getProperties(Context context, String name) {
        Properties properties = new Properties();
        try (InputStream inputStream = context.getAssets().open(name)) {
            properties.load(inputStream);
        } catch (Exception e) {
            Logger2.errorWithThrowable("GLXSS_SDK",TAG,e);
            properties = null;
        }
        return properties;
    }
}
