// Replacement for ML Kit's BarcodeScanner: ML Kit's decoder is Android-native and cannot load on
// the JVM, so decoding is handed to ZXing core.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes an InputImage on a worker thread with ZXing, limited to the options' formats. The task
 * succeeds with every code found, or with an empty list when there is none.
 */
public class BarcodeScanner {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "barcode-scanner");
        t.setDaemon(true);
        return t;
    });

    // ML Kit format bits and the matching ZXing formats, index by index.
    private static final int[] MLKIT_FORMATS = {Barcode.FORMAT_CODE_128, Barcode.FORMAT_CODE_39,
            Barcode.FORMAT_CODE_93, Barcode.FORMAT_CODABAR, Barcode.FORMAT_DATA_MATRIX, Barcode.FORMAT_EAN_13,
            Barcode.FORMAT_EAN_8, Barcode.FORMAT_ITF, Barcode.FORMAT_QR_CODE, Barcode.FORMAT_UPC_A,
            Barcode.FORMAT_UPC_E, Barcode.FORMAT_PDF417, Barcode.FORMAT_AZTEC};
    private static final BarcodeFormat[] ZXING_FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    private final BarcodeScannerOptions options;
    private volatile boolean closed;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    /** Listeners added without an executor run on the main thread, as with any Task. */
    @NonNull
    public Task<List<Barcode>> process(@NonNull InputImage image) {
        TaskCompletionSource<List<Barcode>> source = new TaskCompletionSource<>();
        if (closed) {
            source.setException(new IllegalStateException("This detector is already closed!"));
            return source.getTask();
        }
        WORKER.execute(() -> {
            try {
                source.setResult(decode(image));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** Releases the scanner: a later process fails. */
    public void close() {
        closed = true;
    }

    private List<Barcode> decode(InputImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        LuminanceSource luminance;
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            luminance = new RGBLuminanceSource(w, h, pixels);
        } else {
            // Only NV21 byte input is read. ML Kit also accepts YV12 byte arrays, but here any
            // other format throws, and the catch in process turns that into a failed task.
            if (image.getFormat() != InputImage.IMAGE_FORMAT_NV21) {
                throw new IllegalArgumentException("Unsupported image format: " + image.getFormat());
            }
            luminance = new PlanarYUVLuminanceSource(image.getByteBuffer().array(), w, h, 0, 0, w, h, false);
        }
        luminance = rotate(luminance, image.getRotationDegrees());

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, zxingFormats(options.getFormats()));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<Barcode> barcodes = new ArrayList<>();
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(luminance)), hints);
            for (Result result : results) {
                // Only the text and the format are carried over. ML Kit's Barcode also reports a
                // bounding box, corner points and a value type, which this stub never fills.
                barcodes.add(new Barcode(result.getText(), mlkitFormat(result.getBarcodeFormat())));
            }
        } catch (NotFoundException e) {
            // nothing found: an empty list
        }
        return barcodes;
    }

    /** Turns the luma clockwise by the given degrees so the code is upright for 1D readers. */
    private static LuminanceSource rotate(LuminanceSource src, int degrees) {
        // Any degree value is cut down to whole quarter turns here, so 450 gives one turn, -90
        // gives three and 45 gives none. ML Kit's InputImage accepts only 0, 90, 180 and 270 and
        // throws IllegalArgumentException for any other value.
        int turns = ((degrees / 90) % 4 + 4) % 4;
        if (turns == 0) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        byte[] in = src.getMatrix();
        int nw = turns == 2 ? w : h;
        int nh = turns == 2 ? h : w;
        byte[] out = new byte[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx, ny;
                if (turns == 1) {
                    nx = h - 1 - y;
                    ny = x;
                } else if (turns == 2) {
                    nx = w - 1 - x;
                    ny = h - 1 - y;
                } else {
                    nx = y;
                    ny = w - 1 - x;
                }
                out[ny * nw + nx] = in[y * w + x];
            }
        }
        return new PlanarYUVLuminanceSource(out, nw, nh, 0, 0, nw, nh, false);
    }

    private static EnumSet<BarcodeFormat> zxingFormats(int bits) {
        EnumSet<BarcodeFormat> set = EnumSet.noneOf(BarcodeFormat.class);
        for (int i = 0; i < MLKIT_FORMATS.length; i++) {
            if (bits == Barcode.FORMAT_ALL_FORMATS || (bits & MLKIT_FORMATS[i]) != 0) {
                set.add(ZXING_FORMATS[i]);
            }
        }
        return set;
    }

    private static int mlkitFormat(BarcodeFormat format) {
        for (int i = 0; i < ZXING_FORMATS.length; i++) {
            if (ZXING_FORMATS[i] == format) {
                return MLKIT_FORMATS[i];
            }
        }
        return Barcode.FORMAT_UNKNOWN;
    }
}
