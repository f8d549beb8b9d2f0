/*
 * Maps each constant of three enums to a string resource through a switch and reads that string
 * from the given Context, so the text follows the current locale. A null value throws
 * NullPointerException at the switch. Any constant without a case throws RuntimeException instead
 * of returning null, so a constant added to one of these enums needs a case here.
 */
package com.zalbevia.pico.util;

import android.content.Context;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.swatch.Folder;

/**
 * Localised names of room types, placements and collection regions.
 */
public final class SpaceNames {
    private SpaceNames() {
    }

    /**
     * The name a room of a version 1 database gets from its type when it is upgraded.
     */
    public static String defaultName(Context context, Space.RoomType type) {
        // Bedroom gives room_bedroom; five types have names, and any other type falls through to
        // the throw below.
        switch (type) {
            case Bedroom: return context.getString(R.string.room_bedroom);
            case Lounge: return context.getString(R.string.room_lounge);
            case Kitchen: return context.getString(R.string.room_kitchen);
            case Bathroom: return context.getString(R.string.room_bathroom);
            case Exterior: return context.getString(R.string.room_exterior);
            default: throw new RuntimeException("Unhandled type: " + type);
        }
    }

    public static String placementName(Context context, Space.Placement placement) {
        switch (placement) {
            case Interior: return context.getString(R.string.placement_interior);
            case Exterior: return context.getString(R.string.placement_exterior);
            // Only Interior and Exterior have names here.
            default: throw new RuntimeException("Unhandled placement: " + placement);
        }
    }

    /**
     * The section title of a collection region.
     */
    public static String getName(Context context, Folder.Region region) {
        // Unknown has its own title, so only a constant missing from this list reaches the
        // default.
        switch (region) {
            case User: return context.getString(R.string.region_user);
            case Soil: return context.getString(R.string.region_soil);
            case Nutrient: return context.getString(R.string.region_nutrient);
            case Unknown: return context.getString(R.string.region_unknown);
            default: throw new RuntimeException("Unhandled region: " + region);
        }
    }
}
