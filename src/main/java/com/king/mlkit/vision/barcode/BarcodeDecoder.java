package com.king.mlkit.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.king.camera.scan.analyze.Analyzer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

/**
 * <pre>
 *     desc   : ML Kit Barcode Compat 工具类
 * </pre>
 */
public class BarcodeDecoder {

    /**
     * Throwing here blocks instantiation even through reflection. The class exposes static helpers
     * only.
     */
    private BarcodeDecoder() {
        throw new AssertionError();
    }


    /**
     * Creates an {@link InputImage} from a {@link Uri}.
     *
     * @param context the application context used to load the image data.
     * @param uri     The URI of the image data.
     * @return the {@link InputImage} created from a URI.
     * @throws IOException if the image data failed to be loaded into the {@link InputImage}.
     */
    @NonNull
    public static InputImage fromFilePath(@NonNull Context context, @NonNull Uri uri) throws IOException {
        return InputImage.fromFilePath(context, uri);
    }

    /**
     * 将Bitmap转成InputImage
     *
     * @param bitmap the bitmap.
     * @return the {@link InputImage} created from a Bitmap.
     * @see #fromBitmap(Bitmap, int)  {@code rotationDegrees} = 0
     */
    @NonNull
    public static InputImage fromBitmap(@NonNull Bitmap bitmap) {
        // Rotation 0 treats the bitmap as already upright. Every Bitmap-based process overload
        // goes through this, so a rotated bitmap must be turned upright by the caller first, or
        // passed in through the InputImage overloads.
        return InputImage.fromBitmap(bitmap, 0);
    }


    /**
     * 将Bitmap转成InputImage
     *
     * @param bitmap          the bitmap.
     * @param rotationDegrees 旋转角度，仅支持0, 90, 180, 270.
     * @return the {@link InputImage} created from a Bitmap.
     */
    @NonNull
    public static InputImage fromBitmap(@NonNull Bitmap bitmap, int rotationDegrees) {
        return InputImage.fromBitmap(bitmap, rotationDegrees);
    }


    /**
     * 处理Bitmap数据
     *
     * @param bitmap   Bitmap
     * @param listener OnAnalyzeListener
     * @param format   条码的格式
     * @param formats  更多的条码格式
     * @return Task
     * @throws NullPointerException when {@code bitmap} is null.
     * @see #process(InputImage, Analyzer.OnAnalyzeListener, int, int...)
     */
    @MainThread
    @NonNull
    public static Task<List<Barcode>> process(@NonNull Bitmap bitmap, @Nullable Analyzer.OnAnalyzeListener<List<Barcode>> listener, @BarcodeScannerOptions.BarcodeFormat int format, @BarcodeScannerOptions.BarcodeFormat int... formats) {
        // The bitmap is wrapped with rotation 0 before scanning.
        return process(fromBitmap(bitmap), listener, format, formats);
    }

    /**
     * 处理Bitmap数据
     *
     * @param bitmap   Bitmap
     * @param listener OnAnalyzeListener
     * @return Task
     * @throws NullPointerException when {@code bitmap} is null.
     * @see #process(Bitmap, Analyzer.OnAnalyzeListener, int, int...) {@code format} = {@link Barcode#FORMAT_ALL_FORMATS} {@code formats}= {}
     */
    @MainThread
    @NonNull
    public static Task<List<Barcode>> process(@NonNull Bitmap bitmap, @Nullable Analyzer.OnAnalyzeListener<List<Barcode>> listener) {
        // Scans for every barcode format, with no extra formats.
        return process(bitmap, listener, Barcode.FORMAT_ALL_FORMATS);
    }

    /**
     * 处理Bitmap数据
     *
     * @param bitmap   Bitmap
     * @param executor 指定某一个线程池来执行
     * @param listener OnAnalyzeListener
     * @param format   条码的格式
     * @param formats  更多的条码格式
     * @return Task
     * @throws NullPointerException when {@code bitmap} or {@code executor} is null.
     */
    @Nullable
    public static Task<List<Barcode>> process(@NonNull Bitmap bitmap, @NonNull Executor executor, @Nullable Analyzer.OnAnalyzeListener<List<Barcode>> listener, @BarcodeScannerOptions.BarcodeFormat int format, @BarcodeScannerOptions.BarcodeFormat int... formats) {
        // format is the one required format and formats adds more. Passing FORMAT_ALL_FORMATS as
        // format enables every type.
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(format, formats)
                .build();

        // A new client with these options is obtained on every call, and closed after its scan.
        BarcodeScanner barcodeScanner = BarcodeScanning.getClient(options);

        Task<List<Barcode>> task = barcodeScanner.process(fromBitmap(bitmap));
        task.addOnCompleteListener(t -> barcodeScanner.close());
        // Both callbacks are dispatched on the given executor, so the listener runs on that
        // executor's thread.
        task.addOnSuccessListener(executor, barcodes -> {
                    if (listener != null) {
                        //noinspection ConstantConditions
                        if (barcodes == null || barcodes.isEmpty()) {
                            // A successful scan that finds nothing is reported as onFailure(null).
                            // The listener must accept a null exception and read it as "no
                            // barcode".
                            listener.onFailure(null);
                        } else {
                            listener.onSuccess(barcodes);
                        }
                    }
                })
                .addOnFailureListener(executor, e -> {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                });
        // This is the same task the listeners were added to. Callers who add their own listeners
        // get the raw result, which can be an empty list.
        return task;
    }

