/*
 * Represents a swatch from an official collection and adds the collection name and category to the
 * base swatch. It reads and writes JSON through Gson using only @Expose fields, and it recomputes
 * the cached sRGB value after every parse. It also builds a string id from collection, code, name
 * and page, which SwatchList uses to find and replace cached copies.
 */
package com.zalbevia.pico.swatch;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.zalbevia.pico.color.LabColor;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class OfficialSwatch extends Swatch {
    @Expose public final String collectionName;
    @Expose public final String collectionCategory;

    public OfficialSwatch(LabColor lab, String name, String code, String page, String collectionName, String collectionCategory) {
        super(lab, name, code, page);

        this.collectionName = collectionName == null ? "" : collectionName;
        this.collectionCategory = collectionCategory == null ? "" : collectionCategory;
    }

    public String collectionDisplayTitle() {
        // With a category, the title is the category and the subtitle gives the collection name;
        // without one, the collection name is the title and there is no subtitle.
        return (collectionCategory == null || collectionCategory.isEmpty()) ? collectionName : collectionCategory;
    }

    public String collectionDisplaySubtitle() {
        return (collectionCategory == null || collectionCategory.isEmpty()) ? null : collectionName;
    }

    public static Swatch fromJson(String json, Gson gson) {
        Swatch swatch = gson.fromJson(json, OfficialSwatch.class);
        // Gson builds the object without running the constructor, so the sRGB value is set only by
        // this call.
        swatch.updateRgb();
        return swatch;
    }

    public static List<OfficialSwatch> fromJsonToList(String json, Gson gson) {
        try {
            OfficialSwatch[] swatches = gson.fromJson(json, OfficialSwatch[].class);
            for (OfficialSwatch swatch : swatches) {
                swatch.updateRgb();
            }
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // or remove entries.
            return Arrays.asList(swatches);
        } catch (Exception e) {
            Log.w("Pico-" + OfficialSwatch.class.getSimpleName(), "Error parsing official swatches: " + json);
            // Any parse failure, including input that is not an array, logs the whole input and
            // returns null.
            return null;
        }
    }

    public static String toJson(List<? extends OfficialSwatch> swatches) {
        GsonBuilder gb = new GsonBuilder();
        gb.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gb.create();
        return gson.toJson(swatches);
    }

    @Override
    public final Folder.Owner owner() {
        return Folder.Owner.Official;
    }

    public final String fullCollectionName() {
        return (collectionCategory == null || collectionCategory.isEmpty()) ? collectionName : collectionName + " - " + collectionCategory;
    }

    //Id for comparing swatches to others
    public final String id() {
        // For collection "Classic", category "Reds", code "R12", name "Ruby" and page "4", this
        // gives "Classic - Reds|R12|Ruby|4".
        return fullCollectionName() + "|" + code + "|" + name + "|" + page;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof OfficialSwatch)) return false;
        OfficialSwatch other = (OfficialSwatch)obj;
        // Adds the full collection name to the base check of name and code, so the same code in
        // two collections counts as unequal.
        if (!Objects.equals(this.fullCollectionName(), other.fullCollectionName())) return false;
        return super.equals(obj);
    }
}
