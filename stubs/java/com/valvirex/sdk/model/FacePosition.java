package com.valvirex.sdk.model;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): where a face is in a video,
 * as the SDK's face detection gives it.
 */
public class FacePosition {
}
