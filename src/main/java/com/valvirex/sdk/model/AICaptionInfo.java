/*
 * Carries one caption update for a participant: the original text, its translation, and flags for
 * whether the segment has ended and whether the speaker is talking. It crosses Android process
 * boundaries by writing itself into a Parcel as a single Serializable object, which CREATOR reads
 * back and casts.
 */
package com.valvirex.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AICaptionInfo implements Parcelable, Serializable {

    private long pid; // 所属参会者的pid
    private String src; // 原始字幕
    private String target; // 翻译字幕
    private boolean isEnd; // 段落结束
    private boolean isActive; // 说话状态

    public long getPid() {
        return pid;
    }

    public String getSrc() {
        return src;
    }

    public String getTarget() {
        return target;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public String toString() {
        return "AICaptionInfo{" +
                "pid=" + pid +
                ", src='" + src + '\'' +
                ", target='" + target + '\'' +
                ", isEnd=" + isEnd +
                ", isActive=" + isActive +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes through Java serialization rather than field-by-field parcel
        // writes, so every field travels together and the flags argument is not used.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AICaptionInfo> CREATOR = new Creator<AICaptionInfo>() {
        @Override
        public AICaptionInfo createFromParcel(Parcel source) {
            // The cast assumes the parcel holds an AICaptionInfo written by writeToParcel. Any
            // other serialized type fails with ClassCastException.
            return (AICaptionInfo) source.readSerializable();
        }

        @Override
        public AICaptionInfo[] newArray(int size) {
            return new AICaptionInfo[size];
        }
    };
}
