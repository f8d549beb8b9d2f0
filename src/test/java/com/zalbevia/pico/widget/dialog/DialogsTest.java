package com.zalbevia.pico.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.swatch.UserSwatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmDeleteRunsTheActionOnlyOnConfirm() {
        int[] runs = {0};
        new ConfirmDeleteDialog(activity, R.string.delete_selected_projects, () -> runs[0]++).show();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, runs[0]);

        new ConfirmDeleteDialog(activity, "Delete Soil A?", () -> runs[0]++).show();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, runs[0]);
    }

    @Test
    public void nameDialogHandsOnTheNameAsTyped() {
        List<String> names = new ArrayList<>();
        NameDialog nameDialog = new NameDialog(activity, R.string.collection_name, names::add);
        nameDialog.setPositiveButton(R.string.add);
        nameDialog.show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText)dialog.findViewById(R.id.edtName)).setText(" Field 7 ");
        assertEquals("Add", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(" Field 7 "), names);

        nameDialog.show();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText)dialog.findViewById(R.id.edtName)).setText("Other");
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, names.size());
    }

    @Test
    public void colorMatchRunsTheListenerOnlyOnReplace() {
        UserSwatch current = new UserSwatch(new LabColor(40f, 10f, 20f));
        UserSwatch candidate = new UserSwatch(new LabColor(60f, -5f, 30f));
        int[] runs = {0};

        new ColorMatchDialog(activity, current, candidate, () -> runs[0]++).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals(0, runs[0]);
        assertFalse(dialog.isShowing());

        new ColorMatchDialog(activity, current, candidate, () -> runs[0]++).show();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnReplace).performClick();
        assertEquals(1, runs[0]);
        assertFalse(dialog.isShowing());
    }
}
