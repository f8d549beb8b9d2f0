package com.zalbevia.pico.settings;

/**
 * Settings of a scan.
 */
public final class ScanSettings {
    /**
     * How many scans are averaged into one colour.
     */
    public enum AverageMode {
        None(1),
        Average3(3),
        Average5(5);

        private final int scanCount;

        AverageMode(int scanCount) {
            this.scanCount = scanCount;
        }

        public int getScanCount() {
            return scanCount;
        }
    }

    private ScanSettings() {
    }
}
