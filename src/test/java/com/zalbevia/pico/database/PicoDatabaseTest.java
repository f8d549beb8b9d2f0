/*
 * Tests the database singleton through its public calls against a fresh file per test: a project
 * tree, collections and their swatches, the palette size limit, and official favorites with
 * compare pairs. Each test starts and ends with FreshDatabase.reset, so no rows or cached instance
 * carry over. Results are checked by loading back through the same class or CollectionFolder, and
 * row counts are read straight from the tables.
 */
package com.zalbevia.pico.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.swatch.UserSwatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PicoDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PicoDatabase db;

    @Before
    public void open() throws Exception {
        // Reset before getInstance, so the instance opened here belongs to this test's
        // application.
        FreshDatabase.reset();
        db = PicoDatabase.getInstance(context);
    }

    @After
    public void close() throws Exception {
        // Reset again afterwards, so loads queued by this test finish before the next test's
        // application exists.
        FreshDatabase.reset();
    }

    /**
     * Counts rows in SQL directly, apart from the class's own loaders.
     */
    private long count(String table) {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
    }

    private static OfficialSwatch official(String name) {
        // Every call gives the same Lab, code and category and differs only in name.
        return new OfficialSwatch(new LabColor(50f, 10f, 20f), name, "C1", "3", "Soil Color Chart", "Hue 10YR");
    }

    @Test
    public void projectTreeIsStoredLoadedUpdatedAndDeleted() throws Exception {
        // Rows are ordered by creation time in milliseconds, hence the pauses.
        Project older = db.insertProject();
        Thread.sleep(5);
        Project project = db.insertProject();
        // Padded text checks that updates trim: "  Farm  " must load as "Farm".
        db.updateProjectName(project, "  Farm  ");
        db.updateProjectNote(project, " north ");
        Space barn = db.insertRoom(project);
        Thread.sleep(5);
        Space field = db.insertRoom(project);
        db.updateRoomName(barn, " Barn ");
        db.updateRoomNote(barn, "old");
        // field becomes Exterior while barn keeps its default, so the load can tell them apart.
        db.updateRoomType(field, Space.Placement.Exterior);
        Surface wall = db.insertSurface(barn);
        Thread.sleep(5);
        Surface floor = db.insertSurface(barn);
        db.updateSurfaceName(wall, "Wall");
        // 250 goes in here, and the load below expects 100.
        db.updateSurfaceCount(wall, 250);
        db.updateSurfaceSize(wall, 2.5f, 4f, -3f);
        db.updateSurfaceSwatch(wall, official("Brown"));

        List<Project> projects = db.loadProjects();
        assertEquals(2, projects.size());
        // Projects load newest first: project, created after older, is at index 0.
        Project loaded = projects.get(0);
        assertEquals(project.projectId, loaded.projectId);
        assertEquals("Farm", loaded.projectName);
        assertEquals("north", loaded.description);
        // Rooms and surfaces load oldest first: barn before field, wall before floor.
        Space loadedBarn = loaded.spaces.get(0);
        assertEquals("Barn", loadedBarn.spaceName);
        assertEquals("old", loadedBarn.description);
        // barn never had its placement set, so Interior is the default.
        assertEquals(Space.Placement.Interior, loadedBarn.placement);
        assertEquals(Space.Placement.Exterior, loaded.spaces.get(1).placement);
        Surface loadedWall = loadedBarn.surfaces.get(0);
        assertEquals("Wall", loadedWall.surfaceName);
        // The count of 250 set above comes back as 100.
        assertEquals(100, loadedWall.getQuantity());
        assertEquals(0f, loadedWall.getWidth(), 0f);
        assertEquals(20f, loadedWall.unitVolume(), 1e-4f);
        // The official swatch comes back as an OfficialSwatch with its category kept.
        assertEquals("Hue 10YR", ((OfficialSwatch) loadedWall.swatch).collectionCategory);
        Surface loadedFloor = loadedBarn.surfaces.get(1);
        assertEquals(floor.surfaceId, loadedFloor.surfaceId);
        // A surface never given a count or swatch loads with 1 and null.
        assertEquals(1, loadedFloor.getQuantity());
        assertNull(loadedFloor.swatch);

        Project unsaved = new Project();
        // An update on a Project that was never inserted throws and leaves the in-memory name at
        // its empty default.
        assertThrows(Exception.class, () -> db.updateProjectName(unsaved, "Lost"));
        assertEquals("", unsaved.projectName);
        assertThrows(Exception.class, () -> db.insertRoom(unsaved));

        assertTrue(db.deleteRooms(List.of(field)));
        // Delete calls report whether a row went: deleting field a second time finds nothing.
        assertFalse(db.deleteRooms(List.of(field)));
        assertTrue(db.deleteSurface(floor.surfaceId));
        // Deleting the project also removes its remaining room and surface, as both counts drop to
        // 0.
        assertTrue(db.deleteProject(project.projectId));
        assertEquals(0, count("rooms"));
        assertEquals(0, count("surfaces"));
        // Only older is left.
        assertEquals(older.projectId, db.loadProjects().get(0).projectId);
    }

    @Test
    public void collectionsHoldSwatchesAndTheCapturedFolderStays() throws Exception {
        Folder captured = CollectionFolder.getCapturedFolder(context);
        assertEquals("Captured colors", captured.folderName);
        // Id 0 is taken here as the captured folder's; it can't be deleted or renamed.
        assertFalse(db.deleteFolder(0));
        assertThrows(Exception.class, () -> db.updateFolderName(captured, "Mine"));

        // Creating a collection trims its name.
        Folder folder = db.createCollection("  Field A ");
        assertEquals("Field A", folder.folderName);
        db.updateFolderName(folder, "Field B");
        assertEquals("Field B", CollectionFolder.getFolderById(context, folder.folderId).folderName);

        // The returned UserSwatch carries the stored id that the updates below use.
        UserSwatch scan = db.insertSwatch(new UserSwatch(new LabColor(40f, 5f, 15f), 1000L, "Scan"), folder.folderId);
        db.insertSwatches(List.<Swatch>of(official("Brown"), official("Black")), folder.folderId);
        db.setSwatchFavorite(scan, true);
        db.updateSwatchName(scan, " Rust ");
        db.updateSwatchMatches(scan, List.of(official("Brown")), 1234L);

        SwatchList swatches = CollectionFolder.loadSwatches(context, folder);
        assertEquals(3, swatches.swatches.size());
        // The scan, inserted first, loads last at index 2. Rows from insertSwatches also load as
        // UserSwatch, as the cast at index 0 shows.
        UserSwatch loaded = (UserSwatch) swatches.swatches.get(2);
        assertEquals(scan.swatchId, loaded.swatchId);
        assertTrue(loaded.isFavorite());
        assertEquals("Rust", loaded.name);
        assertEquals("Hue 10YR", loaded.matches().get(0).collectionCategory);
        // Matches and their time come back together; a swatch never matched has null matches and
        // time 0.
        assertEquals(1234L, loaded.cacheDate());
        UserSwatch unmatched = (UserSwatch) swatches.swatches.get(0);
        assertNull(unmatched.matches());
        assertEquals(0L, unmatched.cacheDate());

        assertTrue(db.deleteSwatches(List.of(loaded)));
        // Once deleteSwatches has removed it, deleteSwatch on the same id reports false.
        assertFalse(db.deleteSwatch(loaded.swatchId));
        // Deleting the folder also takes its two remaining swatches, leaving the table empty.
        assertTrue(db.deleteFolder(folder.folderId));
        assertNull(CollectionFolder.getFolderById(context, folder.folderId));
        assertEquals(0, count("swatches"));
    }

    @Test
    public void aPaletteHoldsAtMostFiveSwatches() throws Exception {
        // No public call makes a palette.
        SQLiteDatabase sql = db.getWritableDatabase();
        // A palette row needs the stored value of Folder.Kind.Palette as its type.
        sql.execSQL("INSERT INTO folders (name, type) VALUES (?, ?)", new Object[] { "Palette", Folder.Kind.Palette.val });
        // The row just inserted has the highest id.
        long palette = DatabaseUtils.longForQuery(sql, "SELECT MAX(id) FROM folders", null);
        Swatch swatch = official("Brown");
        // Six at once is over five, so the whole batch is refused and nothing is stored.
        assertThrows(CapacityException.class, () -> db.insertSwatches(Collections.nCopies(6, swatch), palette));
        assertEquals(0, count("swatches"));
        db.insertSwatches(List.of(swatch, swatch, swatch), palette);
        // Three stored plus three more would make six, so the second batch fails whole and the
        // count stays 3.
        assertThrows(CapacityException.class, () -> db.insertSwatches(List.of(swatch, swatch, swatch), palette));
        assertEquals(3, count("swatches"));
        db.insertSwatches(List.of(swatch, swatch), palette);
        // Five stored now, so one more would exceed the limit and the next single insert throws.
        assertTrue(db.isFolderFull(palette, 1));
        assertThrows(CapacityException.class, () -> db.insertSwatch(swatch, palette));
        assertEquals(5, count("swatches"));
        // A plain collection is not held to the palette limit: an empty one isn't full for 100
        // more.
        assertFalse(db.isFolderFull(db.createCollection("Big").folderId, 100));
    }

    @Test
    public void officialFavoritesAndComparePairs() throws Exception {
        OfficialSwatch brown = official("Brown");
        assertTrue(db.setOfficialFavorite(brown, true));
        // Returns true only when the state changes, so repeating the same call returns false.
        assertFalse(db.setOfficialFavorite(brown, true));
        assertEquals(Set.of(brown.id()), db.loadOfficialFavoriteIds());
        assertTrue(db.setOfficialFavorite(brown, false));
        assertFalse(db.setOfficialFavorite(brown, false));
        assertTrue(db.loadOfficialFavoriteIds().isEmpty());

        ComparePair pair = db.insertComparePair(new ComparePair(-1, 1000L, brown, official("Black")));
        // Swaps the two swatches, so Black becomes swatch1.
        db.updateComparePair(pair, official("Black"), brown);
        // A row whose swatch text can't be read back: the load skips it and the table count drops
        // back to 1, so loading removes it.
        db.getWritableDatabase().execSQL("INSERT INTO compare_pairs (accessed_date, swatch_1, swatch_2) VALUES (?, ?, ?)",
            new Object[] { 2000L, "{", "{" });
        List<ComparePair> pairs = db.loadComparePairs();
        assertEquals(1, pairs.size());
        // The updated pair keeps its created date of 1000, and Black is now first.
        assertEquals(1000L, pairs.get(0).createdDate);
        assertEquals("Black", pairs.get(0).swatch1.name);
        assertEquals(1, count("compare_pairs"));
    }
}
