package com.zalbevia.pico.database;

import android.content.Context;

import com.google.gson.Gson;

import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.FolderList;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchList;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds folders and their swatches: user folders in PicoDatabase, official collections in the
 * catalogue bundled as assets/official_collections.json.
 */
public final class CollectionFolder {
    private static final String CATALOGUE = "official_collections.json";

    /**
     * One official collection as the catalogue lists it. Its swatches carry Lab, name, code and
     * page only; the collection's name and category are added when they are loaded.
     */
    private static final class CatalogueEntry {
        String sourceKey;
        String name;
        String category;
        List<Folder.Region> regions;
        List<OfficialSwatch> swatches;
    }

    private CollectionFolder() {
    }

    /**
     * A user folder, or null when no folder has this id.
     */
    public static Folder getFolderById(Context context, long folderId) {
        return PicoDatabase.getInstance(context).loadFolder(folderId);
    }

    /**
     * The built-in captured colours folder (id 0).
     */
    public static Folder getCapturedFolder(Context context) {
        return getFolderById(context, 0L);
    }

    /**
     * The official folder with this full name (see Folder.fullName), or null when there is none.
     */
    public static Folder getFolderByFullName(Context context, String fullName) throws IOException {
        for (CatalogueEntry entry : readCatalogue(context)) {
            Folder folder = toFolder(entry);
            if (folder.fullName().equals(fullName)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * The user collections, the captured colours folder first, followed by the official
     * collections in catalogue order.
     */
    public static FolderList loadCollections(Context context) throws IOException {
        FolderList folders = new FolderList();
        for (Folder folder : PicoDatabase.getInstance(context).loadFolders(Folder.Kind.Collection, true)) {
            folders.addFolder(folder);
        }
        for (CatalogueEntry entry : readCatalogue(context)) {
            folders.addFolder(toFolder(entry));
        }
        return folders;
    }

    /**
     * A user folder's swatches from the database (newest first), or an official folder's from the
     * catalogue, as OfficialSwatches carrying the folder's name and category.
     */
    public static SwatchList loadSwatches(Context context, Folder folder) throws IOException {
        if (folder.owner == Folder.Owner.User) {
            return PicoDatabase.getInstance(context).loadAllSwatches(folder.folderId);
        }
        List<Swatch> swatches = new ArrayList<>();
        for (CatalogueEntry entry : readCatalogue(context)) {
            if (entry.sourceKey.equals(folder.sourceKey)) {
                for (OfficialSwatch swatch : entry.swatches) {
                    swatches.add(new OfficialSwatch(swatch.lab, swatch.name, swatch.code, swatch.page, entry.name, entry.category));
                }
            }
        }
        return new SwatchList(swatches);
    }

    private static Folder toFolder(CatalogueEntry entry) {
        return Folder.createOfficial(entry.sourceKey, entry.name, entry.category, entry.regions);
    }

    private static CatalogueEntry[] readCatalogue(Context context) throws IOException {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CATALOGUE), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, CatalogueEntry[].class);
        }
    }
}
