package com.zalbevia.pico.color;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A CIELAB colour (D65). Swatches store it as JSON through Gson, so the fields keep these names
 * and carry @Expose (swatch JSON leaves out fields without it).
 */
public final class LabColor implements Serializable {
    @Expose public final float l;
    @Expose public final float a;
    @Expose public final float b;

    public LabColor(float l, float a, float b) {
        this.l = l;
        this.a = a;
        this.b = b;
    }
}
