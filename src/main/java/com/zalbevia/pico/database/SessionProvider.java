package com.zalbevia.pico.database;

import android.content.Context;

/**
 * Front of the sign-in service. Plain stand-in: that service is not rebuilt, so nobody is signed in.
 */
public final class SessionProvider {
    private SessionProvider() {
    }

    /**
     * The signed-in user's profile, or null when nobody is signed in (always, here).
     */
    public static UserProfile getUserProfile(Context context) {
        return null;
    }
}
