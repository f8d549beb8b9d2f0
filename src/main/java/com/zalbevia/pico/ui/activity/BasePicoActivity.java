package com.zalbevia.pico.ui.activity;

import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.database.CollectionFolder;
import com.zalbevia.pico.device.PicoColorimeter;
import com.zalbevia.pico.swatch.Folder;

/**
 * A screen that takes colours from the Pico colorimeter. While it is in front, each measurement of
 * the device reaches onColorDone as a scan.
 */
public abstract class BasePicoActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        PicoColorimeter.getInstance().setListener(lab -> onColorDone(lab, true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        PicoColorimeter.getInstance().setListener(null);
    }

    /**
     * The folder that scans go to: the captured colours.
     */
    protected Folder getSelectedFolder() {
        return CollectionFolder.getCapturedFolder(this);
    }

    public abstract void onColorDone(LabColor lab, boolean scan);
}
