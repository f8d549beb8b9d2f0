package com.zalbevia.pico.util;

import android.text.Spanned;
import android.text.SpannedString;

import java.util.Locale;

public final class Formatter {
    private Formatter() {
    }

    /**
     * Tidies a user-entered name or note before it is stored: trims it; null stays null.
     */
    public static String format(String text) {
        return (text == null) ? null : text.trim();
    }

    /**
     * The area with one decimal and its unit, e.g. "35.0 m²", the same in every locale.
     */
    public static Spanned formatVolume(float volume) {
        return new SpannedString(String.format(Locale.US, "%.1f m\u00B2", volume));
    }
}
