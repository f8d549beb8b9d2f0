/*
 * Runs AsyncLoader subclasses the way the screens do. Each test sets a callback, calls execute,
 * blocks on get until the background load ends, then drains the main looper so the queued delivery
 * runs. The tests check that the result reaches the callback on the main looper. They check that
 * cancel after the load but before that drain suppresses the callback. They also check that an
 * exception thrown by load arrives as a null result with a non-zero error.
 */
package com.zalbevia.pico.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zalbevia.pico.database.FreshDatabase;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.project.Project;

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
        // Slots for the result, the error, and the looper the callback ran on.
        Object[] delivered = new Object[3];
        loader.setCallback((result, error) -> {
            delivered[0] = result;
            delivered[1] = error;
            delivered[2] = Looper.myLooper();
        });
        loader.execute();
        // get only waits for the background work. The callback is still queued on the main looper
        // until the idle below.
        loader.get();
        shadowOf(Looper.getMainLooper()).idle();
        // This also fails if the callback never ran, because delivered[2] then stays null.
        assertSame(Looper.getMainLooper(), delivered[2]);
        return delivered;
    }

    @Test
    public void projectsLoaderDeliversUnlessCancelled() throws Exception {
        Project project = PicoDatabase.getInstance(context).insertProject();
        List<?> projects = (List<?>) run(new ProjectsLoader(context))[0];
        // The single inserted project is the first entry in the delivered list.
        assertEquals(project.projectId, ((Project) projects.get(0)).projectId);

        // Cancelled after the load finished but before the main thread took the result.
        boolean[] delivered = { false };
        ProjectsLoader loader = new ProjectsLoader(context);
        loader.setCallback((result, error) -> delivered[0] = true);
        loader.execute();
        loader.get();
        // The load has finished, but the main looper has not run the delivery yet, so cancel lands
        // in that gap.
        loader.cancel(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(delivered[0]);
    }

    @Test
    public void aFailedLoadDeliversAnErrorCode() throws Exception {
        Object[] delivered = run(new AsyncLoader<String>() {
            @Override
            protected String load() throws Exception {
                // Any exception from load stands for a failed read here.
                throw new IOException("unreadable");
            }
        });
        assertNull(delivered[0]);
        // The error value is anything other than zero; no particular code is required.
        assertNotEquals(0, delivered[1]);
    }
}
