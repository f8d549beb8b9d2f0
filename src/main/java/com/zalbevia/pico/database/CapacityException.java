package com.zalbevia.pico.database;

/**
 * Thrown when a palette would hold more than 5 swatches.
 */
public final class CapacityException extends Exception {
    public CapacityException() {
        super("Palette is full");
    }
}
