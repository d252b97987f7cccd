package com.valvirex.sdk.model;

import java.io.Serializable;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): a face in a video, as the
 * SDK's face detection gives it: who it is (the face's user id).
 */
public class FacePosition implements Serializable {

    private int faceId;

    public int getFaceId() {
        return faceId;
    }
}
