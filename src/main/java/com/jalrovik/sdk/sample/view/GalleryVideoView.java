/*
 * Places each cell in a two-column grid by its position in videoCells and splits the height evenly
 * over the rows.
 */
package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * The gallery layout: all cells alike in a grid of two columns.
 */
public class GalleryVideoView extends VideoCellGroup {

    public GalleryVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Rect place(VideoCell cell, int width, int height) {
        int index = videoCells.indexOf(cell);
        // Rows round up: 3 cells in a 1000 by 600 group give 2 rows of 500 by 300 cells, and index
        // 2 lands at left 0, top 300.
        int rows = Math.max(1, (videoCells.size() + 1) / 2);
        int cellWidth = width / 2;
        int cellHeight = height / rows;
        int left = index % 2 * cellWidth;
        int top = index / 2 * cellHeight;
        return new Rect(left, top, left + cellWidth, top + cellHeight);
    }
}
