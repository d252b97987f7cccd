package com.rallefen.ihpatient;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * The host's drawing of a bitmap through a matrix (README: the start): Robolectric's graphics, the
 * only ones that run on both Arm and x86, give such a bitmap no pixels, so that copying them out
 * fails. Here it is drawn as Android draws it, each pixel taken from the source (nearest), and the
 * rest of Bitmap stays Robolectric's.
 */
@Implements(Bitmap.class)
public class ShadowHostScaledBitmap extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        if (matrix == null || matrix.isIdentity()) {
            return ShadowLegacyBitmap.createBitmap(source, x, y, width, height, matrix, filter);
        }
        RectF bounds = new RectF();
        matrix.mapRect(bounds, new RectF(0, 0, width, height));
        int scaledWidth = Math.max(1, Math.round(bounds.width()));
        int scaledHeight = Math.max(1, Math.round(bounds.height()));
        int[] from = new int[width * height];
        source.getPixels(from, 0, width, x, y, width, height);
        int[] to = new int[scaledWidth * scaledHeight];
        for (int row = 0; row < scaledHeight; row++) {
            for (int column = 0; column < scaledWidth; column++) {
                to[row * scaledWidth + column] = from[row * height / scaledHeight * width + column * width / scaledWidth];
            }
        }
        Bitmap scaled = Bitmap.createBitmap(scaledWidth, scaledHeight,
                source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        scaled.setPixels(to, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight);
        return scaled;
    }
}
