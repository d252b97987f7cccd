package com.selvovel.glass3.library.camera.entity;

/**
 * The face detection result that a glasses camera reports.
 */
public class CameraFdData {
}
