/*
 * Runs as one Robolectric test that opens a single app screen and dumps what it shows. It queries
 * the launcher activities of the app's own package and picks one whose class name contains the
 * screen property. It builds and sets up that activity, then runs the main looper repeatedly so
 * results from background work arrive. Finally it lays the window out at 1080 by 1920, prints the
 * visible texts depth first and saves the drawing as a PNG.
 */
package com.zalbevia.pico;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here: launches the LAUNCHER activity of the manifest
 * that -Dscreen names (projects or collections), lets it load, prints the texts it shows and writes
 * a screenshot to target/screen-NAME.png. Run with: mvn -B -Pstart test -Dscreen=projects
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Defaults to projects; the match below ignores case on both sides.
        String screen = System.getProperty("screen", "projects");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
            .queryIntentActivities(launcher, 0);
        String name = null;
        for (ResolveInfo entry : entries) {
            // Later matches overwrite earlier ones, so if several class names contain the text,
            // the last in query order wins.
            if (entry.activityInfo.name.toLowerCase().contains(screen.toLowerCase())) name = entry.activityInfo.name;
        }
        // Fails the run rather than starting some other activity.
        if (name == null) throw new IllegalArgumentException("No LAUNCHER activity for " + screen);

        Intent intent = new Intent(launcher).setClassName(RuntimeEnvironment.getApplication(), name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start, resume and visible, so its view tree
        // exists.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The screens load in AsyncTasks on background threads; give them time to deliver.
        for (int i = 0; i < 50; i++) {
            // 50 rounds of 20 ms give about one second in all; each idle runs the main-thread
            // tasks posted by then.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        // Exact specs give the tree a fixed 1080 by 1920 frame, so texts and the drawing are read
        // from a real layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== " + name);
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // screenshotDir defaults to target; the directory must already exist, since
        // FileOutputStream doesn't create it.
        String file = System.getProperty("screenshotDir", "target") + "/screen-" + screen + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }

    private static void printTexts(View view) {
        // A view that isn't VISIBLE is skipped with its whole subtree, so only what shows is
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null and empty texts print nothing.
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, so texts print in layout tree order.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
