/*
 * Builds the project filter bar and the list select bar directly from empty attribute sets and
 * records each listener callback as a string. Each test then compares the exact order of events
 * with what taps on the bars should produce, and checks which option rows are shown.
 */
package com.zalbevia.pico.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.project.Space.Placement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The filter bar of a project and the select bar of the lists. */
@RunWith(RobolectricTestRunner.class)
public class BarsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void projectFilterBarReportsPlacementsClearAndSelect() {
        ProjectFilterBar bar = new ProjectFilterBar(context, Robolectric.buildAttributeSet().build());
        List<String> events = new ArrayList<>();
        // Each callback appends one string, so a single list shows both which events fired and
        // their order.
        bar.setOnActionListener(new ProjectFilterBar.FilterActionListener() {
            public void onDelete() { events.add("delete"); }
            public void onFilterChanged(List<Placement> placements) { events.add(placements.toString()); }
            public void onSelectToggled(boolean selecting) { events.add("select " + selecting); }
            public void onShare() { events.add("share"); }
        });

        bar.findViewById(R.id.btnFilter).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.layFilterOptions).getVisibility());
        bar.findViewById(R.id.lblExterior).performClick();
        bar.findViewById(R.id.lblInterior).performClick();
        // Opening the filter first reports select false. Each placement tap then reports the whole
        // current set, with Interior listed before Exterior even though Exterior was tapped first.
        assertEquals(List.of("select false", "[Exterior]", "[Interior, Exterior]"), events);
        // The clear row shows while placements are picked and hides once they are cleared.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.layFilterClear).getVisibility());

        bar.findViewById(R.id.btnFilterClear).performClick();
        // Clear reports an empty placement list.
        assertEquals("[]", events.get(events.size() - 1));
        assertEquals(View.GONE, bar.findViewById(R.id.layFilterClear).getVisibility());

        // Select closes the filter options.
        events.clear();
        bar.findViewById(R.id.btnSelect).performClick();
        assertEquals(List.of("select true"), events);
        // Turning select on hides the filter options and shows the select options.
        assertEquals(View.GONE, bar.findViewById(R.id.layFilterOptions).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.laySelectOptions).getVisibility());
        bar.deleteButton.performClick();
        bar.findViewById(R.id.btnSelect).performClick();
        // Delete is reported as it is, and a second select tap reports select false, ending
        // selection.
        assertEquals(List.of("select true", "delete", "select false"), events);
    }

    @Test
    public void selectBarTogglesSelectionAndItsButtons() {
        SelectBar bar = new SelectBar(context, Robolectric.buildAttributeSet().build());
        List<String> events = new ArrayList<>();
        bar.setOnActionListener(new SelectBar.SelectBarListener() {
            public void setSelectionMode(boolean enabled) { events.add("mode " + enabled); }
            public void onShareClicked() { events.add("share"); }
            public void onDeleteClicked() { events.add("delete"); }
        });
        TextView toggle = bar.findViewById(R.id.btnSelect);

        assertFalse(bar.isSelectionVisible());
        toggle.performClick();
        assertTrue(bar.isSelectionVisible());
        // While selection is on, the toggle reads Cancel instead of Select and the action row
        // appears.
        assertEquals(context.getString(R.string.cancel), toggle.getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.layActions).getVisibility());
        // Share stays hidden until a screen shows it.
        assertEquals(View.GONE, bar.shareButton.getVisibility());
        // The test shows share itself, as a screen would, so that its click can be checked.
        bar.shareButton.setVisibility(View.VISIBLE);
        bar.shareButton.performClick();
        bar.deleteButton.performClick();

        // A screen turning selection off is reported too.
        bar.setSelectionVisible(false, false);
        // The call with false, false still reaches the listener as mode false, the fourth event.
        assertEquals(List.of("mode true", "share", "delete", "mode false"), events);
        assertEquals(View.GONE, bar.findViewById(R.id.layActions).getVisibility());
        assertEquals(context.getString(R.string.select), toggle.getText().toString());
    }
}
