/*
 * Models one space of a project: a name, a description, an interior or exterior placement and a
 * list of surfaces whose volumes it totals. Placement converts to and from the lowercase strings
 * "interior" and "exterior". A deprecated room-type enum maps the integer ids 0 to 4.
 */
package com.zalbevia.pico.project;

import android.content.Context;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data model for a single Space of a Project. Each Space contains multiple Surfaces.
 */
public final class Space implements Serializable {
    public boolean modified = false;  //Flag indicating this space was modified from the saved state
    public long spaceId;
    public String spaceName;
    public String description;
    public final List<Surface> surfaces;

    public enum Placement {
        Interior,
        Exterior;

        public static Placement fromValue(String s) {
            // Matching is exact and case-sensitive, so "Interior" throws. A null argument throws
            // NullPointerException from the string switch itself.
            switch (s) {
                case "interior": return Interior;
                case "exterior": return Exterior;
                default: throw new RuntimeException("Invalid id: " + s);
            }
        }

        public String jsonName() {
            switch (this) {
                case Interior: return "interior";
                case Exterior: return "exterior";
                default: throw new RuntimeException("Unhandled type: " + this);
            }
        }
    }

    @Deprecated
    public enum RoomType {
        Bedroom,
        Lounge,
        Kitchen,
        Bathroom,
        Exterior;

        /**
         * Ids follow declaration order, from 0 for Bedroom to 4 for Exterior; any other id,
         * including a negative one, throws.
         */
        public static RoomType fromId(int id) {
            switch (id) {
                case 0: return Bedroom;
                case 1: return Lounge;
                case 2: return Kitchen;
                case 3: return Bathroom;
                case 4: return Exterior;
                default: throw new RuntimeException("Invalid id: " + id);
            }
        }
    }

    public Placement placement;

    public Space() {
        // An id of -1 marks an unsaved space; a new space defaults to Interior with an empty,
        // growable surface list.
        this(-1, System.currentTimeMillis(), null, null, Placement.Interior, new ArrayList<>());
    }

    public Space(long sId, long timestamp, String spaceName, String description, Placement placement, List<Surface> surfaces) {
        this.spaceId = sId;
        // Null names and descriptions become empty strings, which lets displayName call isEmpty
        // without a null check.
        this.spaceName = spaceName == null ? "" : spaceName;
        this.description = description == null ? "" : description;
        this.placement = placement;
        this.surfaces = surfaces;
    }

    public String displayName(Context context) {
        return spaceName.isEmpty() ? context.getString(R.string.default_space_name) : spaceName;
    }

    /**
     * Sums each surface's totalVolume, so surface quantities are included; an empty list gives 0.
     */
    public float totalVolume() {
        float total = 0f;
        for (Surface surface : surfaces) {
            total += surface.totalVolume();
        }
        return total;
    }
}
