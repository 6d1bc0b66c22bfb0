// Replacement for ML Kit's BarcodeScanning (ML Kit's decoder is Android-native and cannot load on
// the JVM; decoding is done by ZXing in BarcodeScanner).
package com.google.mlkit.vision.barcode;

/**
 * Entry point that hands out scanners.
 */
public class BarcodeScanning {

    private BarcodeScanning() {
    }

    /** A scanner for every format. */
    public static BarcodeScanner getClient() {
        return new BarcodeScanner(new BarcodeScannerOptions.Builder().build());
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
