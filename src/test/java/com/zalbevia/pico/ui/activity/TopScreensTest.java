/*
 * Drives the two launcher screens, projects landing and collections, through Robolectric. Rows are
 * read from the RecyclerView after forcing a measure and layout, and are found by their visible
 * label. start holds AsyncTask.SERIAL_EXECUTOR while the activity is created, checks that select
 * and search show no select bar in that state, then releases the executor and waits for the
 * progress view to hide. Searches advance the main looper clock by 500 ms, and dialog buttons are
 * answered through the latest AlertDialog. Each test then checks search filtering, selection mode,
 * delete confirmation, sharing and launching the next screen.
 */
package com.zalbevia.pico.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.database.CollectionFolder;
import com.zalbevia.pico.database.FreshDatabase;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.collections.CollectionActivity;
import com.zalbevia.pico.ui.activity.collections.CollectionsActivity;
import com.zalbevia.pico.ui.activity.projects.ProjectActivity;
import com.zalbevia.pico.ui.activity.projects.ProjectsLandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The two launcher screens: projects landing and collections. */
@RunWith(RobolectricTestRunner.class)
public class TopScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The activity the view helpers read; start sets it.
     */
    private Activity screen;

    @Before
    @After
    public void resetDatabase() throws Exception {
        FreshDatabase.reset();
    }

    /**
     * Runs only the main-looper tasks already due. It does not advance the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loads finish on a background thread and post to the main looper. This polls up to 200 times,
     * 10 ms apart (about two seconds), running the looper between polls, then fails if the
     * condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the screen; until its first load has delivered, there is nothing to select. */
    private <T extends Activity> T start(Class<T> type) throws InterruptedException {
        CountDownLatch loading = new CountDownLatch(1);
        // The serial executor runs one task at a time. Any AsyncTask queued on it after this one
        // waits until the latch opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                loading.await();
            } catch (InterruptedException ignored) {
            }
        });
        T activity;
        try {
            // setup carries the activity through create, start and resume.
            activity = Robolectric.buildActivity(type).setup().get();
            screen = activity;
            assertEquals(View.GONE, visibility(R.id.selectBar));
            search("a");
            // Even after a search, the select bar stays hidden while nothing has loaded.
            assertEquals(View.GONE, visibility(R.id.selectBar));
            search("");
        } finally {
            // Releases the executor even when an assertion above fails. Otherwise the blocked task
            // would hold every later task on that executor.
            loading.countDown();
        }
        await(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return activity;
    }

    private List<View> rows() {
        RecyclerView list = screen.findViewById(R.id.list);
        // The list only creates view holders for laid-out positions. A row below 1920 pixels would
        // have none, and the loop would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    /** Each row's name (project or collection) or section title. */
    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (View row : rows()) {
            String name = text(row, R.id.lblName);
            // Project and user collection rows have lblName. Official collection rows are
            // recognised by lblBrand. Section headers fall through to lblTitle.
            labels.add(name != null ? name : row.findViewById(R.id.lblBrand) != null ? text(row, R.id.lblBrand) : text(row, R.id.lblTitle));
        }
        return labels;
    }

    private static String text(View view, int id) {
        TextView label = view.findViewById(id);
        return label == null ? null : label.getText().toString();
    }

    private String text(int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private View row(String label) {
        // indexOf gives -1 for a missing label, so get throws instead of returning a wrong row.
        return rows().get(labels().indexOf(label));
    }

    private void tap(String label) {
        row(label).performClick();
        idle();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private boolean enabled(int id) {
        return screen.findViewById(id).isEnabled();
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private void search(String query) {
        ((EditText)screen.findViewById(R.id.txtSearch)).setText(query);
        // Advances the main looper clock by 500 ms so that work posted with a delay after the text
        // change also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void projectsAreListedSearchedDeletedAndStarted() throws Exception {
        PicoDatabase db = PicoDatabase.getInstance(context);
        db.updateProjectName(db.insertProject(), "Orchard");
        db.updateProjectName(db.insertProject(), "Barn");
        ProjectsLandingActivity landing = start(ProjectsLandingActivity.class);
        assertEquals(Set.of("Barn", "Orchard"), new HashSet<>(labels()));
        // "ORC" matches "Orchard", so the search ignores case.
        search("ORC");
        assertEquals(List.of("Orchard"), labels());
        search("zzz");
        assertEquals(View.VISIBLE, visibility(R.id.noItemsView));
        assertEquals("No results", text(R.id.lblNoItems));
        assertEquals(View.GONE, visibility(R.id.selectBar));
        search("");
        assertEquals(View.GONE, visibility(R.id.noItemsView));

        // Leaving selection mode clears the checks, also where the search hides them; Cancel deletes nothing.
        click(R.id.btnSelect);
        assertFalse(enabled(R.id.btnDelete));
        tap("Barn");
        assertTrue(enabled(R.id.btnDelete));
        search("ORC");
        // Leaves selection mode while the search hides the checked Barn row. Re-entering after
        // clearing the search shows Delete disabled, so that check was cleared too.
        click(R.id.btnSelect);
        search("");
        click(R.id.btnSelect);
        assertFalse(enabled(R.id.btnDelete));
        tap("Barn");
        click(R.id.btnDelete);
        // Cancel on the confirmation deletes nothing; both projects are still stored.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, db.loadProjects().size());
        click(R.id.btnDelete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Orchard"), labels());
        assertEquals(1, db.loadProjects().size());

        // A project started during a search that matched nothing shows once it matches.
        search("zzz");
        // Starts ProjectActivity with a new project in "extraProject". The test renames it in the
        // database and returns RESULT_OK by hand.
        landing.onStartProjectClick(null);
        Intent intent = shadowOf(landing).getNextStartedActivity();
        assertEquals(ProjectActivity.class.getName(), intent.getComponent().getClassName());
        db.updateProjectName((Project)intent.getSerializableExtra("extraProject"), "Zzz shed");
        shadowOf(landing).receiveResult(intent, Activity.RESULT_OK, null);
        // The reload is asynchronous, so the test polls. The "zzz" search is still active, and the
        // renamed project now matches it.
        await(() -> labels().equals(List.of("Zzz shed")));
        assertEquals(View.GONE, visibility(R.id.noItemsView));
        search("");
        assertEquals(Set.of("Orchard", "Zzz shed"), new HashSet<>(labels()));

        // Deleting the last visible project leaves selection mode.
        search("shed");
        tap("Zzz shed");
        click(R.id.btnDelete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Select", text(R.id.btnSelect));
        assertEquals(View.GONE, visibility(R.id.selectBar));
        assertEquals(View.VISIBLE, visibility(R.id.noItemsView));
        assertEquals("Orchard", db.loadProjects().get(0).projectName);
        assertEquals(1, db.loadProjects().size());
    }

    @Test
    public void collectionSectionsExpandAndTheSearchFiltersThem() throws Exception {
        start(CollectionsActivity.class);
        // Sections start collapsed, yet the count of 4 covers the collections inside them.
        assertEquals(List.of("My collections", "Soil", "Nutrient"), labels());
        assertEquals("4 collections", text(R.id.lblCollectionCount));
        // Tapping a section header inserts its collections below it.
        tap("Soil");
        assertEquals(List.of("My collections", "Soil", "Soil Color Chart", "Gley Chart", "Nutrient"), labels());
        assertEquals("Gley 1", text(row("Gley Chart"), R.id.lblCollection));
        // Colour counts fill in after a separate load, so the test polls for them.
        await(() -> "5 colors".equals(text(row("Soil Color Chart"), R.id.lblColors)) && "3 colors".equals(text(row("Gley Chart"), R.id.lblColors)));
        tap("Soil");
        assertEquals(3, rows().size());

        // "nitro" matches the Leaf Color Chart collection named Nitrogen. Only its section
        // remains, still collapsed until tapped, and the count drops to 1.
        search("nitro");
        assertEquals(List.of("Nutrient"), labels());
        tap("Nutrient");
        assertEquals(List.of("Nutrient", "Leaf Color Chart"), labels());
        assertEquals("1 collection", text(R.id.lblCollectionCount));
        // With no match even the section headers disappear and the count reads 0.
        search("zzz");
        assertEquals(0, rows().size());
        assertEquals("0 collections", text(R.id.lblCollectionCount));
        assertEquals(View.VISIBLE, visibility(R.id.noItemsView));
        assertEquals("No results", text(R.id.lblNoItems));
        search("");
        assertEquals(View.GONE, visibility(R.id.noItemsView));
        assertEquals("4 collections", text(R.id.lblCollectionCount));
    }

    @Test
    public void userCollectionsAreCreatedOpenedSharedAndDeleted() throws Exception {
        CollectionsActivity collections = start(CollectionsActivity.class);
        collections.onCreateCollectionClick(null);
        ((EditText)ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtName)).setText("Reds");
        // Cancel on the create dialog adds nothing; the count stays 4.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("4 collections", text(R.id.lblCollectionCount));
        collections.onCreateCollectionClick(null);
        ((EditText)ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtName)).setText(" Greens ");
        assertEquals("Add", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("My collections", "Greens", "Captured colors", "Soil", "Nutrient"), labels());
        assertEquals("5 collections", text(R.id.lblCollectionCount));
        await(() -> "0 colors".equals(text(row("Greens"), R.id.lblColors)));
        // Index 1 of the User region is Greens, with captured colours at index 0.
        Folder greens = CollectionFolder.loadCollections(context).getFoldersInRegion(Folder.Region.User).get(1);
        assertEquals("Greens", greens.folderName);
        // Gives Greens one swatch so the shares below carry data.
        PicoDatabase.getInstance(context).insertSwatch(new UserSwatch(new LabColor(60, -30, 40), 1L, "Moss"), greens.folderId);
        // Outside selection mode, tapping a user collection opens CollectionActivity with that
        // folder in "extraFolder".
        tap("Greens");
        Intent open = shadowOf(collections).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(greens.folderId, ((Folder)open.getSerializableExtra("extraFolder")).folderId);

        // Official collections can't be checked; a selection the search hides doesn't count.
        click(R.id.btnSelect);
        // Tapping an official collection in selection mode neither checks it nor opens it. Its
        // select icon stays gone and Delete stays disabled.
        tap("Soil");
        tap("Gley Chart");
        assertEquals(View.GONE, row("Gley Chart").findViewById(R.id.imgSelect).getVisibility());
        assertNull(shadowOf(collections).getNextStartedActivity());
        assertFalse(enabled(R.id.btnDelete));
        tap("Greens");
        assertTrue(enabled(R.id.btnShare));
        // "gley" hides the checked Greens row, and Delete disables until the search is cleared.
        search("gley");
        assertFalse(enabled(R.id.btnDelete));
        search("");
        assertTrue(enabled(R.id.btnDelete));

        click(R.id.btnShare);
        // Item 0 shares CSV text through a chooser, and the CSV quotes the swatch name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(collections).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String csv = ((Intent)chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(csv, csv.contains("\"Moss\""));
        click(R.id.btnShare);
        // Item 1 shows a dialog whose text starts with the swatch name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(message().startsWith("Moss #"));

        // The captured colours folder survives the delete.
        tap("Captured colors");
        assertFalse(enabled(R.id.btnShare));
        click(R.id.btnDelete);
        assertEquals("Delete the selected collections?", message());
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Cancel on the confirmation keeps both user folders.
        assertEquals(2, CollectionFolder.loadCollections(context).getFoldersInRegion(Folder.Region.User).size());
        click(R.id.btnDelete);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Greens is gone, captured colours remain, and Soil is still expanded from the earlier
        // tap.
        assertEquals(List.of("My collections", "Captured colors", "Soil", "Soil Color Chart", "Gley Chart", "Nutrient"), labels());
        assertEquals(1, CollectionFolder.loadCollections(context).getFoldersInRegion(Folder.Region.User).size());
    }
}
