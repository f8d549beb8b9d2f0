/*
 * Builds an AlertDialog.Builder once in the constructor. The resource overload resolves its
 * message text right away and delegates to the String overload. Each show call makes a new dialog
 * from that builder.
 */
package com.zalbevia.pico.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

/**
 * Asks before deleting: Delete runs the action, Cancel runs nothing.
 */
public final class ConfirmDeleteDialog {
    public interface ConfirmAction {
        void onConfirm();
    }

    private final AlertDialog.Builder builder;

    public ConfirmDeleteDialog(@NonNull Context context, int messageRes, @NonNull ConfirmAction action) {
        this(context, context.getString(messageRes), action);
    }

    public ConfirmDeleteDialog(@NonNull Context context, String message, @NonNull ConfirmAction action) {
        builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.delete, (dialog, which) -> action.onConfirm())
                .setNegativeButton(R.string.cancel, null);
    }

    public void show() {
        builder.show();
    }
}
