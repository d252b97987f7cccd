/*
 * Holds theme, text and request/result codes for a dialog tied to a host Activity or Fragment, and
 * carries them across a Parcel. Only the theme, texts and codes are parcelled, written and read in
 * the same order. Host and context are not parcelled, so a copy rebuilt from a Parcel has both
 * null until setHostObject is called.
 */
package com.selvovel.support.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

public class AppSettingsDialog implements Parcelable {

    public static final Parcelable.Creator<AppSettingsDialog> CREATOR = new Parcelable.Creator() {
        public AppSettingsDialog createFromParcel(Parcel in) {
            return new AppSettingsDialog(in);
        }

        public AppSettingsDialog[] newArray(int size) {
            return new AppSettingsDialog[size];
        }
    };
    
    public Object host;

    public Context context;

    public final int themeResId;

    public final String rationale;

    public final String title;

    public final String positiveButtonText;

    public final String negativeButtonText;

    public final int requestCode;

    public final int resultCode;

    /**
     * Derives the context from the host: an Activity is its own context, an AndroidX Fragment
     * gives getContext() and a framework Fragment gives getActivity(). Either fragment call can
     * return null when the fragment is not attached. Any other host, null included, throws
     * IllegalStateException.
     */
    public final void setHostObject(Object host) {
        this.host = host;
        if (host instanceof Activity) {
            this.context = (Activity) host;
        } else if (host instanceof Fragment) {
            this.context = ((Fragment) host).getContext();
        } else if (host instanceof android.app.Fragment) {
            this.context = ((android.app.Fragment) host).getActivity();
        } else {
            throw new IllegalStateException("Unknown object: " + host);
        }
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing one side without the
     * other would shift every later value.
     */
    private AppSettingsDialog(Parcel in) {
        this.themeResId = in.readInt();
        this.title = in.readString();
        this.rationale = in.readString();
        this.positiveButtonText = in.readString();
        this.negativeButtonText = in.readString();
        this.requestCode = in.readInt();
        this.resultCode = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.themeResId);
        dest.writeString(this.title);
        dest.writeString(this.rationale);
        dest.writeString(this.positiveButtonText);
        dest.writeString(this.negativeButtonText);
        dest.writeInt(this.requestCode);
        dest.writeInt(this.resultCode);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * setHostObject runs first, so an unsupported host throws before any field is assigned.
     */
    public AppSettingsDialog(Object host, int themeResId, String title, String rationale, String positiveButtonText, String negativeButtonText, int requestCode, int resultCode) {
        setHostObject(host);
        this.themeResId = themeResId;
        this.title = title;
        this.rationale = rationale;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }
}
