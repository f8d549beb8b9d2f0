/*
 * Turns a Lab colour into 8-bit sRGB in three steps: Lab to XYZ scaled by the D65 white, XYZ
 * through a linear matrix to linear RGB, then each channel is gamma-encoded and clamped; the class
 * keeps no state and is used through INSTANCE.
 */
package com.zalbevia.pico.color;

/**
 * Converts CIELAB (D65 white point) to gamma-encoded sRGB, clamping colours outside the gamut.
 */
public final class ColorConverter {
    public static final ColorConverter INSTANCE = new ColorConverter();

    // D65 reference white
    private static final double XN = 0.95047;
    private static final double YN = 1.0;
    private static final double ZN = 1.08883;

    private ColorConverter() {
    }

    public RgbColor labToRgb(LabColor lab) {
        // Example: L=100 with a=b=0 gives fx=fy=fz=1, so XYZ equals the white point and each
        // channel comes out at about 1.0, which encodes to 255.
        double fy = (lab.l + 16.0) / 116.0;
        double fx = fy + lab.a / 500.0;
        double fz = fy - lab.b / 200.0;
        double x = XN * labInverse(fx);
        double y = YN * labInverse(fy);
        double z = ZN * labInverse(fz);

        double r = 3.2404542 * x - 1.5371385 * y - 0.4985314 * z;
        double g = -0.9692660 * x + 1.8760108 * y + 0.0415560 * z;
        double b = 0.0556434 * x - 0.2040259 * y + 1.0572252 * z;
        return new RgbColor(encode(r), encode(g), encode(b));
    }

    private static double labInverse(double t) {
        double delta = 6.0 / 29.0;
        // Above 6/29 the cube applies; below it a straight line takes over, which reaches 0 at
        // t=4/29, the value L=0 produces.
        return t > delta ? t * t * t : 3 * delta * delta * (t - 4.0 / 29.0);
    }

    private static int encode(double linear) {
        double c = linear <= 0.0031308 ? 12.92 * linear : 1.055 * Math.pow(linear, 1 / 2.4) - 0.055;
        // A negative linear value gives a negative c, so the clamp turns it into 0.
        return (int) Math.round(Math.min(Math.max(c, 0), 1) * 255);
    }
}
