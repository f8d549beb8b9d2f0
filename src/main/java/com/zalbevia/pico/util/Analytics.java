/*
 * Gathers the app's events in one process-wide object and writes each event as a single info line
 * under a fixed tag. The line holds the event name and its key fields as text. getInstance creates
 * the object on first use and ignores the Context passed in.
 */
package com.zalbevia.pico.util;

import android.content.Context;
import android.util.Log;

import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.database.UserProfile;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.UserSwatch;

/**
 * The app's analytics front. Plain stand-in: the analytics service itself can't be had, so every
 * event is written to Logcat instead.
 */
public final class Analytics {
    public enum AnalyticsScreen {
        ProjectSurface
    }

    private static final String TAG = "Pico-" + Analytics.class.getSimpleName();
    private static Analytics instance;

    private Analytics() {
    }

    /**
     * Synchronized so that two first callers on different threads can't create two instances.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logCollectionCreated() {
        Log.i(TAG, "collection_created");
    }

    public void logProjectCreated() {
        Log.i(TAG, "project_created");
    }

    public void logOfficialFavorite(OfficialSwatch swatch, boolean isFavorite) {
        // swatch is dereferenced directly, so a null swatch throws.
        Log.i(TAG, "official_favorite: swatch=" + swatch.id() + ", favorite=" + isFavorite);
    }

    public void logBestMatch(UserSwatch swatch, OfficialSwatch bestMatch) {
        Log.i(TAG, "best_match: swatch=" + swatch.swatchId + ", match=" + bestMatch.id());
    }

    /**
     * Logs only whether a profile exists, never its contents; the Lab colour prints as L,a,b.
     */
    public void logColorMatch(LabColor lab, String folderId, boolean scan, UserProfile profile, AnalyticsScreen screen) {
        Log.i(TAG, "color_match: lab=" + lab.l + "," + lab.a + "," + lab.b
            + ", folder=" + folderId
            + ", scan=" + scan
            + ", signedIn=" + (profile != null)
            + ", screen=" + screen);
    }
}
