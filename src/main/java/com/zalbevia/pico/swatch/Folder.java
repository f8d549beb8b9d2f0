/*
 * Describes a swatch folder, which is either an official collection identified by name and
 * category or a user folder identified by id, and tags each folder with the regions it belongs to.
 * Official folders come from createOfficial with id -1 and the Collection kind; user folders come
 * from createUser with the single User region. Lists of folders serialize to a JSON array of id
 * and fullName pairs, and parsing resolves each entry back through CollectionFolder, by id or by
 * full name. Ordering puts the folder with id 0 first and then sorts by name, ignoring case.
 */
package com.zalbevia.pico.swatch;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.database.CollectionFolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class Folder implements Serializable, Comparable<Folder> {
    public enum Region {
        User,
        Soil,
        Nutrient,
        Unknown
    }

    public enum Owner {
        Official,
        User,
    }

    public enum Kind {
        Collection(0),
        Palette(1);

        /**
         * Integer code for each kind; fromValue maps 0 and 1 back and throws on any other value.
         */
        public final int val;

        Kind(int value) {
            val = value;
        }

        public static Kind fromValue(int id) {
            switch (id) {
                case 0: return Collection;
                case 1: return Palette;
                default: throw new RuntimeException("Invalid id: " + id);
            }
        }
    }

    public boolean modified = false;  //Flag indicating this user folder was modified from the saved state
    public final long folderId;
    public final List<Region> regions;
    public final String sourceKey;
    public final long timestamp;
    public String folderName;
    public final String category;
    public final Kind kind;
    public final Owner owner;

    private Folder(long folderId, String sourceKey, long timestamp, String name, String category, List<Region> regions, Kind kind, Owner owner) {
        // A null list would make FolderList.addFolder fail when it iterates the folder's regions,
        // so it is refused at construction.
        if (regions == null) {
            throw new RuntimeException("regions cannot be null");
        }
        this.folderId = folderId;
        this.sourceKey = sourceKey;
        this.timestamp = timestamp;
        this.folderName = name;
        this.category = category;
        this.regions = regions;
        this.kind = kind;
        this.owner = owner;
    }

    public static Folder createOfficial(String sourceKey, String name, String category, List<Region> regions) {
        return new Folder(-1, sourceKey, -1, name, category, regions, Kind.Collection, Owner.Official);
    }

    public static Folder createUser(long folderId, long timestamp, String name, String category, Kind kind) {
        List<Region> userRegions = new ArrayList<>();
        userRegions.add(Folder.Region.User);

        return new Folder(folderId, null, timestamp, name, category, userRegions, kind, Owner.User);
    }

    public String plainName() {
        // Returns the folder name only when a category exists, because displayName then shows the
        // category instead; without a category the name is already the display text, so this
        // returns null.
        return (category == null || category.isEmpty()) ? null : folderName;
    }

    public String displayName(Context context) {
        // Id 0 is the captured-colors folder and shows the localized string whatever its stored
        // name is.
        if (folderId == 0) {
            return context.getString(R.string.captured_colors);
        } else {
            return (category == null || category.isEmpty()) ? folderName : category;
        }
    }

    public String fullName() {
        // Joins name and category as "Name - Category", for example "Classic - Reds"; without a
        // category it is just the name.
        return (category == null || category.isEmpty()) ? folderName : folderName + " - " + category;
    }

    public static boolean hasUserFolder(List<Folder> folders) {
        for (Folder folder : folders) {
            if (folder.owner == Folder.Owner.User) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject toJsonObject(Folder folder) {
        JsonObject obj = new JsonObject();
        // Official folders carry id -1 here, which makes parseFolder fall back to looking them up
        // by fullName.
        obj.addProperty("id", folder.folderId);
        obj.addProperty("fullName", folder.fullName());
        return obj;
    }

    public static String toJson(List<Folder> folders) {
        JsonArray arr = new JsonArray();
        for (Folder folder : folders) {
            arr.add(toJsonObject(folder));
        }
        return new Gson().toJson(arr);
    }

    private static Folder parseFolder(Context context, JsonObject obj) {
        try {
            long folderId = obj.get("id").getAsLong();
            String fullName = obj.get("fullName").getAsString();
            // Ids above -1 are resolved by id, and -1 (official folders) by the full name that
            // toJson wrote. A missing key or any exception from the lookup is logged and yields
            // null.
            return (folderId > -1) ? CollectionFolder.getFolderById(context, folderId) : CollectionFolder.getFolderByFullName(context, fullName);
        } catch (Exception e) {
            Log.i("Pico-" + Folder.class.getSimpleName(), "Error parsing folder: " + obj.toString());
            return null;
        }
    }

    public static List<Folder> parseFolders(Context context, String json) {
        try {
            List<Folder> folders = new ArrayList<>();
            // A non-object element fails the JsonObject cast outside parseFolder's own catch, so
            // it lands in the outer catch and discards the whole list.
            JsonArray arr = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement obj : arr) {
                Folder folder = parseFolder(context, (JsonObject)obj);
                // Entries that failed to resolve are skipped, so the result can be shorter than
                // the array.
                if (folder != null) {
                    folders.add(folder);
                }
            }
            return folders;
        } catch (Exception e) {
            Log.i("Pico-" + Folder.class.getSimpleName(), "Error parsing folders: " + json);
            // Malformed JSON returns null rather than an empty list, so callers must check for
            // null.
            return null;
        }
    }

    @Override
    public int compareTo(Folder other) {
        //The captured colors folder (id 0) sorts first
        if (folderId == 0 && other.folderId != 0) {
            return -1;
        }
        if (folderId != 0 && other.folderId == 0) {
            return 1;
        }

        // Two id-0 folders, or two folders with other ids, fall through to a case-insensitive name
        // comparison.
        return this.folderName.compareToIgnoreCase(other.folderName);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Folder)) return false;
        Folder other = (Folder)obj;

        if (this.kind != other.kind) return false;
        if (this.owner != other.owner) return false;

        // Once kind and owner agree, official folders match on their exact, case-sensitive name
        // and user folders on their id.
        switch (owner) {
            case Official:
                return this.folderName.equals(other.folderName);
            case User:
                return (this.folderId == other.folderId);
            default: throw new RuntimeException("Invalid owner: " + this.owner);
        }
    }

    @Override
    public int hashCode() {
        // Built from what equals compares: the name of an official folder, the id of a user folder.
        return Objects.hash(kind, owner, owner == Owner.Official ? folderName : folderId);
    }
}
