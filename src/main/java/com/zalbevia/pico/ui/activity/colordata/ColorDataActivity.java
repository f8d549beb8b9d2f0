/*
 * Reads the swatch from the intent in onCreate and fills the views once; the screen keeps no other
 * state and never updates them.
 */
package com.zalbevia.pico.ui.activity.colordata;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.ui.activity.BaseActivity;

/**
 * Shows the data of the Swatch passed as "extraSwatch": its colour, title, subtitle with page,
 * Lab, sRGB hex and LRV.
 */
public final class ColorDataActivity extends BaseActivity {
    private Swatch swatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.activity_color_data);
        // A missing extra leaves swatch null, and bindSwatch then fails on its first use.
        swatch = (Swatch) getIntent().getSerializableExtra("extraSwatch");

        bindSwatch();
    }

    private void bindSwatch() {
        View colorView = findViewById(R.id.viewColor);
        TextView titleLabel = findViewById(R.id.lblTitle);
        TextView subtitleLabel = findViewById(R.id.lblSubtitle);
        TextView labLabel = findViewById(R.id.lblLab);
        TextView hexLabel = findViewById(R.id.lblHex);
        TextView lrvLabel = findViewById(R.id.lblLrv);

        colorView.setBackgroundColor(swatch.sRgb());
        titleLabel.setText(swatch.displayTitle());

        // Unlike the list rows, this uses the subtitle with page; a null subtitle hides the label.
        String subtitle = swatch.displaySubtitleWithPage(this);
        subtitleLabel.setText(subtitle);
        subtitleLabel.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);

        labLabel.setText(getString(R.string.lab_x, swatch.lab.l, swatch.lab.a, swatch.lab.b));
        // The mask drops the top byte of the packed colour so exactly six hex digits print; for
        // example 0xFF3366CC prints #3366CC.
        hexLabel.setText(String.format("#%06X", swatch.sRgb() & 0xFFFFFF));
        lrvLabel.setText(getString(R.string.lrv_x, swatch.lrv()));
    }
}
