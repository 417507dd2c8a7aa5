package com.ixlevex.View;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterGenerator {
    /**
     * Adds value to the red, green and blue of every pixel; alpha is kept. 0 changes nothing.
     */
    public static ColorFilter adjustBrightness(int value) {
        // Offsets are in 0–255 colour units and results clamp. 40 turns a red of 100 into 140, and
        // a red of 240 into 255.
        return new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0}));
    }
}
