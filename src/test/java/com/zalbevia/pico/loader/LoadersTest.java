package com.zalbevia.pico.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.database.CollectionFolder;
import com.zalbevia.pico.database.FreshDatabase;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.FolderList;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.swatch.UserSwatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() throws Exception {
        FreshDatabase.reset();
    }

    /**
     * Runs the loader as the screens do; returns the result and error that reached onResult, which
     * must run on the main thread.
     */
    private static <T> Object[] run(AsyncLoader<T> loader) throws Exception {
        Object[] delivered = new Object[3];
        loader.setCallback((result, error) -> {
            delivered[0] = result;
            delivered[1] = error;
            delivered[2] = Looper.myLooper();
        });
        loader.execute();
        loader.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), delivered[2]);
        return delivered;
    }

    @Test
    public void collectionsLoaderListsCapturedFolderFirstThenUserAndOfficialCollections() throws Exception {
        Folder field = PicoDatabase.getInstance(context).createCollection("Field");

        Object[] delivered = run(new CollectionsLoader(context));
        assertEquals(0, delivered[1]);
        FolderList folders = (FolderList) delivered[0];
        List<Folder> all = folders.getFolders();
        assertEquals(5, all.size());
        assertEquals(0L, all.get(0).folderId);
        assertEquals(field, all.get(1));
        assertEquals(2, folders.getFoldersInRegion(Folder.Region.User).size());
        assertEquals(2, folders.getFoldersInRegion(Folder.Region.Soil).size());
        assertEquals("Leaf Color Chart", folders.getFoldersInRegion(Folder.Region.Nutrient).get(0).folderName);
    }

    @Test
    public void colorsLoaderLoadsUserAndOfficialSwatches() throws Exception {
        PicoDatabase db = PicoDatabase.getInstance(context);
        Folder field = db.createCollection("Field");
        db.insertSwatch(new UserSwatch(new LabColor(40f, 5f, 15f)), field.folderId);
        assertEquals(1, ((SwatchList) run(ColorsLoaderFactory.create(context, field))[0]).swatches.size());

        Folder leaf = CollectionFolder.getFolderByFullName(context, "Leaf Color Chart - Nitrogen");
        SwatchList colors = (SwatchList) run(ColorsLoaderFactory.create(context, leaf))[0];
        assertEquals(4, colors.swatches.size());
        OfficialSwatch first = (OfficialSwatch) colors.swatches.get(0);
        assertEquals("LCC 2", first.code);
        assertEquals("Leaf Color Chart - Nitrogen", first.fullCollectionName());
    }

    @Test
    public void projectsLoaderDeliversUnlessCancelled() throws Exception {
        Project project = PicoDatabase.getInstance(context).insertProject();
        List<?> projects = (List<?>) run(new ProjectsLoader(context))[0];
        assertEquals(project.projectId, ((Project) projects.get(0)).projectId);

        // Cancelled after the load finished but before the main thread took the result.
        boolean[] delivered = { false };
        ProjectsLoader loader = new ProjectsLoader(context);
        loader.setCallback((result, error) -> delivered[0] = true);
        loader.execute();
        loader.get();
        loader.cancel(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(delivered[0]);
    }

    @Test
    public void aFailedLoadDeliversAnErrorCode() throws Exception {
        Object[] delivered = run(new AsyncLoader<String>() {
            @Override
            protected String load() throws Exception {
                throw new IOException("unreadable");
            }
        });
        assertNull(delivered[0]);
        assertNotEquals(0, delivered[1]);
    }
}
