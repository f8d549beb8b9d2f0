package com.zalbevia.pico.loader;

import android.content.Context;

import com.zalbevia.pico.database.CollectionFolder;
import com.zalbevia.pico.swatch.FolderList;

/**
 * Loads the user and official collections, the captured colours folder first.
 */
public final class CollectionsLoader extends AsyncLoader<FolderList> {
    private final Context context;

    public CollectionsLoader(Context context) {
        this.context = context;
    }

    @Override
    protected FolderList load() throws Exception {
        return CollectionFolder.loadCollections(context);
    }
}
