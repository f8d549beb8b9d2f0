package com.zalbevia.pico.swatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Swatch List is a container for Swatches.
 */
public final class SwatchList implements Serializable {
    public final List<Swatch> swatches;

    public SwatchList() {
        this(new ArrayList<>());
    }

    public SwatchList(List<Swatch> swatches) {
        // The list is stored without copying, so the caller keeps sharing it.
        if (swatches == null) {
            throw new IllegalArgumentException("Swatches list cannot be null");
        }
        this.swatches = swatches;
    }

    public static SwatchList fromUserSwatches(List<UserSwatch> userSwatches) {
        List<Swatch> swatches = new ArrayList<>();
        for (UserSwatch userSwatch : userSwatches) {
            swatches.add(userSwatch);
        }
        return new SwatchList(swatches);
    }

    /**
     * Removes the specified swatch.
     * @param swatchId id of swatch to remove
     * @return index of the item removed, or -1 if no removal occurred
     */
    public int removeUserSwatch(long swatchId) {
        // Every entry visited is cast to UserSwatch, so a list holding other swatch types throws
        // ClassCastException. The scan runs from the end, so the last match is removed and its
        // index returned.
        for (int i = swatches.size() - 1; i >= 0; i--) {
            UserSwatch swatch = (UserSwatch)swatches.get(i);
            if (swatch.swatchId == swatchId) {
                swatches.remove(i);
                return i;
            }
        }
        return -1;
    }

    public int replaceOfficialSwatch(OfficialSwatch swatch) {
        for (int i = swatches.size() - 1; i >= 0; i--) {
            // Same scan from the end, matching official swatches by id(); every entry visited must
            // be an OfficialSwatch.
            OfficialSwatch cachedSwatch = (OfficialSwatch)swatches.get(i);
            if (cachedSwatch.id().equals(swatch.id())) {
                swatches.set(i, swatch);
                return i;
            }
        }
        return -1;
    }

    public int replaceUserSwatch(UserSwatch swatch) {
        for (int i = swatches.size() - 1; i >= 0; i--) {
            UserSwatch cachedSwatch = (UserSwatch)swatches.get(i);
            if (cachedSwatch.swatchId == swatch.swatchId) {
                swatches.set(i, swatch);
                return i;
            }
        }
        return -1;
    }

    /**
     * Replace the specified swatch.
     * @param swatch to replace swatch
     * @return index of the item replaced, or -1 if no replace occurred
     */
    public int replaceSwatch(Swatch swatch) {
        // Dispatches on runtime type; any other Swatch subclass returns -1 without a change.
        if (swatch instanceof UserSwatch) return replaceUserSwatch((UserSwatch) swatch);
        if (swatch instanceof OfficialSwatch) return replaceOfficialSwatch((OfficialSwatch) swatch);
        return -1;
    }
}
