/*
 * Builds each custom display view under Robolectric, drives it through its setters or a touch, and
 * checks either the visibility and text of its children or what it drew. The draw helper lays a
 * view out at a given size and paints it into a bitmap canvas; the ShadowCanvas of that canvas
 * records the round rects and circles drawn, with their paints. PicoButton is placed in an
 * activity, and the looper clock is advanced so that animated state changes finish before its
 * layers are read.
 */
package com.zalbevia.pico.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.color.ColorConverter;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.color.RgbColor;
import com.zalbevia.pico.settings.ScanSettings.AverageMode;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.List;

/** The display controls. */
@RunWith(RobolectricTestRunner.class)
public class DisplayViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ShadowCanvas draw(View view, int width, int height) {
        // Layout comes before drawing so the view has its size. Each call uses a new canvas, so
        // the shadow's counts cover that one draw only.
        view.layout(0, 0, width, height);
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void progressViewShowsEitherProgressOrOneKindOfMessage() {
        ProgressView view = new ProgressView(context, Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Nothing here").build());
        // The android:text attribute becomes the message label's text.
        assertEquals("Nothing here", text(view, R.id.lblMessage));

        view.showMessage();
        assertEquals(View.VISIBLE, view.findViewById(R.id.layMessage).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());
        view.setImageMessage(R.drawable.ic_no_items_search);
        assertEquals(View.GONE, view.findViewById(R.id.lblMessage).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.imgMessage).getVisibility());
        view.setMessage(R.string.no_results);
        assertEquals(View.VISIBLE, view.findViewById(R.id.lblMessage).getVisibility());
        // An image message hides the text label and a text message hides the image, so only one
        // kind shows at a time.
        assertEquals(View.GONE, view.findViewById(R.id.imgMessage).getVisibility());
        // Showing progress hides the whole message layout again.
        view.showProgress();
        assertEquals(View.GONE, view.findViewById(R.id.layMessage).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void roundedLayoutPaintsItsAttributesDarkensWhilePressedAndReportsTaps() {
        RoundedLayout layout = new RoundedLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rl_fillColor, "#FF336699").addAttribute(R.attr.rl_radius, "12px").build());
        int[] clicks = {0};
        layout.setOnClickListener(v -> clicks[0]++);

        ShadowCanvas idle = draw(layout, 100, 40);
        // At rest, one round rect is drawn, in the fill colour and with the attribute's radius.
        assertEquals(1, idle.getRoundRectPaintHistoryCount());
        assertEquals(12f, idle.getDrawnRoundRect(0).rx, 0f);
        assertEquals(0xFF336699, idle.getDrawnRoundRect(0).paint.getColor());

        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // While pressed, a second round rect is drawn over the fill.
        assertEquals(2, draw(layout, 100, 40).getRoundRectPaintHistoryCount());
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Down and then up at the same point 50 ms later is a tap: the click listener fires once
        // and the extra layer is gone.
        assertEquals(1, clicks[0]);
        assertEquals(1, draw(layout, 100, 40).getRoundRectPaintHistoryCount());
    }

    @Test
    public void picoButtonShowsExactlyOneLayerPerState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PicoButton button = new PicoButton(activity, Robolectric.buildAttributeSet().build());
        // Attached, so that the animated changes run.
        activity.setContentView(button);
        // The layers are listed in ButtonState order; layer i is expected to be visible exactly
        // for the state whose ordinal is i.
        View[] layers = { button.findViewById(R.id.lblDisconnected), button.findViewById(R.id.lblReady),
                button.findViewById(R.id.lblSliderClosed), button.findViewById(R.id.layScanning) };
        CircleCard card = button.findViewById(R.id.card);

        PicoButton.ButtonState[] states = PicoButton.ButtonState.values();
        for (boolean animated : new boolean[] { false, true }) {
            for (PicoButton.ButtonState state : states) {
                button.setState(state, animated);
                // Every state is set both at once and animated; one second of looper time lets any
                // animation end before the alphas are read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                for (int i = 0; i < layers.length; i++)
                    assertEquals(state + " layer " + i, i == state.ordinal() ? 1f : 0f, layers[i].getAlpha(), 0f);
                int white = state == PicoButton.ButtonState.Disconnected ? Color.WHITE : Color.BLACK;
                // The card is white only when disconnected, and black in every other state.
                assertEquals(white, card.getCardBackgroundColor().getDefaultColor());
            }
        }
    }

    @Test
    public void scansBufferFollowsTheAverageModeAndShowsScans() {
        ScansBufferView view = new ScansBufferView(context, Robolectric.buildAttributeSet().build());
        View first = view.findViewById(R.id.scanView1), last = view.findViewById(R.id.scanView5);
        // The buffer stays hidden until an average mode is set.
        assertEquals(View.GONE, view.getVisibility());

        view.setAverageMode(AverageMode.Average3);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, last.getVisibility());
        // Average3 shows the buffer but hides the fifth dot and space4.
        assertEquals(View.GONE, view.findViewById(R.id.space4).getVisibility());

        view.setAverageMode(AverageMode.Average5);
        assertEquals(View.VISIBLE, last.getVisibility());
        assertEquals(18, last.getLayoutParams().width);
        // Average5 shows all five dots, each 18 by 18 in its layout params.
        assertEquals(18, first.getLayoutParams().height);

        LabColor lab = new LabColor(60, 30, -20);
        RgbColor rgb = ColorConverter.INSTANCE.labToRgb(lab);
        view.setScans(List.of(lab));
        ShadowCanvas scanned = draw(first, 18, 18);
        // A slot holding a scan is filled with the RGB that ColorConverter gives for its Lab
        // colour.
        assertEquals(Color.rgb(rgb.red, rgb.green, rgb.blue), scanned.getDrawnCircle(0).paint.getColor());
        ShadowCanvas empty = draw(view.findViewById(R.id.scanView2), 18, 18);
        assertEquals(Color.TRANSPARENT, empty.getDrawnCircle(0).paint.getColor());
        // A slot without a scan draws a transparent fill and then a white circle, the second draw
        // call.
        assertEquals(Color.WHITE, empty.getDrawnCircle(1).paint.getColor());
    }

    @Test
    public void colorDetailsShowTheSwatchOrNoColorAndReportCircleClicks() {
        ColorDetailsView view = new ColorDetailsView(context, Robolectric.buildAttributeSet().build());
        Swatch[] clicked = { null };
        // Records the swatch passed to the circle listener.
        view.setOnCircleClickListener(swatch -> clicked[0] = swatch);
        Swatch swatch = new OfficialSwatch(new LabColor(40, 10, 10), "Moss", "S-12", "4", "Earth", "Soil");

        view.setSwatch(swatch);
        assertEquals("Moss", text(view, R.id.lblColorTitle));
        assertEquals("S-12", text(view, R.id.lblColorSubtitle));
        assertEquals(View.VISIBLE, view.findViewById(R.id.lblColorSubtitle).getVisibility());
        // The dot is filled with the swatch's sRgb colour.
        assertEquals(swatch.sRgb(), draw(view.findViewById(R.id.dotColor), 40, 40).getDrawnCircle(0).paint.getColor());
        view.findViewById(R.id.dotColor).performClick();
        // The circle listener gets the very swatch object that was set.
        assertSame(swatch, clicked[0]);

        view.setSwatch(null);
        assertEquals(context.getString(R.string.no_color), text(view, R.id.lblColorTitle));
        // A null swatch shows the no-colour text and hides the subtitle.
        assertEquals(View.GONE, view.findViewById(R.id.lblColorSubtitle).getVisibility());
    }
}
