package com.zalbevia.pico.ui.activity;

import android.util.Log;
import android.widget.Toast;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.database.CollectionFolder;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.device.PicoColorimeter;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.UserSwatch;

/**
 * A screen that takes colours from the Pico colorimeter. While it is in front, each measurement of
 * the device is filed into the selected folder and reaches onColorDone as a scan.
 */
public abstract class BasePicoActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        PicoColorimeter.getInstance().setListener(lab -> {
            fileScan(lab);
            onColorDone(lab, true);
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        PicoColorimeter.getInstance().setListener(null);
    }

    /**
     * Keeps a measurement in the selected folder; a failed write is reported and the scan still
     * goes on to onColorDone.
     */
    private void fileScan(LabColor lab) {
        try {
            PicoDatabase.getInstance(this).insertSwatch(new UserSwatch(lab), getSelectedFolder().folderId);
        } catch (Exception ex) {
            Log.e("Pico-" + getClass().getSimpleName(), String.valueOf(ex.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The folder that scans go to: the captured colours.
     */
    protected Folder getSelectedFolder() {
        return CollectionFolder.getCapturedFolder(this);
    }

    public abstract void onColorDone(LabColor lab, boolean scan);
}