    /**
     * 处理Bitmap数据
     *
     * @param bitmap   Bitmap
     * @param executor 指定某一个线程池来执行
     * @param listener OnAnalyzeListener
     * @return Task
     * @throws NullPointerException when {@code bitmap} or {@code executor} is null.
     * @see #process(Bitmap, Executor, Analyzer.OnAnalyzeListener, int, int...) {@code format} = {@link Barcode#FORMAT_ALL_FORMATS} {@code formats}= {}
     */
    @Nullable
    public static Task<List<Barcode>> process(@NonNull Bitmap bitmap, @NonNull Executor executor, @Nullable Analyzer.OnAnalyzeListener<List<Barcode>> listener) {
        // Same as the full overload, with every barcode format enabled.
        return process(bitmap, executor, listener, Barcode.FORMAT_ALL_FORMATS);
    }


    /**
     * 处理Bitmap数据
     *
     * @throws NullPointerException if argument {@code bitmap} is null.
     * @see #process(InputImage)
     */
    @NonNull
    public static Task<List<Barcode>> process(@NonNull Bitmap bitmap) {
        return process(fromBitmap(bitmap));
    }

    /**
     * 处理图片
     *
     * @throws NullPointerException if argument {@code bitmap} or {@code options} is null.
     * @see #process(InputImage, BarcodeScannerOptions)
     */
    @NonNull
    public static Task<List<Barcode>> process(@NonNull Bitmap bitmap, @NonNull BarcodeScannerOptions options) {
        return process(fromBitmap(bitmap), options);
    }

    /**
     * 处理图片
     *
     * @throws NullPointerException if argument {@code bitmap} is null.
     * @see #process(InputImage, int, int...)
     */
    @NonNull
    public static Task<List<Barcode>> process(@NonNull Bitmap bitmap, @BarcodeScannerOptions.BarcodeFormat int format, @BarcodeScannerOptions.BarcodeFormat int... formats) {
        return process(fromBitmap(bitmap), format, formats);
    }

    // InputImage
    /////////////////////////////////////////////////////////////

    /**
     * 处理InputImage
     *
     * @param image    InputImage
     * @param listener OnAnalyzeListener
     * @param format   条码的格式。
     * @param formats  更多的条码格式。
     * @return Task
     * @throws NullPointerException when {@code image} is null.
     */
    @MainThread
    @NonNull
    public static Task<List<Barcode>> process(@NonNull InputImage image, @Nullable Analyzer.OnAnalyzeListener<List<Barcode>> listener, @BarcodeScannerOptions.BarcodeFormat int format, @BarcodeScannerOptions.BarcodeFormat int... formats) {
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(format, formats)
                .build();

        BarcodeScanner barcodeScanner = BarcodeScanning.getClient(options);

        Task<List<Barcode>> task = barcodeScanner.process(image);
        task.addOnCompleteListener(t -> barcodeScanner.close());
        // No executor is passed here. Tasks then run the listeners on the main thread, which is
        // why these overloads are marked @MainThread.
        task.addOnSuccessListener(barcodes -> {
                    if (listener != null) {
                        //noinspection ConstantConditions
                        if (barcodes == null || barcodes.isEmpty()) {
                            // An empty result is turned into a failure with a null exception, the
                            // same as in the executor variants.
                            listener.onFailure(null);
                        } else {
                            listener.onSuccess(barcodes);
                        }
                    }
                })
                .addOnFailureListener(e -> {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                });
        return task;
    }

    /**
     * 处理InputImage
     *
     * @param image    InputImage
     * @param listener OnAnalyzeListener
     * @return Task
     * @throws NullPointerException when {@code image} is null.
     * @see #process(InputImage, Analyzer.OnAnalyzeListener, int, int...) {@code format} = {@link Barcode#FORMAT_ALL_FORMATS} {@code formats}= {}
     */
    @MainThread
    @NonNull
    public static Task<List<Barcode>> process(@NonNull InputImage image, @Nullable Analyzer.OnAnalyzeListener<List<Barcode>> listener) {
        // Defaults to scanning all formats.
        return process(image, listener, Barcode.FORMAT_ALL_FORMATS);
    }

