package com.zalbevia.pico.color;

import java.io.Serializable;

/**
 * A CIELAB colour (D65). Swatches store it as JSON through Gson, so the fields keep these names.
 */
public final class LabColor implements Serializable {
    public final float l;
    public final float a;
    public final float b;

    public LabColor(float l, float a, float b) {
        this.l = l;
        this.a = a;
        this.b = b;
    }
}
