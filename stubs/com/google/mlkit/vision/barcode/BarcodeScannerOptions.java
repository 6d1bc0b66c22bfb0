// Replacement for ML Kit's BarcodeScannerOptions (ML Kit's decoder is Android-native and cannot
// load on the JVM; decoding is done by ZXing in BarcodeScanner).
package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The set of formats a scanner looks for, as an OR of Barcode.FORMAT_* bits (0 = all formats).
 */
public class BarcodeScannerOptions {

    /** Marks an int as one of the Barcode.FORMAT_* constants. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BarcodeFormat {
    }

    private final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    /** OR of the requested format bits; {@link Barcode#FORMAT_ALL_FORMATS} means every format. */
    public int getFormats() {
        return formats;
    }

    public static class Builder {
        private int formats = Barcode.FORMAT_ALL_FORMATS;

        public Builder setBarcodeFormats(@BarcodeFormat int format, @BarcodeFormat int... moreFormats) {
            formats = format;
            for (int f : moreFormats) {
                formats |= f;
            }
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
