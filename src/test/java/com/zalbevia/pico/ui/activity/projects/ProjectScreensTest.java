/*
 * Drives the project screens end to end under Robolectric: the project landing list, a project
 * with its spaces, a space with its surfaces, and the surface editor, each opened by the screen
 * before it for a result. Helpers stand in for the framework. open builds the activity a parent
 * has just started, back presses back and hands the child's result to the parent, and idle runs
 * queued main-looper work so clicks and list updates land before asserting. Every test starts and
 * ends with FreshDatabase.reset, and several reload from PicoDatabase to check that the screens
 * stored what they show.
 */
package com.zalbevia.pico.ui.activity.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.database.FreshDatabase;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.device.PicoColorimeter;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.ui.activity.collections.CollectionActivity;
import com.zalbevia.pico.ui.view.DimensionInputItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ProjectScreensTest {
    /**
     * Application context used to reach the PicoDatabase singleton and to build intents and look
     * up strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so every test starts on an empty database and leaves
     * none of its rows behind.
     */
    @Before
    @After
    public void resetDatabase() throws Exception {
        FreshDatabase.reset();
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock. Posted clicks,
     * dialogs and adapter updates only show their effects after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The projects load on a background thread: polls the main looper until it has delivered. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 100 tries of 10 ms, about one second, without failing itself; a load that
        // never finishes shows up as a failed assertion afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Builds the screen that parent has just started for a result. */
    private static <T extends Activity> T open(Activity parent, Class<T> type) {
        // Takes the next intent the parent started, so each call consumes one start. The class
        // check fails at once if the parent opened a different screen.
        Intent intent = shadowOf(parent).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The child is built from the very intent the parent sent, so it sees the same extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Back on child; its result goes to parent as the framework would hand it over. */
    private static void back(Activity parent, Activity child) {
        child.onBackPressed();
        // The child's own intent is passed as the request so the parent can match the result to
        // the request it made. The code and data are whatever the child set while handling back.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idles so that the parent's result handling, list refresh included, is done before the
        // caller asserts.
        idle();
    }

    private static void setTitle(Activity activity, String title) {
        ((EditText)activity.findViewById(R.id.txtTitle)).setText(title);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener at once; idling afterwards also lets any work it posted
        // finish.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void confirm() {
        // Presses the positive button of the most recently shown alert dialog, so it must follow
        // the click that opened that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /** The row at position, once the list is laid out as on a phone screen. */
    private static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        // Measuring and laying out at 1080 by 1920 pixels makes the RecyclerView bind its visible
        // rows. Without it, findViewHolderForAdapterPosition returns null and the itemView read
        // throws. Only positions that fit on that screen can be reached.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int position, int id) {
        return ((TextView)row(activity, position).findViewById(id)).getText().toString();
    }

    @Test
    public void startedProjectIsNamedAndItsSpacesAddedFilteredAndDeleted() throws Exception {
        ProjectsLandingActivity landing = Robolectric.buildActivity(ProjectsLandingActivity.class).setup().get();
        // Waits until the landing's first load has finished, shown by its progress view going
        // away, before starting a project.
        await(() -> landing.findViewById(R.id.progress).getVisibility() == View.GONE);
        // Click handlers are called directly, with null in place of the tapped view.
        landing.onStartProjectClick(null);
        ProjectActivity project = open(landing, ProjectActivity.class);
        setTitle(project, "Orchard");

        project.onAddSpaceClick(null);
        // The first space comes back untouched, with its default name and interior placement, as
        // the filter below shows.
        back(project, open(project, ProjectSpaceActivity.class));
        project.onAddSpaceClick(null);
        ProjectSpaceActivity yard = open(project, ProjectSpaceActivity.class);
        setTitle(yard, "Yard");
        click(yard, R.id.rdoExterior);
        back(project, yard);
        // Both spaces are listed: the untouched one and Yard.
        assertEquals(2, list(project).getAdapter().getItemCount());

        click(project, R.id.btnFilter);
        click(project, R.id.lblInterior);
        // Filtering on Interior leaves only the untitled space, because Yard was made exterior.
        assertEquals(1, list(project).getAdapter().getItemCount());
        assertEquals("Untitled space", text(project, 0, R.id.lblName));

        click(project, R.id.btnSelect);
        View delete = project.findViewById(R.id.btnDelete);
        // In select mode, delete stays disabled until a row is checked; tapping the first row
        // checks the untitled space.
        assertFalse(delete.isEnabled());
        row(project, 0).performClick();
        assertTrue(delete.isEnabled());
        click(project, R.id.btnDelete);
        // Delete asks for confirmation first; confirm presses the dialog's positive button.
        confirm();
        click(project, R.id.btnFilterClear);
        // With the filter cleared only Yard remains, so the delete removed the checked space and
        // not the one hidden by the filter.
        assertEquals(1, list(project).getAdapter().getItemCount());
        assertEquals("Exterior", text(project, 0, R.id.lblType));

        // Back on the landing, a new load from the database shows the same tree.
        back(landing, project);
        ProjectListAdapter projects = (ProjectListAdapter)list(landing).getAdapter();
        // The landing reloads after the result, so the test waits until the adapter holds the one
        // project under its new name rather than the earlier list.
        await(() -> projects.getItemCount() == 1 && "Orchard".equals(projects.getProjects().get(0).projectName));
        assertEquals("Orchard", text(landing, 0, R.id.lblName));
        // With one space left, the count label uses the singular.
        assertEquals("1 space", text(landing, 0, R.id.lblCount));
        Space stored = projects.getProjects().get(0).spaces.get(0);
        assertEquals("Yard", stored.spaceName);
        assertEquals(Space.Placement.Exterior, stored.placement);
    }

    @Test
    public void editedSurfaceShowsInItsSpaceAndPersists() throws Exception {
        PicoDatabase db = PicoDatabase.getInstance(context);
        // A project with one room is written first, so the space screen opens on a stored space.
        Space room = db.insertRoom(db.insertProject());
        Intent intent = new Intent(context, ProjectSpaceActivity.class).putExtra("extraSpace", room);
        ProjectSpaceActivity space = Robolectric.buildActivity(ProjectSpaceActivity.class, intent).setup().get();
        // The controls' normal state (an unchecked placement button) shows on the dark screen.
        TypedArray theme = space.obtainStyledAttributes(new int[] { android.R.attr.colorControlNormal });
        int background = space.getColor(R.color.background_dark);
        // The normal control colour is composited over the dark background, which matters when it
        // is partly transparent. The result must reach a contrast ratio of at least 3 against that
        // background.
        assertTrue(ColorUtils.calculateContrast(ColorUtils.compositeColors(theme.getColorStateList(0).getDefaultColor(), background), background) >= 3);
        // recycle hands the TypedArray back to the framework once its value has been read.
        theme.recycle();

        space.onAddSurfaceClick(null);
        ProjectSurfaceActivity surface = open(space, ProjectSurfaceActivity.class);
        TextView dimensions = surface.findViewById(R.id.btnCategoryDimension).findViewById(R.id.lblLineSubtitle);
        // The dimension category's subtitle stays hidden while no dimensions are entered.
        assertEquals(View.GONE, dimensions.getVisibility());
        String[] values = { "3", "2", "4", "3" };
        int[] inputs = { R.id.itemCount, R.id.itemHeight, R.id.itemLength, R.id.itemWidth };
        // Count 3, height 2, length 4 and width 3 are typed into the four inputs.
        for (int i = 0; i < inputs.length; i++) ((DimensionInputItem)surface.findViewById(inputs[i])).inputField.setText(values[i]);
        assertEquals(View.VISIBLE, dimensions.getVisibility());
        // The 28.0 m² shown is the area of one unit; the count of 3 is not multiplied in here.
        assertEquals("28.0 m\u00b2", dimensions.getText().toString());
        surface.onCollectionsClick(null);
        OfficialSwatch loam = new OfficialSwatch(new LabColor(52f, 8f, 30f), "Loam", "S-12", "4", "Soils", null);
        // Instead of running the collections screen, the result it would return is fed straight to
        // the surface screen, with the Loam swatch under resultSwatch.
        shadowOf(surface).receiveResult(shadowOf(surface).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("resultSwatch", loam));
        setTitle(surface, "North wall");
        back(space, surface);
        space.onAddSurfaceClick(null);
        // A second surface is added and left unnamed, so it sits at position 1.
        back(space, open(space, ProjectSurfaceActivity.class));

        assertEquals("North wall", text(space, 0, R.id.lblName));
        // The area label joins the per-unit area and the count.
        assertEquals("28.0 m\u00b2 \u00d7 3", text(space, 0, R.id.lblArea));
        assertEquals("Loam", text(space, 0, R.id.lblColorTitle));
        assertEquals("Untitled surface", text(space, 1, R.id.lblName));

        // Leaving selection mode clears the checks.
        click(space, R.id.btnSelect);
        row(space, 1).performClick();
        click(space, R.id.btnSelect);
        click(space, R.id.btnSelect);
        // Checking row 1, leaving select mode and entering it again leaves delete disabled,
        // because no row stays checked.
        assertFalse(space.findViewById(R.id.btnDelete).isEnabled());
        row(space, 1).performClick();
        click(space, R.id.btnDelete);
        confirm();
        // Deleting the unnamed surface leaves only North wall.
        assertEquals(1, list(space).getAdapter().getItemCount());

        // A new load from the database gives the same tree.
        List<Surface> stored = db.loadProjects().get(0).spaces.get(0).surfaces;
        assertEquals(1, stored.size());
        Surface wall = stored.get(0);
        assertEquals("North wall", wall.surfaceName);
        // The count is stored as a quantity of 3, while unitVolume keeps the per-unit 28.
        assertEquals(3, wall.getQuantity());
        assertEquals(28f, wall.unitVolume(), 0.001f);
        assertEquals("Loam", wall.swatch.name);
    }

    @Test
    public void scanSetsAColourButAsksBeforeReplacingOne() throws Exception {
        PicoDatabase db = PicoDatabase.getInstance(context);
        // A fresh surface in a fresh room and project is stored first; the first scan below is
        // applied without any dialog.
        Surface stored = db.insertSurface(db.insertRoom(db.insertProject()));
        Intent intent = new Intent(context, ProjectSurfaceActivity.class).putExtra("extraSurface", stored);
        ProjectSurfaceActivity surface = Robolectric.buildActivity(ProjectSurfaceActivity.class, intent).setup().get();

        // Measurements reach the open surface screen through the PicoColorimeter singleton.
        PicoColorimeter.getInstance().measure(new LabColor(40f, 5f, 5f));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The second scan comes one second of main-looper time after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PicoColorimeter.getInstance().measure(new LabColor(70f, -20f, 10f));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A scan that would replace an existing colour asks in a dialog first; cancelling it keeps
        // the first scan.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnCancel).performClick();
        idle();

        Project project = db.loadProjects().get(0);
        // The stored surface still has the first scan's lightness of 40, so the first scan was
        // saved and the cancelled one was not.
        assertEquals(40f, project.spaces.get(0).surfaces.get(0).swatch.lab.l, 0f);

        // Both scans are kept in the captured colours, newest first, to pick from.
        surface.onCapturedColorsClick(null);
        CollectionActivity captured = open(surface, CollectionActivity.class);
        await(() -> captured.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(2, list(captured).getAdapter().getItemCount());
        row(captured, 0).performClick();
        // Tapping row 0 picks that scan; the collection screen's result is then passed to the
        // surface screen by hand.
        shadowOf(surface).receiveResult(captured.getIntent(), shadowOf(captured).getResultCode(), shadowOf(captured).getResultIntent());
        surface.onBackPressed();
        // Back returns the edited surface under extraSurface.
        Surface result = (Surface)shadowOf(surface).getResultIntent().getSerializableExtra("extraSurface");
        assertEquals(70f, result.swatch.lab.l, 0f);
        // A fresh load also shows the picked scan; a is compared with a 1e-4 tolerance after the
        // round trip through the database.
        assertEquals(-20f, db.loadProjects().get(0).spaces.get(0).surfaces.get(0).swatch.lab.a, 1e-4f);
    }

    @Test
    public void failedWritesAreReportedAndNothingIsReturned() throws Exception {
        PicoDatabase db = PicoDatabase.getInstance(context);
        Space room = db.insertRoom(db.insertProject());
        Intent intent = new Intent(context, ProjectSpaceActivity.class).putExtra("extraSpace", room);
        ProjectSpaceActivity space = Robolectric.buildActivity(ProjectSpaceActivity.class, intent).setup().get();
        // Deleting the room behind the open screen makes the later writes for this space fail.
        db.deleteRoom(room.spaceId);

        space.onAddSurfaceClick(null);
        // Adding a surface fails, so no surface screen is started and the list stays empty.
        assertNull(shadowOf(space).getNextStartedActivity());
        assertEquals(0, list(space).getAdapter().getItemCount());
        click(space, R.id.rdoExterior);
        // Tapping Exterior does not stick once its save fails: Interior stays checked.
        assertTrue(((RadioButton)space.findViewById(R.id.rdoInterior)).isChecked());
        setTitle(space, "Shed");
        space.onBackPressed();
        assertEquals(context.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
        // Back with an unsaved rename shows the operation-failed toast and sets RESULT_CANCELED,
        // so no space is handed back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(space).getResultCode());
    }
}
