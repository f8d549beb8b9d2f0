/*
 * Checks model rules without any screen. It covers folder ordering and equality, folder JSON round
 * trips resolved against the database and the bundled catalogue, and the region lists FolderList
 * keeps beside its main list. It also covers id- and content-based replace and remove in
 * SwatchList, swatch titles, light reflectance and sRGB conversion, and volumes and fallback names
 * for surfaces, spaces and projects. The helpers give every swatch the same Lab colour L 50, a 0,
 * b 0, so only names, codes, pages and ids tell swatches apart.
 */
package com.zalbevia.pico.swatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.Gson;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.database.CollectionFolder;
import com.zalbevia.pico.database.FreshDatabase;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.project.Surface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() throws Exception {
        FreshDatabase.reset();
    }

    /**
     * Every swatch built here shares the chart "Soil Color Chart" and the collection "Hue 10YR".
     * Equality differences come only from name, code and page.
     */
    private static OfficialSwatch official(String name, String code, String page) {
        return new OfficialSwatch(new LabColor(50f, 0f, 0f), name, code, page, "Soil Color Chart", "Hue 10YR");
    }

    private static UserSwatch user(long id, String name) {
        return new UserSwatch(id, 5, 0, new LabColor(50f, 0f, 0f), name, null, false, null);
    }

    /**
     * Id 0 stands for the captured-colours folder in these tests.
     */
    private static Folder userFolder(long id, String name, Folder.Kind kind) {
        return Folder.createUser(id, 1, name, null, kind);
    }

    @Test
    public void foldersSortCapturedFirstAndCompareByOwner() {
        // Captured (id 0) sorts first despite the name "Zzz". The user folder "apple" comes before
        // the official chart.
        Folder captured = userFolder(0, "Zzz", Folder.Kind.Collection);
        Folder mine = userFolder(3, "apple", Folder.Kind.Collection);
        Folder chart = Folder.createOfficial("k", "Brown chart", "Hue 10YR", List.of(Folder.Region.Soil));
        List<Folder> folders = new ArrayList<>(List.of(chart, mine, captured));
        Collections.sort(folders);
        assertEquals(List.of(captured, mine, chart), folders);

        // Official folders compare equal with a different first argument, collection and regions.
        // A user folder with the same name and collection does not equal one.
        assertEquals(chart, Folder.createOfficial("j", "Brown chart", "Hue 7.5YR", List.of()));
        assertNotEquals(chart, Folder.createUser(-1, -1, "Brown chart", "Hue 10YR", Folder.Kind.Collection));
        // User folders compare by id and kind: a rename keeps equality, while another id or the
        // Palette kind breaks it.
        assertEquals(mine, userFolder(3, "renamed", Folder.Kind.Collection));
        assertNotEquals(mine, userFolder(4, "apple", Folder.Kind.Collection));
        assertNotEquals(mine, userFolder(3, "apple", Folder.Kind.Palette));
    }

    @Test
    public void foldersComeBackFromJsonThroughTheDatabaseAndCatalogue() throws Exception {
        Folder captured = CollectionFolder.getCapturedFolder(context);
        Folder field = PicoDatabase.getInstance(context).createCollection("Field");
        Folder leaf = CollectionFolder.getFolderByFullName(context, "Leaf Color Chart - Nitrogen");
        // Id 99 exists nowhere in the fresh database, and "No such chart" is absent from the
        // catalogue.
        Folder deleted = userFolder(99, "Gone", Folder.Kind.Collection);
        Folder unknown = Folder.createOfficial("x", "No such chart", null, List.of());

        List<Folder> parsed = Folder.parseFolders(context, Folder.toJson(List.of(captured, field, leaf, deleted, unknown)));
        // Parsing drops the folders that no longer resolve and keeps the rest in their written
        // order.
        assertEquals(List.of(captured, field, leaf), parsed);
        assertEquals(List.of(Folder.Region.Nutrient), parsed.get(2).regions);
        // Malformed JSON gives null, not an empty list.
        assertNull(Folder.parseFolders(context, "{"));
    }

    @Test
    public void folderListKeepsItsRegionsInStep() {
        // Sits in two regions, so removing it must clear both region lists.
        Folder both = Folder.createOfficial("k", "Compost", null, List.of(Folder.Region.Soil, Folder.Region.Nutrient));
        Folder mine = userFolder(3, "Mine", Folder.Kind.Collection);
        Folder captured = userFolder(0, "Captured", Folder.Kind.Collection);
        FolderList list = new FolderList();
        list.addFolder(both);
        list.addFolder(mine);
        // addFolderFirst puts captured ahead of the others in both the full list and the User
        // region.
        list.addFolderFirst(captured);
        assertEquals(List.of(captured, both, mine), list.getFolders());
        // Only user folders appear in the User region; the official "both" does not.
        assertEquals(List.of(captured, mine), list.getFoldersInRegion(Folder.Region.User));
        assertEquals(List.of(both), list.getFoldersInRegion(Folder.Region.Nutrient));

        list.removeFolder(both);
        assertTrue(list.getFoldersInRegion(Folder.Region.Soil).isEmpty());
        assertTrue(list.getFoldersInRegion(Folder.Region.Nutrient).isEmpty());
        // Index 0 of the full list is captured, and the User region drops it too.
        list.removeFolderAt(0);
        assertEquals(List.of(mine), list.getFoldersInRegion(Folder.Region.User));
        list.addFolder(captured);
        // addFolder appended captured last. sortFolders restores captured-first order in the
        // region list as well.
        list.sortFolders();
        assertEquals(List.of(captured, mine), list.getFoldersInRegion(Folder.Region.User));
    }

    @Test
    public void swatchListReplacesAndRemovesById() {
        SwatchList users = SwatchList.fromUserSwatches(List.of(user(1, "A"), user(2, "B")));
        UserSwatch renamed = user(2, "B2");
        // The swatch with id 2 sits at index 1 and is swapped in place. The unknown id 7 returns
        // -1 and changes nothing.
        assertEquals(1, users.replaceSwatch(renamed));
        assertSame(renamed, users.swatches.get(1));
        assertEquals(-1, users.replaceSwatch(user(7, "X")));
        // Removing id 1 reports its old index 0. A second remove finds nothing and returns -1.
        assertEquals(0, users.removeUserSwatch(1));
        assertEquals(-1, users.removeUserSwatch(1));

        SwatchList officials = new SwatchList(new ArrayList<>(List.of(official("Brown", "C1", "3"))));
        OfficialSwatch again = official("Brown", "C1", "3");
        // Official swatches have no id argument, so an equal copy replaces the one at index 0.
        // Page "4" matches nothing.
        assertEquals(0, officials.replaceSwatch(again));
        assertSame(again, officials.swatches.get(0));
        assertEquals(-1, officials.replaceSwatch(official("Brown", "C1", "4")));
    }

    @Test
    public void swatchTitlesLrvAndSrgb() {
        // The subtitle is the code when a name exists. With no name the code becomes the title and
        // the page fills the subtitle. With neither name nor page the subtitle is null.
        assertEquals("Brown", official("Brown", "C1", "3").displayTitle());
        assertEquals("C1", official("Brown", "C1", "3").displaySubtitle(context));
        assertEquals("C1 (Page 3)", official("Brown", "C1", "3").displaySubtitleWithPage(context));
        assertEquals("C1", official("Brown", "C1", null).displaySubtitleWithPage(context));
        assertEquals("C2", official(null, "C2", "4").displayTitle());
        assertEquals("Page 4", official(null, "C2", "4").displaySubtitle(context));
        assertNull(official(null, "C2", null).displaySubtitle(context));

        // Follows Y = ((L + 16) / 116)³: ((50 + 16) / 116)³ ≈ 0.1842, giving 18.42. L 100 gives
        // exactly 1, giving 100.
        assertEquals(18.42, lab(50f, 0f, 0f).lrv(), 0.01);
        assertEquals(100.0, lab(100f, 0f, 0f).lrv(), 1e-9);
        assertEquals(Color.WHITE, lab(100f, 0f, 0f).sRgb());
        // These Lab values are the standard Lab of pure sRGB red.
        assertEquals(Color.RED, lab(53.24f, 80.09f, 67.20f).sRgb());
        assertEquals(Color.BLACK, lab(0f, 0f, 0f).sRgb());
        // This colour lies outside sRGB; its blue channel comes out at the top value 255.
        assertEquals(255, Color.blue(lab(60f, 100f, -100f).sRgb()));
        // Both cases sit far either side of whatever threshold isDark uses.
        assertTrue(lab(20f, 0f, 0f).isDark());
        assertFalse(lab(90f, 0f, 0f).isDark());
    }

    private static UserSwatch lab(float l, float a, float b) {
        return new UserSwatch(new LabColor(l, a, b));
    }

    @Test
    public void officialSwatchesSurviveJson() {
        OfficialSwatch brown = official("Brown", "C1", "3");
        // A list written with toJson and read back keeps each swatch's id and colour.
        OfficialSwatch copy = OfficialSwatch.fromJsonToList(OfficialSwatch.toJson(List.of(brown)), new Gson()).get(0);
        assertEquals(brown.id(), copy.id());
        assertEquals(brown.sRgb(), copy.sRgb());
        assertEquals(brown, OfficialSwatch.fromJson(brown.json(), new Gson()));
        // Same name, code and page but another chart makes a different swatch.
        assertNotEquals(brown, new OfficialSwatch(brown.lab, "Brown", "C1", "3", "Other chart", null));
        assertNull(OfficialSwatch.fromJsonToList("[{", new Gson()));
    }

    @Test
    public void volumesAndDisplayNames() {
        // Count 2 with sides 4 and 3 and height 2.5 gives a unit volume of 2 × (4 + 3) × 2.5 = 35
        // and a total of 70.
        Surface wall = new Surface(1, 0, null, 2, null, 4f, 3f, 2.5f);
        assertEquals(35f, wall.unitVolume(), 1e-4f);
        assertEquals(70f, wall.totalVolume(), 1e-4f);
        Surface floor = new Surface(2, 0, "Floor", 1, null, 2f, 2f, 1f);
        Space barn = new Space(1, 0, null, null, Space.Placement.Interior, List.of(wall, floor));
        // The project sums its spaces: 70 for the wall, 2 × (2 + 2) × 1 = 8 for the floor, and the
        // empty Space adds 0, giving 78.
        Project farm = new Project(1, 0, "Farm", null, List.of(barn, new Space()));
        assertEquals(78f, farm.totalVolume(), 1e-4f);

        // Null names fall back to the "Untitled …" strings; set names show as they are.
        assertEquals("Untitled surface", wall.displayName(context));
        assertEquals("Floor", floor.displayName(context));
        assertEquals("Untitled space", barn.displayName(context));
        assertEquals("Farm", farm.displayName(context));
        assertEquals("Untitled project", new Project().displayName(context));
    }
}
