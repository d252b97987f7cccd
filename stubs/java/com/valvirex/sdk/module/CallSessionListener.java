package com.valvirex.sdk.module;

import android.util.SparseArray;

import com.valvirex.module.call.data.CallSession;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): told of the calls whenever
 * they change.
 */
public interface CallSessionListener {
    void handleCallSessionChanged(SparseArray<CallSession> sessions);
}
