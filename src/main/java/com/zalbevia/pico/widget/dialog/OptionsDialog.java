/*
 * Shows a titled list of two items and calls one of two listener methods for the tapped row;
 * Cancel calls neither.
 */
package com.zalbevia.pico.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

/**
 * The ways to share a collection: export it as a CSV, or the collection action (copy its colours).
 */
public final class OptionsDialog {
    public interface OptionsListener {
        void onExport();
        void onCollectionAction();
    }

    private final AlertDialog.Builder builder;

    public OptionsDialog(@NonNull Context context, @NonNull OptionsListener listener) {
        // This order fixes the indexes checked below: 0 is export, 1 is the collection action.
        CharSequence[] options = {context.getString(R.string.export_csv), context.getString(R.string.copy_colors)};
        builder = new AlertDialog.Builder(context)
                .setTitle(R.string.share)
                .setItems(options, (dialog, which) -> {
                    // Any index but 0 goes to the collection action; with two items that can only
                    // be 1.
                    if (which == 0) {
                        listener.onExport();
                    } else {
                        listener.onCollectionAction();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
    }

    public void show() {
        builder.show();
    }
}
