/*
 * Builds SQLite files in the table layouts of schema versions 1 to 3, lets PicoDatabase open and
 * upgrade them, and checks the projects it loads. create writes the old tables, stores the version
 * number and inserts one project named "Farm". Each test then adds rows to the old tables.
 * upgradedProject closes the old handle and loads through PicoDatabase.getInstance.
 * FreshDatabase.reset runs before and after every test.
 */
package com.zalbevia.pico.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.swatch.OfficialSwatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Databases left by versions 1 to 3 (their tables as the upgrade steps imply), opened by version 4.
 */
@RunWith(RobolectricTestRunner.class)
public class PicoDatabaseUpgradeTest {
    /**
     * The projects table is the same in all three old versions. Its columns have no declared type,
     * so SQLite stores whatever value each insert passes.
     */
    private static final String PROJECTS =
        "CREATE TABLE projects (id INTEGER PRIMARY KEY AUTOINCREMENT, creation_date, accessed_date, updated_date, name, note)";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written into old rows as JSON. After the upgrade the tests compare its id and set it as an
     * official favourite.
     */
    private final OfficialSwatch gray = new OfficialSwatch(new LabColor(50f, 0f, 0f), "Gray", "G1", "2", "Chart", null);

    @Before
    @After
    public void reset() throws Exception {
        FreshDatabase.reset();
    }

    /**
     * Stores the version only after the tables exist, so PicoDatabase upgrades from that version
     * with the tables already in place.
     */
    private SQLiteDatabase create(int version, String... tables) {
        File file = context.getDatabasePath("data.db");
        // The database directory may not exist yet in a fresh test environment, and
        // openOrCreateDatabase needs it.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String table : tables) {
            db.execSQL(table);
        }
        db.setVersion(version);
        // This is the first row of an AUTOINCREMENT table, so it gets id 1. Each room row below
        // points at it with project_id 1.
        db.execSQL("INSERT INTO projects (creation_date, name) VALUES (?, ?)", new Object[] { 100L, "Farm" });
        return db;
    }

    private Project upgradedProject(SQLiteDatabase old) {
        // The old handle is closed before PicoDatabase opens the same file.
        old.close();
        return PicoDatabase.getInstance(context).loadProjects().get(0);
    }

    @Test
    public void version1RoomsGetTheirTypeNameAndBecomeOneSurfaceEach() {
        SQLiteDatabase old = create(1, PROJECTS,
            "CREATE TABLE rooms (id INTEGER PRIMARY KEY AUTOINCREMENT, project_id, creation_date, accessed_date, updated_date, type, swatch, length, width, height)");
        String room = "INSERT INTO rooms (project_id, creation_date, type, swatch, length, width, height) VALUES (1, ?, ?, ?, ?, ?, ?)";
        // A room of type 2, expected to come back as a "Kitchen" interior space with one surface
        // that keeps the gray swatch.
        old.execSQL(room, new Object[] { 200L, 2, gray.json(), 4f, 3f, 2.5f });
        // A room of type 0 whose swatch text is not JSON. The upgrade must still succeed, naming
        // the space "Bedroom" with a null swatch.
        old.execSQL(room, new Object[] { 300L, 0, "not json", 1f, 1f, 1f });

        Project project = upgradedProject(old);
        Space kitchen = project.spaces.get(0);
        assertEquals("Kitchen", kitchen.spaceName);
        assertEquals(Space.Placement.Interior, kitchen.placement);
        Surface surface = kitchen.surfaces.get(0);
        assertEquals(1, surface.getQuantity());
        // The expected value matches 2 × (length + width) × height: 2 × (4 + 3) × 2.5 = 35.
        assertEquals(35f, surface.totalVolume(), 1e-4f);
        assertEquals(gray.id(), ((OfficialSwatch) surface.swatch).id());
        Space bedroom = project.spaces.get(1);
        assertEquals("Bedroom", bedroom.spaceName);
        assertNull(bedroom.surfaces.get(0).swatch);
        // Returns true only if the favourites store works on a database upgraded from version 1.
        assertTrue(PicoDatabase.getInstance(context).setOfficialFavorite(gray, true));
    }

    @Test
    public void version2RoomsWithoutTypeGetOneSurfaceEach() {
        SQLiteDatabase old = create(2, PROJECTS,
            "CREATE TABLE rooms (id INTEGER PRIMARY KEY AUTOINCREMENT, project_id, creation_date, accessed_date, updated_date, name, swatch, length, width, height)");
        // Version 2 rooms carry a name instead of a type and no swatch here. The name is kept and
        // the placement becomes Interior.
        old.execSQL("INSERT INTO rooms (project_id, creation_date, name, length, width, height) VALUES (1, ?, ?, ?, ?, ?)",
            new Object[] { 200L, "Shed", 2f, 2f, 1f });

        Space shed = upgradedProject(old).spaces.get(0);
        assertEquals("Shed", shed.spaceName);
        assertEquals(Space.Placement.Interior, shed.placement);
        assertNull(shed.surfaces.get(0).swatch);
        // 2 × (2 + 2) × 1 = 8 for the single surface made from the room.
        assertEquals(8f, shed.totalVolume(), 1e-4f);
    }

    @Test
    public void version3KeepsItsSpacesAndGetsFavoritesThatAllowDuplicates() {
        SQLiteDatabase old = create(3, PROJECTS,
            "CREATE TABLE rooms (id INTEGER PRIMARY KEY AUTOINCREMENT, project_id, creation_date, accessed_date, updated_date, name, note, type)",
            "CREATE TABLE surfaces (id INTEGER PRIMARY KEY, room_id, creation_date, accessed_date, updated_date, name, count, swatch, length, width, height)");
        // Version 3 stores placement as text, and "exterior" must map to Placement.Exterior.
        old.execSQL("INSERT INTO rooms (project_id, creation_date, name, type) VALUES (1, ?, ?, ?)", new Object[] { 200L, "Yard", "exterior" });
        old.execSQL("INSERT INTO surfaces (room_id, creation_date, name, count, swatch) VALUES (1, ?, ?, ?, ?)",
            new Object[] { 200L, "Fence", 3, gray.json() });

        Space yard = upgradedProject(old).spaces.get(0);
        assertEquals(Space.Placement.Exterior, yard.placement);
        assertEquals("Fence", yard.surfaces.get(0).surfaceName);
        assertEquals(3, yard.surfaces.get(0).getQuantity());
        PicoDatabase db = PicoDatabase.getInstance(context);
        // Setting the same favourite twice returns true both times, yet only one id comes back
        // from loadOfficialFavoriteIds.
        assertTrue(db.setOfficialFavorite(gray, true));
        assertTrue(db.setOfficialFavorite(gray, true));
        assertEquals(1, db.loadOfficialFavoriteIds().size());
    }
}