    /**
     * 处理InputImage
     *
     * @param image    InputImage
     * @param executor 指定某一个线程池来执行
     * @param listener OnAnalyzeListener
     * @param format   条码的格式。
     * @param formats  更多的条码格式。
     * @throws NullPointerException when {@code image} or {@code executor} is null.
     */
    @NonNull
    public static Task<List<Barcode>> process(@NonNull InputImage image, @NonNull Executor executor, @Nullable Analyzer.OnAnalyzeListener<List<Barcode>> listener, @BarcodeScannerOptions.BarcodeFormat int format, @BarcodeScannerOptions.BarcodeFormat int... formats) {
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(format, formats)
                .build();

        BarcodeScanner barcodeScanner = BarcodeScanning.getClient(options);

        Task<List<Barcode>> task = barcodeScanner.process(image);
        task.addOnCompleteListener(t -> barcodeScanner.close());
        // The listener runs on the caller's executor rather than the main thread.
        task.addOnSuccessListener(executor, barcodes -> {
                    if (listener != null) {
                        //noinspection ConstantConditions
                        if (barcodes == null || barcodes.isEmpty()) {
                            // An empty result becomes onFailure(null), so the listener sees either
                            // barcodes that are not empty or a failure.
                            listener.onFailure(null);
                        } else {
                            listener.onSuccess(barcodes);
                        }
                    }
                })
                .addOnFailureListener(executor, e -> {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                });
        return task;
    }

    /**
     * 处理InputImage
     *
     * @param image    InputImage
     * @param executor 指定某一个线程池来执行
     * @param listener OnAnalyzeListener
     * @return Task
     * @throws NullPointerException when {@code image} or {@code executor} is null.
     * @see #process(InputImage, Executor, Analyzer.OnAnalyzeListener, int, int...) {@code format} = {@link Barcode#FORMAT_ALL_FORMATS} {@code formats}= {}
     */
    @NonNull
    public static Task<List<Barcode>> process(@NonNull InputImage image, @NonNull Executor executor, @Nullable Analyzer.OnAnalyzeListener<List<Barcode>> listener) {
        return process(image, executor, listener, Barcode.FORMAT_ALL_FORMATS);
    }


    /**
     * 处理InputImage
     *
     * @throws NullPointerException if the argument {@code image} is null.
     * @see #process(InputImage, BarcodeScannerOptions)
     */
    @NonNull
    public static Task<List<Barcode>> process(@NonNull InputImage image) {
        // The client with default options scans all formats. No listener is involved, so an empty
        // list reaches the caller unchanged.
        BarcodeScanner barcodeScanner = BarcodeScanning.getClient();
        return barcodeScanner.process(image).addOnCompleteListener(t -> barcodeScanner.close());
    }

    /**
     * 处理图片
     *
     * @throws NullPointerException if any arguments is null.
     */
    @NonNull
    public static Task<List<Barcode>> process(@NonNull InputImage image, @NonNull BarcodeScannerOptions options) {
        // The caller's options decide which formats are scanned.
        BarcodeScanner barcodeScanner = BarcodeScanning.getClient(options);
        return barcodeScanner.process(image).addOnCompleteListener(t -> barcodeScanner.close());
    }

    /**
     * 处理图片
     *
     * @param image   InputImage
     * @param format  条码的格式。
     * @param formats 更多的条码格式。
     * @throws NullPointerException when {@code image} is null.
     */
    @NonNull
    public static Task<List<Barcode>> process(@NonNull InputImage image, @BarcodeScannerOptions.BarcodeFormat int format, @BarcodeScannerOptions.BarcodeFormat int... formats) {
        // Unlike the listener variants, an empty result is returned as is and never turned into a
        // failure.
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(format, formats)
                .build();
        BarcodeScanner barcodeScanner = BarcodeScanning.getClient(options);
        return barcodeScanner.process(image).addOnCompleteListener(t -> barcodeScanner.close());
    }

    // getBarcode
    //////////////////////////////////////////////////////////////////////

    /**
     * 获取符合{@code regex}格式的条码结果
     *
     * @param barcodes      条码结果集
     * @param regex         正则表达式，为空时不进行匹配
     * @param defaultResult 没有匹配成功时的默认结果，{@code true} 表示默认结果是barcodes的第一个。
     * @return 返回第一个符合{@code regex}格式的结果，没有匹配时返回默认结果或null
     */
    @Nullable
    public static Barcode getBarcode(@Nullable List<Barcode> barcodes, @Nullable String regex, boolean defaultResult) {
        // A null or empty list returns null whatever defaultResult is.
        if (barcodes == null || barcodes.isEmpty()) {
            return null;
        }
        // A null or empty regex skips matching entirely, so only defaultResult decides the result.
        if (!TextUtils.isEmpty(regex)) {
            for (Barcode barcode : barcodes) {
                String barcodeValue = barcode.getRawValue();
                // Pattern.matches needs the whole raw value to match, not a substring. An invalid
                // regex throws PatternSyntaxException. Order matters, because the first match in
                // list order wins. A barcode without a raw value is skipped.
                if (barcodeValue != null && Pattern.matches(regex, barcodeValue)) {
                    return barcode;
                }
            }
        }
        // Example: for raw values ["123", "abc"] with regex "\\d+", "123" is returned above. With
        // regex "x", defaultResult true returns "123" and false returns null.
        return defaultResult ? barcodes.get(0) : null;
    }

}
