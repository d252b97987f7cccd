package vulture.module.call.sdk;

import android.content.res.AssetManager;

/**
 * Part of the video SDK stand-in: the native media engine's JNI entry, whose library can't be had
 * here. The engine (CallSdkImpl) reports through the listener that the call module registered
 * (CallSdkJniListener); no face detection model is loaded.
 */
public class CallSdkJni {

    static volatile CallSdkJniListener listener;

    public static void initFaceDetectModel(AssetManager assets) {
    }
}
