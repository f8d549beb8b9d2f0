/*
 * Base type of all swatches: it holds a Lab color, a name, a code and a page, derives an sRGB int
 * from the Lab color, and builds titles and subtitles from whichever text fields are non-empty.
 * Subclasses report who owns the swatch. Each swatch also carries client-side state that json
 * never writes, since only @Expose fields are serialized: the favorite and selection flags and a
 * cached match list with its cache date.
 */
package com.zalbevia.pico.swatch;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.color.ColorConverter;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.color.RgbColor;
import com.zalbevia.pico.util.ColorUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public abstract class Swatch implements Serializable {
    /**
     * Derived from lab by updateRgb and not written to JSON, so an object built by Gson needs
     * updateRgb before isDark or sRgb is read.
     */
    private int _sRgb;
    public boolean isSelected = false;

    @Expose public final LabColor lab;
    @Expose public String name;
    @Expose public final String code;
    @Expose public final String page;

    private boolean _isFavorite;
    private List<? extends OfficialSwatch> _matches;
    private long _cacheDate;

    public Swatch(LabColor lab, String name, String code, String page) {
        this.lab = lab;
        this.name = name == null ? "" : name;
        this.code = code == null ? "" : code;
        this.page = page == null ? "" : page;
        updateRgb();
    }

    public final boolean hasName() {
        return name != null && !name.isEmpty();
    }

    public final boolean hasCode() {
        return code != null && !code.isEmpty();
    }

    public final boolean hasPage() {
        return page != null && !page.isEmpty();
    }

    public final String displayTitle() {
        // Falls back to the code when the name is empty; both can be empty, which gives "".
        return hasName() ? name : code;
    }

    public final String displayPage(Context context) {
        return hasPage() ? context.getString(R.string.page_x, page) : null;
    }

    public final String displaySubtitle(Context context) {
        // The code goes in the subtitle only when the title is the name, since otherwise
        // displayTitle already shows it. Failing that the subtitle is the page, and otherwise
        // null.
        if (hasName() && hasCode()) {
            return code;
        } else if (hasPage()) {
            return displayPage(context);
        } else {
            return null;
        }
    }

    public final String displaySubtitleWithPage(Context context) {
        if (hasName() && hasCode()) {
            // For code "R12" with a page, this gives "R12" followed by the localized page text in
            // parentheses.
            return hasPage() ? String.format("%s (%s)", code, displayPage(context)) : code;
        } else {
            return displayPage(context);
        }
    }

    public final double lrv() {
        // Light reflectance value computed from Lab lightness as 100 * ((L + 16) / 116)^3: L = 50
        // gives about 18.4 and L = 100 gives 100.
        return 100d * Math.pow((lab.l + 16f)/116f, 3d);
    }

    public final boolean isDark() {
        return ColorUtils.isDarkColor(_sRgb);
    }

    public abstract Folder.Owner owner();

    public final int sRgb() {
        return _sRgb;
    }

    public final void updateRgb() {
        RgbColor rgb = ColorConverter.INSTANCE.labToRgb(lab);
        _sRgb = Color.rgb(rgb.red, rgb.green, rgb.blue);
    }

    public final boolean isFavorite() {
        return _isFavorite;
    }

    public final void setFavorite(boolean isFavorite) {
        _isFavorite = isFavorite;
    }

    public final List<? extends OfficialSwatch> matches() {
        return _matches;
    }

    public final long cacheDate() {
        return _cacheDate;
    }

    public final synchronized void setMatches(List<? extends OfficialSwatch> matches, long cacheDate) {
        // Sets the matches and their cache date together while holding the swatch's lock.
        _matches = matches;
        _cacheDate = cacheDate;
    }

    public final String json() {
        GsonBuilder gb = new GsonBuilder();
        gb.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gb.create();
        return gson.toJson(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Swatch)) return false;
        Swatch other = (Swatch)obj;
        // Equality uses only name and code; the Lab color, page and flags are ignored.
        return Objects.equals(this.name, other.name) && Objects.equals(this.code, other.code);
    }
}
