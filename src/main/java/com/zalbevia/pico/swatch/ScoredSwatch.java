package com.zalbevia.pico.swatch;

import com.zalbevia.pico.color.LabColor;

/**
 * A simple swatch that has a score that can be compared to other scores.
 */
public final class ScoredSwatch extends OfficialSwatch implements Comparable<ScoredSwatch> {
    public final double score;

    public ScoredSwatch(LabColor lab, String name, String code, String page, String collectionName, String collectionCategory, double score) {
        super(lab, name, code, page, collectionName, collectionCategory);
        this.score = score;
    }

    /**
     * Ascending order puts the lowest score first. A NaN score compares equal to every other
     * score.
     */
    @Override
    public int compareTo(ScoredSwatch other) {
        if (this.score < other.score) return -1;
        if (this.score > other.score) return 1;
        return 0;
    }
}
