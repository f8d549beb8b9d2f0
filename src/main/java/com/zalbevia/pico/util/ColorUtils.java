package com.zalbevia.pico.util;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * True when the colour's perceived brightness is below half, so light text reads better on it.
     */
    public static boolean isDarkColor(int argb) {
        double brightness = (0.299 * Color.red(argb) + 0.587 * Color.green(argb) + 0.114 * Color.blue(argb)) / 255;
        return brightness < 0.5;
    }
}
