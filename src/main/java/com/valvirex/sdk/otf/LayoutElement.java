/*
 * One participant's entry in a custom layout: the participant id, a width and height, and priority
 * and quality strings. It is written to and read from a Parcel in a fixed order and rebuilt via
 * CREATOR, which CustomLayout uses for each element of its list.
 */
package com.valvirex.sdk.otf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LayoutElement implements Parcelable, Serializable {


    private int width;
    private int height;
    private String videoQuality;
    private String layoutPriority;
    private int participantId;

    public LayoutElement() {

    }

    /**
     * Reads participantId first, then width, height, priority and quality, which is the order
     * writeToParcel uses and not the field declaration order.
     */
    public LayoutElement(Parcel in) {
        participantId = in.readInt();
        width = in.readInt();
        height = in.readInt();
        layoutPriority = in.readString();
        videoQuality = in.readString();
    }

    public int getHeight() {
        return height;
    }

    public int getParticipantId() {
        return participantId;
    }

    /**
     * The accessor names getPriority and getQuality differ from the fields layoutPriority and
     * videoQuality that they return.
     */
    public String getPriority() {
        return layoutPriority;
    }

    public String getQuality() {
        return videoQuality;
    }

    public int getWidth() {
        return width;
    }


    public void setHeight(int height) {
        this.height = height;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public void setPriority(String priority) {
        this.layoutPriority = priority;
    }

    public void setQuality(String quality) {
        this.videoQuality = quality;
    }

    /**
     * Overwrites width, height, priority and quality in one call from the given ResolutionRatio
     * and leaves participantId unchanged; a null argument throws NullPointerException.
     */
    public void setResolutionRatio(ResolutionRatio resolutionRatio) {
        this.width = resolutionRatio.width;
        this.height = resolutionRatio.height;
        this.layoutPriority = resolutionRatio.layoutPriority;
        this.videoQuality = resolutionRatio.videoQuality;
    }

    public void setWidth(int width) {
        this.width = width;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(participantId);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(layoutPriority);
        dest.writeString(videoQuality);
    }

    /**
     * Same forwarding pattern as CustomLayout.CREATOR; createTypedArrayList in CustomLayout calls
     * createFromParcel once per list entry.
     */
    public static final Parcelable.Creator<LayoutElement> CREATOR = new Parcelable.Creator() {

        @Override
        public Object[] newArray(int size) {
            return newLayoutElementArray(size);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return readLayoutElement(source);
        }

        public LayoutElement[] newLayoutElementArray(int size) {
            return new LayoutElement[size];
        }

        public LayoutElement readLayoutElement(Parcel source) {
            return new LayoutElement(source);
        }
    };
}
