package com.zalbevia.pico.util.export;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.swatch.Swatch;

import java.util.List;
import java.util.Locale;

/**
 * Hands a collection's colours to another app as CSV text through a share chooser. The CSV travels
 * in the intent's text, so no file and no FileProvider are needed.
 */
public final class CollectionExporter {
    private CollectionExporter() {
    }

    public static void exportCollection(@NonNull Context context, String name, @NonNull List<Swatch> swatches) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, toCsv(swatches));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * A header line, then one line per swatch: name, code, L, a, b, hex. Numbers use a point as
     * the decimal mark in every locale; name and code are quoted.
     */
    private static String toCsv(List<Swatch> swatches) {
        StringBuilder csv = new StringBuilder("name,code,L,a,b,hex\n");
        for (Swatch swatch : swatches) {
            csv.append(String.format(Locale.US, "%s,%s,%.2f,%.2f,%.2f,#%06X\n", quote(swatch.name), quote(swatch.code),
                    swatch.lab.l, swatch.lab.a, swatch.lab.b, swatch.sRgb() & 0xFFFFFF));
        }
        return csv.toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }
}
