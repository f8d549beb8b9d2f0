/*
 * Fills a custom dialog layout with two colour patches, painted from the sRGB of the current and
 * candidate swatches. It uses its own Cancel and Replace buttons from that layout rather than
 * dialog buttons.
 */
package com.zalbevia.pico.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.swatch.Swatch;

/**
 * Shows the current colour beside the new one and asks to replace it: Replace runs the listener,
 * Cancel only closes.
 */
public final class ColorMatchDialog extends Dialog {
    public interface ConfirmListener {
        void onConfirm();
    }

    public ColorMatchDialog(@NonNull Context context, @NonNull Swatch current, @NonNull Swatch candidate, @NonNull ConfirmListener listener) {
        super(context);
        setTitle(R.string.replace_the_color);
        setContentView(R.layout.dialog_color_match);

        findViewById(R.id.viewCurrent).setBackgroundColor(current.sRgb());
        findViewById(R.id.viewCandidate).setBackgroundColor(candidate.sRgb());
        findViewById(R.id.btnCancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.btnReplace).setOnClickListener(view -> {
            // The listener runs before dismiss, so if it throws, the dialog stays open.
            listener.onConfirm();
            dismiss();
        });
    }
}
