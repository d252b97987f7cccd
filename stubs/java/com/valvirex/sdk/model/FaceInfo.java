package com.valvirex.sdk.model;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): a known face's user: its id,
 * name and position (title).
 */
public class FaceInfo {

    private int faceId;
    private String name;
    private String position;

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
