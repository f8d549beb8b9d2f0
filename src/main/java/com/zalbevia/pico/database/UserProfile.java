package com.zalbevia.pico.database;

/**
 * The profile of a signed-in user. Plain stand-in: the sign-in service is not rebuilt, so nobody is
 * ever signed in and SessionProvider hands out no profile.
 */
public final class UserProfile {
    private UserProfile() {
    }
}
