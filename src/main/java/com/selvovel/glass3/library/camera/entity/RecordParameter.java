package com.selvovel.glass3.library.camera.entity;

/**
 * The settings of a glasses camera's recording.
 */
public class RecordParameter {
}
