package com.zalbevia.pico.loader;

import android.content.Context;

import com.zalbevia.pico.database.CollectionFolder;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.SwatchList;

public final class ColorsLoaderFactory {
    private ColorsLoaderFactory() {
    }

    /**
     * A loader of the folder's swatches, from the database or the official catalogue.
     */
    public static AsyncLoader<SwatchList> create(Context context, Folder folder) {
        return new AsyncLoader<SwatchList>() {
            @Override
            protected SwatchList load() throws Exception {
                return CollectionFolder.loadSwatches(context, folder);
            }
        };
    }
}
