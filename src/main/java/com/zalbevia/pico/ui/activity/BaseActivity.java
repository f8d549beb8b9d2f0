package com.zalbevia.pico.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of every screen. Screens call setContentLayout from onCreate in place of super.onCreate.
 */
public abstract class BaseActivity extends Activity {

    protected void setContentLayout(Bundle savedInstanceState, int layout) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
    }
}
