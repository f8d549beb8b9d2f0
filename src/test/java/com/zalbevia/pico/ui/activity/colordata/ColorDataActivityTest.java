/*
 * Starts the colour data screen under Robolectric with an intent carrying a user swatch and with
 * the scan and bookmark extras turned off. It then reads the labels the screen filled in, checking
 * that the swatch's name, Lab values, hex code and LRV are shown and that the subtitle is hidden.
 */
package com.zalbevia.pico.ui.activity.colordata;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.swatch.UserSwatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorDataActivityTest {
    /**
     * Reads a label's text as a String. The cast assumes the id names a TextView in the activity's
     * layout; otherwise the test fails with an exception.
     */
    private static String text(ColorDataActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** As ProjectSurfaceActivity opens it for a surface's colour. */
    @Test
    public void showsTheSwatchData() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorDataActivity.class);
        intent.putExtra("extraSwatch", new UserSwatch(new LabColor(50f, 0.04f, -12.36f), 1L, "Clay"));
        intent.putExtra("extraAllowScan", false);
        intent.putExtra("extraAllowBookmark", false);
        // setup() runs the create, start and resume steps, so the labels are already filled when
        // the assertions read them.
        ColorDataActivity activity = Robolectric.buildActivity(ColorDataActivity.class, intent).setup().get();

        assertEquals("Clay", text(activity, R.id.lblTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.lblSubtitle).getVisibility());
        // Each Lab component is shown rounded to one decimal: a of 0.04 becomes 0.0 and b of
        // -12.36 becomes -12.4.
        assertEquals("L 50.0, a 0.0, b -12.4", text(activity, R.id.lblLab));
        assertEquals("#6B788C", text(activity, R.id.lblHex));
        assertEquals("18.4", text(activity, R.id.lblLrv));
    }
}
