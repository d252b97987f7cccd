/*
 * Parcelable holder that passes across processes either a file descriptor with a mode, or a named
 * SharedMemory region, each tagged with a session key of ten random digits. writeToParcel and the
 * Parcel constructor must keep the same field order: session key, stream name, mode, descriptor,
 * then shared memory.
 */
package com.selvovel.glxss.common.memory;

import android.os.Build;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SharedMemory;

import app.util.StringUtils;

public class SharedMemoryDescriptor implements Parcelable {
    public String sessionKey;
    public String streamName;

    public SharedMemoryDescriptor(ParcelFileDescriptor descriptor, int mode) {
        this.sessionKey = StringUtils.randomDigits(10);
        this.descriptor = descriptor;
        this.mode = mode;
    }

    public ParcelFileDescriptor descriptor;
    public int mode;

    public SharedMemoryDescriptor(String streamName, SharedMemory sharedMemory) {
        this.sessionKey = StringUtils.randomDigits(10);
        this.streamName = streamName;
        // The check admits API 27 and up, the levels where SharedMemory exists; on older devices
        // the field stays null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            this.sharedMemory = sharedMemory;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionKey);
        dest.writeString(this.streamName);
        dest.writeInt(this.mode);
        dest.writeParcelable(this.descriptor, flags);

        // This must match the version test in the Parcel constructor so the reader consumes
        // exactly what was written.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            dest.writeParcelable(this.sharedMemory, flags);
        }
    }

    public SharedMemory sharedMemory;

    public static final Creator<SharedMemoryDescriptor> CREATOR = new Creator<SharedMemoryDescriptor>() {
        @Override
        public SharedMemoryDescriptor createFromParcel(Parcel source) {
            return new SharedMemoryDescriptor(source);
        }

        @Override
        public SharedMemoryDescriptor[] newArray(int size) {
            return new SharedMemoryDescriptor[size];
        }
    };

    /**
     * Rebuilds an instance in writing order, and the session key comes from the parcel instead of
     * being freshly generated.
     */
    public SharedMemoryDescriptor(Parcel source) {
        this.sessionKey = source.readString();
        this.streamName = source.readString();
        this.mode = source.readInt();
        this.descriptor = source.readParcelable(ParcelFileDescriptor.class.getClassLoader());

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            this.sharedMemory = source.readParcelable(SharedMemory.class.getClassLoader());
        }
    }
}
