/*
 * Describes a requested video layout: a mode string, two flags, and a list of LayoutElement
 * entries, each giving a participant's size, priority and quality. The string constants supply
 * named values for the mode, priority and quality strings, and several are marked deprecated. It
 * moves through Android Parcels and writes its list with writeTypedList, so LayoutElement's own
 * writeToParcel and CREATOR handle each entry.
 */
package com.valvirex.sdk.otf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CustomLayout implements Parcelable, Serializable {

    /**
     * layoutMode
     */
    @Deprecated
    public static final String MODE_LOCAL_ONLY = "LocalOnly";
    @Deprecated
    public static final String MODE_NxM = "NxM";
    @Deprecated
    public static final String MODE_REMOTE_ONLY = "RemoteOnly";

    /**
     * The only layout mode not marked deprecated.
     */
    public static final String MODE_1_N = "1+N";

    //kLayoutPriorityHigh
    public static final String PRIORITY_HIGH = "kLayoutPriorityHigh";
    //kLayoutPriorityNormal
    public static final String PRIORITY_NORMAL = "kLayoutPriorityNormal";
    //kLayoutPriorityLow
    public static final String PRIORITY_LOW = "kLayoutPriorityLow";
    //kLayoutPriorityUnknown
    public static final String PRIORITY_UNKNOWN = "kLayoutPriorityUnknown";

    //kVideoQualityHigh
    public static final String QUALITY_HIGH = "kVideoQualityHigh";
    //kVideoQualityNormal
    public static final String QUALITY_NORMAL = "kVideoQualityNormal";
    //kVideoQualityBase
    public static final String QUALITY_BASE = "kVideoQualityBase";
    //kVideoQualityUnknown
    public static final String QUALITY_UNKNOWN = "kVideoQualityUnknown";

    /**
     * Each boolean travels through the Parcel as a byte, 1 for true and 0 for false.
     */
    private boolean forceUpdate;
    private boolean immediate;
    private String layoutMode;
    private List<LayoutElement> layoutInfos;

    /**
     * Leaves layoutInfos null until setLayoutInfos runs; writeTypedList writes a null list as a
     * length of -1, and createTypedArrayList turns that back into null.
     */
    public CustomLayout() {

    }

    public CustomLayout(Parcel in) {
        // Reads immediate before forceUpdate, mirroring writeToParcel, which is the reverse of the
        // field declaration order; any non-zero byte counts as true.
        immediate = in.readByte() != 0;
        forceUpdate = in.readByte() != 0;
        layoutMode = in.readString();
        layoutInfos = in.createTypedArrayList(LayoutElement.CREATOR);
    }

    public List<LayoutElement> getLayoutInfos() {
        return layoutInfos;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    /**
     * Stores the given list itself, so later changes to it show through this object.
     */
    public void setLayoutInfos(List<LayoutElement> layoutInfos) {
        this.layoutInfos = layoutInfos;
    }

    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    public String toString() {
        // The text form covers the two flags and the mode only; the element list is left out.
        return "CustomLayout{" +
                "immediate=" + immediate +
                ", forceUpdate=" + forceUpdate +
                ", layoutMode='" + layoutMode + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (immediate ? 1 : 0));
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        dest.writeString(layoutMode);
        dest.writeTypedList(layoutInfos);
    }

    /**
     * newArray and createFromParcel forward to the two typed helpers, which allocate a
     * CustomLayout array and call the Parcel constructor.
     */
    public static final Parcelable.Creator<CustomLayout> CREATOR = new Parcelable.Creator() {

        @Override
        public Object[] newArray(int size) {
            return newCustomLayoutArray(size);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return readCustomLayout(source);
        }

        public CustomLayout[] newCustomLayoutArray(int size) {
            return new CustomLayout[size];
        }

        public CustomLayout readCustomLayout(Parcel source) {
            return new CustomLayout(source);
        }
    };
}
