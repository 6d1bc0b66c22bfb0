/*
 * Robolectric tests for the barcode scanning path. Camera frames built from raw Y, U and V planes
 * go through a CommonAnalyzer subclass, which hands each InputImage either to BarcodeDecoder or to
 * a pending task the test controls. Results reach a listener that records every success and
 * failure in one shared list. The await helper polls that list while draining the main looper, so
 * callbacks posted there can run. The tests cover decoding a generated QR code, the failure each
 * process overload gives for an empty scan, getBarcode's matching rules, and the NV21 byte layout
 * with frames dropped while a detection is pending.
 */
package com.king.mlkit.vision;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Looper;
import androidx.camera.core.*;
import com.google.android.gms.tasks.*;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.analyze.Analyzer;
import com.king.mlkit.vision.barcode.BarcodeDecoder;
import com.king.mlkit.vision.common.analyze.CommonAnalyzer;
import java.nio.ByteBuffer;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BarcodeLibraryTest {
    /**
     * Vector is synchronized, so callbacks on other threads can append while await reads the size.
     */
    private final List<Object> events = new Vector<>();

    /**
     * One listener shape serves every test: a success stores its result, and a failure stores the
     * exception or the marker "none" when the exception is null, which is how a null failure is
     * told apart.
     */
    private <T> Analyzer.OnAnalyzeListener<T> listener() {
        return new Analyzer.OnAnalyzeListener<T>() {
            public void onSuccess(T r) { events.add(r); }
            public void onFailure(Exception e) { events.add(e == null ? "none" : e); }
        };
    }

    /**
     * Polls up to 300 times, 10 ms apart (about 3 s), idling the main looper each round. It then
     * requires exactly n events, so more events than expected also fail.
     */
    private void await(int n) throws Exception {
        for (int i = 0; i < 300 && events.size() < n; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, events.size());
    }

    /**
     * Plane order is Y, U, V, so the parameter order (y, v, u) is swapped when building the array.
     * Y uses row stride ys and pixel stride 1; both chroma planes use row stride w and pixel
     * stride 2, as interleaved chroma does.
     */
    private static ImageProxy frame(int w, int h, int ys, byte[] y, byte[] v, byte[] u) {
        ImageProxy.PlaneProxy[] planes = {plane(y, ys, 1), plane(u, w, 2), plane(v, w, 2)};
        return new ImageProxy() {
            public int getWidth() { return w; }
            public int getHeight() { return h; }
            public ImageInfo getImageInfo() { return () -> 0; }
            public PlaneProxy[] getPlanes() { return planes; }
        };
    }

    private static ImageProxy.PlaneProxy plane(byte[] b, int rs, int ps) {
        return new ImageProxy.PlaneProxy() {
            // Each read wraps the array afresh, so the buffer position starts at zero every time.
            public ByteBuffer getBuffer() { return ByteBuffer.wrap(b); }
            public int getRowStride() { return rs; }
            public int getPixelStride() { return ps; }
        };
    }

    /**
     * Records every image it is given. While next is set, each detection returns a new pending
     * task that the test completes by hand; otherwise it runs the real BarcodeDecoder.
     */
    private static class Scan extends CommonAnalyzer<List<Barcode>> {
        final List<InputImage> seen = new ArrayList<>();
        TaskCompletionSource<List<Barcode>> next;

        protected Task<List<Barcode>> detectInImage(InputImage image) {
            seen.add(image);
            // Reassigning next on each call means scan.next always refers to the task of the
            // latest accepted frame.
            return next != null ? (next = new TaskCompletionSource<>()).getTask() : BarcodeDecoder.process(image);
        }
    }

    /** A YUV frame with a QR code is decoded by a CommonAnalyzer using BarcodeDecoder. */
    @Test
    public void analyzerFindsQrCode() throws Exception {
        // A stride of 176 is wider than the 160-pixel width, so each Y row carries 16 padding
        // bytes that the analyzer has to skip.
        int w = 160, h = 120, stride = 176;
        var m = new QRCodeWriter().encode("LOAD-2024", BarcodeFormat.QR_CODE, h, h);
        byte[] y = new byte[stride * h];
        for (int r = 0; r < h; r++)
            for (int c = 0; c < stride; c++) y[r * stride + c] = (byte) (c < h && m.get(c, r) ? 0 : 255);
        // Both chroma planes share one zeroed array. With pixel stride 2 and row stride 160, the
        // last sample is at 59*160 + 79*2 = 9598, so 9599 bytes is just enough.
        byte[] chroma = new byte[w * h / 2 - 1];
        new Scan().analyze(frame(w, h, stride, y, chroma, chroma), listener());
        await(1);
        assertEquals("LOAD-2024", ((AnalyzeResult<List<Barcode>>) events.get(0)).getResult().get(0).getRawValue());
    }

    /** Listener overloads turn an empty scan into onFailure(null). */
    @Test
    public void emptyScanIsFailureNull() throws Exception {
        // A blank 60x60 bitmap holds no code, so all four overloads are expected to report a
        // failure with a null exception.
        Bitmap blank = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        InputImage image = BarcodeDecoder.fromBitmap(blank);
        BarcodeDecoder.process(blank, listener());
        // Runnable::run is a direct executor, so the callback runs on the thread that completes
        // the task.
        BarcodeDecoder.process(blank, Runnable::run, listener());
        BarcodeDecoder.process(image, listener());
        BarcodeDecoder.process(image, Runnable::run, listener());
        await(4);
        assertEquals(Arrays.asList("none", "none", "none", "none"), events);
    }

    /** getBarcode: whole match, first match wins, else the default. */
    @Test
    public void getBarcodeRules() {
        List<Barcode> list = Arrays.asList(new Barcode("a1", 0), new Barcode("123", 0), new Barcode("456", 0));
        // The match must cover the whole value: "\\d+" rejects a1 and takes 123, the first full
        // match in list order, over 456.
        assertEquals("123", BarcodeDecoder.getBarcode(list, "\\d+", false).getRawValue());
        // "\\d" matches one digit only, so no value matches whole, and with the flag false the
        // result is null.
        assertNull(BarcodeDecoder.getBarcode(list, "\\d", false));
        // With the flag true, a miss falls back to the first barcode.
        assertEquals("a1", BarcodeDecoder.getBarcode(list, "\\d", true).getRawValue());
        assertEquals("a1", BarcodeDecoder.getBarcode(list, null, true).getRawValue());
        // An empty list gives null even with the fallback on.
        assertNull(BarcodeDecoder.getBarcode(new ArrayList<>(), null, true));
    }

    /** NV21 layout with row padding; a frame while the buffer is out is dropped. */
    @Test
    public void analyzerLayoutAndSingleBuffer() throws Exception {
        // A 4x4 frame with Y row stride 6: each row is 4 pixels plus 2 padding bytes, and the last
        // row has no padding, so 3*6 + 4 = 22 bytes.
        byte[] y = {1, 2, 3, 4, 0, 0, 5, 6, 7, 8, 0, 0, 9, 10, 11, 12, 0, 0, 13, 14, 15, 16};
        // A 2x2 chroma grid at pixel stride 2 and row stride 4 puts samples at indices 0, 2, 4 and
        // 6; the zeros between them are skipped.
        byte[] v = {21, 0, 22, 0, 23, 0, 24};
        byte[] u = {31, 0, 32, 0, 33, 0, 34};
        var f = frame(4, 4, 6, y, v, u);
        var scan = new Scan();
        // Setting next makes detections stay pending until the test completes them.
        scan.next = new TaskCompletionSource<>();
        scan.analyze(f, listener());
        byte[] first = scan.seen.get(0).getByteBuffer().array();
        // The expected NV21 is the 16 luma bytes with padding removed, then V and U interleaved V
        // first: 4*4*3/2 = 24 bytes.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 21, 31, 22, 32, 23, 33, 24, 34}, first);
        // This frame arrives while the first detection is pending, and the test expects it to be
        // dropped: no new image is recorded.
        scan.analyze(f, listener());
        assertEquals(1, scan.seen.size());
        // Completing with an empty list produces one event and frees the analyzer for the next
        // frame.
        scan.next.setResult(new ArrayList<>());
        await(1);
        scan.analyze(f, listener());
        // The third frame was accepted, and its task now completes with one barcode.
        scan.next.setResult(Arrays.asList(new Barcode("x", 0)));
        await(2);
        scan.analyze(f, listener());
        assertEquals(3, scan.seen.size());
        // The test expects the third image to be backed by a different array than the first.
        assertNotSame(first, scan.seen.get(2).getByteBuffer().array());
    }
}
