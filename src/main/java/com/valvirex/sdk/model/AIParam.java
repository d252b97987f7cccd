/*
 * Holds one per-participant record with a type, a sequence number and a list of face positions.
 * Like the other models here, it is parcelled by serializing the whole object, and CREATOR casts
 * the result of readSerializable back to AIParam.
 */
package com.valvirex.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class AIParam implements Parcelable, Serializable {

    private long participantId;
    private int type;
    private int seq;
    /**
     * Serializing this object also serializes the list and each FacePosition in it, so those must
     * be Serializable or writing the parcel fails with an exception.
     */
    private List<FacePosition> positionVec;  // 面部坐标

    public long getParticipantId() {
        return participantId;
    }

    public List<FacePosition> getPositionVec() {
        return positionVec;
    }

    public int getSeq() {
        return seq;
    }

    public int getType() {
        return type;
    }

    public void setParticipantId(long participantId) {
        this.participantId = participantId;
    }

    public void setPositionVec(List<FacePosition> positionVec) {
        this.positionVec = positionVec;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AIParam{" +
                "participantId=" + participantId +
                ", type=" + type +
                ", seq=" + seq +
                ", positionVec=" + positionVec +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Java serialization carries participantId, type, seq and the list in one step. The flags
        // argument is ignored.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AIParam> CREATOR = new Creator<AIParam>() {

        @Override
        public AIParam createFromParcel(Parcel source) {
            // Deserialization yields a new object rebuilt from the written bytes, not the instance
            // that was passed to writeToParcel.
            return (AIParam) source.readSerializable();
        }

        @Override
        public AIParam[] newArray(int size) {
            return new AIParam[size];
        }
    };
}
