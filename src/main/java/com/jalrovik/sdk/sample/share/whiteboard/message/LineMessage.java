package com.jalrovik.sdk.sample.share.whiteboard.message;

import com.valvirex.sdk.model.BaseMessage;

/**
 * A stroke drawn on the shared whiteboard, as the whiteboard's message gives it to the far end:
 * the tool and the points (x, y, x, y ...). A clear of the board is a plain message of type 2.
 */
public class LineMessage extends BaseMessage {

    public static final int TYPE = 1;

    public final PenType pen;
    public final int[] points;

    public LineMessage(PenType pen, int[] points) {
        super(TYPE);
        this.pen = pen;
        this.points = points;
    }
}
