package com.zalbevia.pico.database;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * PicoDatabase keeps the first Context for the whole process, while each Robolectric test has its
 * own application: this drops the instance and the current application's database file.
 */
public final class FreshDatabase {
    public static void reset() throws Exception {
        Field field = PicoDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        PicoDatabase db = (PicoDatabase) field.get(null);
        if (db != null) db.close();
        field.set(null, null);
        RuntimeEnvironment.getApplication().deleteDatabase("data.db");
    }
}
