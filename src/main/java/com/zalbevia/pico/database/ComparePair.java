/*
 * Holds an id, a creation time and two swatches; only the swatches can be reassigned after
 * construction.
 */
package com.zalbevia.pico.database;

import com.zalbevia.pico.swatch.Swatch;

/**
 * Two swatches kept side by side for comparison.
 */
public final class ComparePair {
    public final long id;
    public final long createdDate;
    public Swatch swatch1;
    public Swatch swatch2;

    public ComparePair(long id, long createdDate, Swatch swatch1, Swatch swatch2) {
        this.id = id;
        this.createdDate = createdDate;
        this.swatch1 = swatch1;
        this.swatch2 = swatch2;
    }
}
