package com.jalrovik.sdk.sample.utils;

/**
 * The call screen's layouts: the speaker large with the others small, or all alike in a grid.
 */
public enum LayoutMode {
    MODE_SPEAKER, MODE_GALLERY
}
