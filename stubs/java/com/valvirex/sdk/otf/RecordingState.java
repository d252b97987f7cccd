package com.valvirex.sdk.otf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the state of a call's
 * recording, as the native engine reports it.
 */
public class RecordingState implements Parcelable {

    public final String state;

    public RecordingState(String state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(state);
    }
}
