/*
 * Holds the title, the listener and the button label, and builds a new dialog with a new input
 * field on every show. setPositiveButton therefore only affects dialogs shown after it is called.
 * The positive button reads the field when it is tapped.
 */
package com.zalbevia.pico.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

/**
 * Asks for a name; the positive button hands the name on as typed, Cancel hands nothing.
 */
public final class NameDialog {
    public interface NameListener {
        void onName(String name);
    }

    private final Context context;
    private final int titleRes;
    private final NameListener listener;
    /**
     * Defaults to the platform OK label until setPositiveButton changes it.
     */
    private int positiveRes = android.R.string.ok;

    public NameDialog(@NonNull Context context, int titleRes, @NonNull NameListener listener) {
        this.context = context;
        this.titleRes = titleRes;
        this.listener = listener;
    }

    public void setPositiveButton(int textRes) {
        positiveRes = textRes;
    }

    public void show() {
        // Inflated without a parent because the dialog hosts it through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_name, null);
        EditText nameInput = view.findViewById(R.id.edtName);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(view)
                .setPositiveButton(positiveRes, (d, which) -> listener.onName(nameInput.getText().toString()))
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The keyboard opens with the dialog, ready for the name.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Created first so the window exists for setSoftInputMode, then shown so the mode applies
        // from the first frame.
        dialog.show();
    }
}
