/*
 * Builds the text once, in the constructor, from the folder's display name and the swatches, and
 * keeps a ready AlertDialog.Builder. Each show call makes a new dialog with that same text. Copy
 * looks up the clipboard service when tapped and stores the captured title and text.
 */
package com.zalbevia.pico.widget.dialog;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.Swatch;

import java.util.List;

/**
 * Lists a collection's colours (title and #hex, one a line) under its name; Copy puts that list on
 * the clipboard as plain text.
 */
public final class CollectionActionDialog {
    private final AlertDialog.Builder builder;

    public CollectionActionDialog(@NonNull Context context, @NonNull Folder folder, @NonNull List<Swatch> swatches) {
        String title = folder.displayName(context);
        StringBuilder text = new StringBuilder();
        for (Swatch swatch : swatches) {
            // Puts a newline only between entries, so there is no trailing line break; an empty
            // list gives an empty message.
            if (text.length() > 0) {
                text.append('\n');
            }
            // Masking with 0xFFFFFF drops the alpha byte, so the hex is always six digits:
            // 0xFF8B4513 becomes #8B4513.
            text.append(swatch.displayTitle()).append(' ').append(String.format("#%06X", swatch.sRgb() & 0xFFFFFF));
        }

        builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.copy, (dialog, which) -> {
                    ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The label is the folder title and the content is the same text the message
                    // shows.
                    clipboard.setPrimaryClip(ClipData.newPlainText(title, text));
                })
                .setNegativeButton(R.string.cancel, null);
    }

    public void show() {
        builder.show();
    }
}
