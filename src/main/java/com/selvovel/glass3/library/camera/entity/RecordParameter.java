package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The settings of a glasses camera's recording, kept by the camera service for its client: the
 * video's bit rate and the audio's sample rate (0 for the service's own).
 */
public class RecordParameter implements Parcelable {
    public int videoBitRate;
    public int audioSampleRate;

    public RecordParameter() {
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoBitRate);
        dest.writeInt(audioSampleRate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecordParameter> CREATOR = new Creator<RecordParameter>() {
        @Override
        public RecordParameter createFromParcel(Parcel in) {
            RecordParameter parameter = new RecordParameter();
            parameter.videoBitRate = in.readInt();
            parameter.audioSampleRate = in.readInt();
            return parameter;
        }

        @Override
        public RecordParameter[] newArray(int size) {
            return new RecordParameter[size];
        }
    };
}
