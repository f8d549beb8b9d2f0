package com.zalbevia.pico.database;

import android.os.AsyncTask;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

/**
 * PicoDatabase keeps the first Context for the whole process, while each Robolectric test has its
 * own application: this lets queued background loads finish (so none reopens it for the next
 * test), then drops the instance and the current application's database file.
 */
public final class FreshDatabase {
    public static void reset() throws Exception {
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get();
        Field field = PicoDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        PicoDatabase db = (PicoDatabase) field.get(null);
        if (db != null) db.close();
        field.set(null, null);
        RuntimeEnvironment.getApplication().deleteDatabase("data.db");
    }
}
