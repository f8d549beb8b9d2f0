/*
 * Checks that ColorMatchDialog closes on either button but calls its listener only for Replace.
 * The same swatch pair is shown twice, once for each button, and the run counter is checked after
 * each click.
 */
package com.zalbevia.pico.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.swatch.UserSwatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void colorMatchRunsTheListenerOnlyOnReplace() {
        UserSwatch current = new UserSwatch(new LabColor(40f, 10f, 20f));
        UserSwatch candidate = new UserSwatch(new LabColor(60f, -5f, 30f));
        // A one-element array lets the lambdas bump a count that the test then reads.
        int[] runs = {0};

        new ColorMatchDialog(activity, current, candidate, () -> runs[0]++).show();
        // Takes the dialog just shown, since show() returns nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals(0, runs[0]);
        assertFalse(dialog.isShowing());

        // A fresh dialog is needed because Cancel closed the first one; the count is still 0, so
        // the later 1 shows one run per Replace.
        new ColorMatchDialog(activity, current, candidate, () -> runs[0]++).show();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnReplace).performClick();
        assertEquals(1, runs[0]);
        assertFalse(dialog.isShowing());
    }
}
