/*
 * Holds one surface's dimensions, quantity and swatch, and derives its volume from them. Every
 * setter clamps its input, including the ones the constructor calls, so the stored values always
 * stay in range.
 */
package com.zalbevia.pico.project;

import android.content.Context;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.swatch.Swatch;

import java.io.Serializable;

/**
 * A surface of a Space, with its dimensions, quantity and swatch.
 */
public final class Surface implements Serializable {
    public boolean modified = false;  //Flag indicating this surface was modified from the saved state

    public long surfaceId;
    public String surfaceName;
    private int quantity;
    public Swatch swatch;
    private float length;
    private float width;
    private float depth;

    public Surface() {
        // Starts unsaved (id -1) with quantity 1 and zero dimensions, which gives a volume of 0.
        this(-1, System.currentTimeMillis(), null, 1, null, 0f, 0f, 0f);
    }

    public Surface(long surfaceId, long timestamp, String surfaceName, int quantity, Swatch swatch, float length, float width, float depth) {
        this.surfaceId = surfaceId;
        this.surfaceName = surfaceName == null ? "" : surfaceName;
        setQuantity(quantity);
        this.swatch = swatch;
        setLength(length);
        setWidth(width);
        setDepth(depth);
    }

    public int getQuantity() {
        return quantity;
    }

    public String displayName(Context context) {
        return surfaceName.isEmpty() ? context.getString(R.string.default_surface_name) : surfaceName;
    }

    public float getDepth() {
        return depth;
    }

    public float getLength() {
        return length;
    }

    public void setQuantity(int quantity) {
        // Clamps to the range 1 to 100: 0 or a negative value becomes 1, and 250 becomes 100.
        this.quantity = Math.min(Math.max(quantity, 1), 100);
    }

    public void setDepth(float depth) {
        // Dimensions clamp to the range 0 to 100, so negatives become 0 and 150 becomes 100;
        // length and width work the same way.
        this.depth = Math.min(Math.max(depth, 0), 100);
    }

    public void setLength(float length) {
        this.length = Math.min(Math.max(length, 0), 100);
    }

    public void setWidth(float width) {
        this.width = Math.min(Math.max(width, 0), 100);
    }

    public float totalVolume() {
        // Scales the single-surface figure by quantity: 35 per unit with quantity 2 gives 70.
        return unitVolume() * quantity;
    }

    public float unitVolume() {
        // Perimeter of a length-by-width rectangle times depth: length 4, width 3 and depth 2.5
        // give (8 + 6) * 2.5 = 35.
        return  (2f * length + 2f * width) * depth;
    }

    public float getWidth() {
        return width;
    }
}
