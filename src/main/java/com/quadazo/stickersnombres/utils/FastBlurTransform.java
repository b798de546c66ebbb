/*
 * Blurs a downscaled copy of a bitmap with a separable box blur. One pass runs over every row into
 * a scratch array, then one pass runs over every column back into the pixel array. Apart from
 * integer rounding, this equals averaging a rectangle around each pixel, at far lower cost.
 */
package com.quadazo.stickersnombres.utils;

import android.graphics.Bitmap;

public class FastBlurTransform {

    /**
     * A blurred copy of the bitmap: scaled by scale, then a box blur of the given radius run
     * across the rows and then down the columns.
     */
    public static Bitmap apply(Bitmap source, float scale, int radius) {
        // Sizes are rounded and kept at least 1: a 100x50 bitmap at scale 0.1 becomes 10x5, and at
        // 0.001 it becomes 1x1 instead of an invalid 0x0.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is a mutable ARGB_8888 bitmap, so setPixels can write into it and the source
        // stays untouched.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The row pass cannot work in place, because later pixels in a row still need their
        // unblurred neighbours.
        int[] rows = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            blur(pixels, rows, y * width, 1, width, radius);
        }
        for (int x = 0; x < width; x++) {
            // For columns the step is width, so start x, x + width, x + 2*width walk down one
            // column.
            blur(rows, pixels, x, width, height, radius);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Averages each of count pixels, step apart from start, with its neighbours within radius. */
    private static void blur(int[] in, int[] out, int start, int step, int count, int radius) {
        for (int i = 0; i < count; i++) {
            int a = 0, r = 0, g = 0, b = 0, n = 0;
            // The window is clipped at the ends: with radius 2, pixel 0 averages pixels 0 to 2 (n
            // = 3) and a middle pixel averages 5. Radius 0 copies each pixel, and a negative
            // radius leaves n at 0, so the division throws.
            for (int j = Math.max(0, i - radius); j <= Math.min(count - 1, i + radius); j++) {
                int p = in[start + j * step];
                // >>> keeps alpha unsigned, and the other channels are masked to 0..255, so each
                // average fits back into 8 bits.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                n++;
            }
            out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
        }
    }
}
