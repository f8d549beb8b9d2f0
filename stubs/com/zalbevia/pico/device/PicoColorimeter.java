package com.zalbevia.pico.device;

import android.os.Handler;
import android.os.Looper;

import com.zalbevia.pico.color.LabColor;

/**
 * Stand-in for the link to the Pico colorimeter, a Bluetooth device that is not rebuilt here. A run
 * (or a test) hands a measurement over with {@link #measure(LabColor)}; it reaches the listener of
 * that moment on the main thread, as a scan from the device would.
 */
public final class PicoColorimeter {
    public interface MeasurementListener {
        void onMeasurement(LabColor lab);
    }

    private static final PicoColorimeter INSTANCE = new PicoColorimeter();

    private MeasurementListener listener;

    private PicoColorimeter() {
    }

    public static PicoColorimeter getInstance() {
        return INSTANCE;
    }

    /** Sets the listener that measurements go to; null clears it. Called on the main thread. */
    public void setListener(MeasurementListener listener) {
        this.listener = listener;
    }

    /** Hands a measurement over; it goes to the listener set when it is delivered, if any. */
    public void measure(LabColor lab) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onMeasurement(lab);
            }
        });
    }
}
