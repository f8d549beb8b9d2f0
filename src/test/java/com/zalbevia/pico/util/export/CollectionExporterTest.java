/*
 * Checks that exporting a named swatch list starts a share chooser wrapping a send intent with a
 * CSV body and the list name as subject. The test runs under a German locale, so the expected dot
 * decimals show the number formatting must not follow the locale.
 */
package com.zalbevia.pico.util.export;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.UserSwatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionExporterTest {
    @Test
    @Config(qualifiers = "de")
    public void sharesTheCollectionAsCsvText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Swatch> swatches = List.of(
                new UserSwatch(-1, 3, 0, new LabColor(100f, 0f, 0f), "Loam, \"dry\"", "L1", false, null),
                new UserSwatch(-1, 3, 0, new LabColor(0f, 0f, 0f), null, null, false, null));

        CollectionExporter.exportCollection(activity, "Field 7", swatches);

        // This is the intent the exporter started on the activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/csv", share.getType());
        assertEquals("Field 7", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Each row is quoted text fields with inner quotes doubled and nulls as "", then
        // two-decimal Lab values and hex: L 100, a 0, b 0 gives #FFFFFF, and L 0 gives #000000.
        assertEquals("name,code,L,a,b,hex\n"
                + "\"Loam, \"\"dry\"\"\",\"L1\",100.00,0.00,0.00,#FFFFFF\n"
                + "\"\",\"\",0.00,0.00,0.00,#000000\n", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
