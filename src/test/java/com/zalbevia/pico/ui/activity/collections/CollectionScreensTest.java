/*
 * Opens CollectionActivity on user, official, captured and blank folders, and
 * CollectionSelectActivity in swatch-pick mode. Rows are read after waiting for each screen's load
 * and forcing a tall layout. The first test checks titles, hints, rows, the empty view and opening
 * ColorDataActivity. The second follows a picked swatch from CollectionActivity back through
 * CollectionSelectActivity as its result. Robolectric does not route activity results, so each
 * result is handed to the caller by hand with receiveResult.
 */
package com.zalbevia.pico.ui.activity.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.database.CollectionFolder;
import com.zalbevia.pico.database.FreshDatabase;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.colordata.ColorDataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectionScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void resetDatabase() throws Exception {
        FreshDatabase.reset();
    }

    /** Waits for the background load, then lays the list out so its rows exist. */
    private static RecyclerView list(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.list);
        // Polls up to 100 times, 10 ms apart, while the progress view is visible. If the load
        // never ends, the loop just stops and layout goes ahead anyway.
        for (int i = 0; i < 100 && activity.findViewById(R.id.progress).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A 4000-pixel height gives every row in these lists a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(Activity activity, int position, int id) throws InterruptedException {
        // Waits and lays out again on every call. A position with no holder throws here.
        return ((TextView) list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int position) throws InterruptedException {
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
    }

    private CollectionActivity open(Folder folder, boolean selectMode) {
        Intent intent = new Intent(context, CollectionActivity.class);
        intent.putExtra("extraFolder", folder);
        intent.putExtra("extraSwatchSelectMode", selectMode);
        // The intent carries the two extras the activity reads: the folder and whether a tap picks
        // a swatch.
        return Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
    }

    @Test
    public void collectionsShowTheirSwatchesAndATapShowsItsColorData() throws Exception {
        Folder greens = PicoDatabase.getInstance(context).createCollection("Greens");
        PicoDatabase.getInstance(context).insertSwatch(new UserSwatch(new LabColor(60, -30, 40), 1L, "Moss"), greens.folderId);
        CollectionActivity user = open(greens, false);
        assertEquals("Greens", title(user));
        // Exactly the one inserted swatch shows.
        assertEquals(1, list(user).getAdapter().getItemCount());
        assertEquals("Moss", text(user, 0, R.id.lblTitle));

        // Looked up by "chart - collection"; the title shows only the collection part.
        CollectionActivity official = open(CollectionFolder.getFolderByFullName(context, "Soil Color Chart - Hue 10YR"), false);
        assertEquals("Hue 10YR", title(official));
        assertEquals(5, list(official).getAdapter().getItemCount());
        assertEquals("10YR 3/2", text(official, 1, R.id.lblSubtitle));
        // Outside pick mode a tap opens ColorDataActivity, whose subtitle adds the page to the
        // code.
        click(official, 1);
        Intent intent = shadowOf(official).getNextStartedActivity();
        assertEquals(ColorDataActivity.class.getName(), intent.getComponent().getClassName());
        ColorDataActivity data = Robolectric.buildActivity(ColorDataActivity.class, intent).setup().get();
        assertEquals("Very dark grayish brown", ((TextView) data.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals("10YR 3/2 (Page 1)", ((TextView) data.findViewById(R.id.lblSubtitle)).getText().toString());

        CollectionActivity empty = open(CollectionFolder.getCapturedFolder(context), false);
        list(empty);
        // A fresh database has no captured swatches, so the empty view shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noItemsView).getVisibility());

        CollectionActivity blank = open(PicoDatabase.getInstance(context).createCollection(" "), false);
        // The blank name shows as an empty title, so the hint "Untitled collection" appears
        // instead.
        assertEquals("", title(blank));
        assertEquals("Untitled collection", ((TextView) blank.findViewById(R.id.txtTitle)).getHint().toString());
    }

    @Test
    public void pickedSwatchGoesBackToTheCaller() throws Exception {
        Intent start = new Intent(context, CollectionSelectActivity.class);
        start.putExtra("extraType", CollectionSelectActivity.SelectType.Swatch);
        CollectionSelectActivity select = Robolectric.buildActivity(CollectionSelectActivity.class, start).setup().get();
        int row = 0;
        while (!"Gley Chart".equals(text(select, row, R.id.lblBrand))) row++;
        click(select, row);
        Intent intent = shadowOf(select).getNextStartedActivity();
        // Choosing a collection from the select screen opens it in pick mode.
        assertTrue(intent.getBooleanExtra("extraSwatchSelectMode", false));
        CollectionActivity gley = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        assertEquals("Gley 1", title(gley));
        // In pick mode a tap sets a result and finishes instead of opening colour data.
        click(gley, 2);
        assertTrue(gley.isFinishing());

        // A cancelled result leaves the select screen open. Forwarding the real result finishes it
        // with RESULT_OK and the swatch in "resultSwatch".
        shadowOf(select).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertFalse(select.isFinishing());
        shadowOf(select).receiveResult(intent, shadowOf(gley).getResultCode(), shadowOf(gley).getResultIntent());
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        OfficialSwatch picked = (OfficialSwatch) shadowOf(select).getResultIntent().getSerializableExtra("resultSwatch");
        assertEquals("5GY 6/1", picked.code);
        // fullCollectionName joins chart and collection as "chart - collection".
        assertEquals("Gley Chart - Gley 1", picked.fullCollectionName());

        // Stored under folder id 0, the captured folder opened next.
        PicoDatabase.getInstance(context).insertSwatch(new UserSwatch(new LabColor(50, 5, 5), 1L, "Loam"), 0);
        CollectionActivity captured = open(CollectionFolder.getCapturedFolder(context), true);
        // The captured folder's title comes from the string resource.
        assertEquals(context.getString(R.string.captured_colors), title(captured));
        click(captured, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(captured).getResultCode());
        Swatch swatch = (Swatch) shadowOf(captured).getResultIntent().getSerializableExtra("resultSwatch");
        assertEquals("Loam", swatch.name);
        assertTrue(captured.isFinishing());
    }
}
