/*
 * Builds the input views from attribute sets made in code, as inflating a layout would, and checks
 * that each attribute and each default reaches the child views. It also checks that listeners fire
 * at the right moments. Time-dependent behaviour is stepped with idle, which advances the main
 * looper's clock by a given number of milliseconds and runs whatever became due; the search
 * toolbar test uses this to check its typing delay to the millisecond.
 */
package com.zalbevia.pico.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The input controls, built from attributes as a layout would inflate them. */
@RunWith(RobolectricTestRunner.class)
public class InputViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static AttributeSetBuilder attrs() {
        // A new, empty builder on each call, so attributes added for one view never reach another.
        return Robolectric.buildAttributeSet();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void searchToolbarShowsItsTitleAndReportsSearchesAfterTheDelay() {
        SearchToolbar bar = new SearchToolbar(context, attrs().addAttribute(R.attr.st_title, "Kitchen")
                .addAttribute(R.attr.st_titleEditable, "true").addAttribute(R.attr.st_searchVisible, "true").build());
        // Layout params are set as a parent layout would set them, since a view built in code has
        // none.
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        List<String> terms = new ArrayList<>();
        // Each reported search term is collected in order.
        bar.setOnActionListener(terms::add);
        EditText search = bar.findViewById(R.id.txtSearch);

        assertEquals("Kitchen", bar.getTitleText());
        assertTrue(bar.findViewById(R.id.txtTitle).isEnabled());

        bar.findViewById(R.id.btnSearch).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.laySearch).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.layText).getVisibility());
        idle(0);
        // Pending work from opening the search runs first, and anything it reported is discarded,
        // so only typed terms are counted.
        terms.clear();

        // Only the last term typed within 500 ms is reported, once the delay has passed.
        search.setText("r");
        idle(300);
        search.setText("ro");
        idle(499);
        // The delay runs from the last edit. Nothing has been reported 499 ms after "ro"; one more
        // millisecond reports it, and "r", replaced 300 ms in, is never reported.
        assertTrue(terms.isEmpty());
        idle(1);
        assertEquals(List.of("ro"), terms);

        bar.findViewById(R.id.btnCancel).performClick();
        idle(0);
        // Cancel reports an empty term and brings the title row back.
        assertEquals(List.of("ro", ""), terms);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.layText).getVisibility());

        // Defaults: no search button, a fixed title.
        SearchToolbar plain = new SearchToolbar(context, attrs().build());
        assertEquals(View.GONE, plain.findViewById(R.id.btnSearch).getVisibility());
        assertFalse(plain.findViewById(R.id.txtTitle).isEnabled());
    }

    @Test
    public void prefixInputItemAppliesItsAttributes() {
        PrefixInputItem item = new PrefixInputItem(context, attrs().addAttribute(R.attr.pii_title, "Height")
                .addAttribute(R.attr.pii_suffix, "m").addAttribute(R.attr.pii_dividerVisible, "false").build());
        assertEquals("Height", ((TextView) item.findViewById(R.id.lblTitle)).getText().toString());
        TextView suffix = item.findViewById(R.id.lblSuffix);
        assertEquals("m", suffix.getText().toString());
        assertEquals(View.VISIBLE, suffix.getVisibility());
        // With pii_dividerVisible false, the divider is hidden and the suffix given is shown.
        assertEquals(View.GONE, item.findViewById(R.id.div).getVisibility());

        PrefixInputItem plain = new PrefixInputItem(context, attrs().build());
        assertEquals(View.GONE, plain.findViewById(R.id.lblSuffix).getVisibility());
        // Without attributes, the suffix is hidden and the divider shown.
        assertEquals(View.VISIBLE, plain.findViewById(R.id.div).getVisibility());
    }

    @Test
    public void dimensionInputReportsOnlyUserEditsAndReadsNumbers() {
        DimensionInputItem item = new DimensionInputItem(context, attrs().build());
        int[] changes = {0};
        int[] dones = {0};
        item.setOnInputChangeListener(() -> changes[0]++);
        item.setOnDoneListener(() -> dones[0]++);

        // Decimal by default
        assertTrue((item.inputField.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);
        item.setValue(2.5f);
        assertEquals("2.5", item.inputField.getText().toString());
        item.setValue(3f);
        assertEquals("3", item.inputField.getText().toString());
        // setValue drops a zero fraction, so 3f shows as 3, and values set in code do not count as
        // changes.
        assertEquals(0, changes[0]);

        item.inputField.setText("1.25");
        assertEquals(1, changes[0]);
        assertEquals(1.25f, item.getValue(), 0f);
        item.inputField.setText("");
        assertEquals(0f, item.getValue(), 0f);
        item.inputField.setText(".");
        assertEquals(0f, item.getValue(), 0f);
        // Each edit made to the field counts as a change; empty text and a lone point both read as
        // 0.
        assertEquals(3, changes[0]);

        item.setValidation(DimensionInputItem.ValidationType.Integer);
        assertEquals(0, item.inputField.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL);
        item.setValue(4f);
        // Integer validation removes the decimal flag, and 4f still shows as 4.
        assertEquals("4", item.inputField.getText().toString());
        assertEquals(4f, item.getValue(), 0f);

        item.inputField.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(0, dones[0]);
        item.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Only the Done action calls the done listener; Next does not.
        assertEquals(1, dones[0]);
    }
}
