/*
 * Encodes an NV21 YuvImage as JPEG on the host: each pixel inside the rectangle is turned into RGB
 * with integer BT.601 arithmetic, gathered into a BufferedImage, then written by ImageIO's first
 * JPEG writer at the given quality. A non-NV21 image or a failed write gives false.
 */
package com.rallefen.ihpatient;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * The host's JPEG encoder for YuvImage (Android's is native; Robolectric's legacy graphics have
 * none): an NV21 picture, cropped to the rectangle, encoded at the quality with the JDK's writer.
 */
@Implements(YuvImage.class)
public class ShadowHostYuvImage {

    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // Only NV21's layout is decoded; any other format reports that nothing was written.
        if (image.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] yuv = image.getYuvData();
        int width = image.getWidth();
        BufferedImage picture = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int luma = (yuv[y * width + x] & 0xff) - 16;
                // NV21 keeps width*height luma bytes, then one V,U pair per 2x2 block; x & ~1
                // finds the pair, e.g. width 4, height 2, pixel (3,1) reads V at 8 + 0 + 2 = 10
                // and U at 11.
                int chroma = width * image.getHeight() + (y / 2) * width + (x & ~1);
                int v = (yuv[chroma] & 0xff) - 128;
                int u = (yuv[chroma + 1] & 0xff) - 128;
                // Coefficients are scaled by 256, and adding 128 rounds before the shift; clamp
                // keeps the result in 0..255.
                int r = clamp((298 * luma + 409 * v + 128) >> 8);
                int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * luma + 516 * u + 128) >> 8);
                picture.setRGB(x - rectangle.left, y - rectangle.top, (r << 16) | (g << 8) | b);
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // Quality 0..100 maps to 0.0..1.0, e.g. 90 gives 0.9.
            param.setCompressionQuality(quality / 100f);
            writer.setOutput(out);
            writer.write(null, new IIOImage(picture, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
