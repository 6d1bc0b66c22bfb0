// Replacement for ML Kit's com.google.mlkit.vision.common.InputImage (ML Kit's decoder is
// Android-native and cannot load on the JVM; decoding is done by ZXing in BarcodeScanner).
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * An image to scan: either a Bitmap or an NV21 byte array, with its size and the clockwise
 * rotation that makes it upright.
 */
public class InputImage {
    public static final int IMAGE_FORMAT_BITMAP = -1;
    public static final int IMAGE_FORMAT_NV21 = 17;

    private final Bitmap bitmap;
    private final byte[] bytes;
    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final int format;

    private InputImage(Bitmap bitmap, byte[] bytes, int width, int height, int rotationDegrees, int format) {
        this.bitmap = bitmap;
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.format = format;
    }

    /** Loads the picture behind the uri through the ContentResolver. */
    @NonNull
    public static InputImage fromFilePath(@NonNull Context context, @NonNull Uri uri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + uri);
        }
        return fromBitmap(bitmap, 0);
    }

    @NonNull
    public static InputImage fromBitmap(@NonNull Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees, IMAGE_FORMAT_BITMAP);
    }

    /** Only {@link #IMAGE_FORMAT_NV21} is read (its luma plane). */
    @NonNull
    public static InputImage fromByteArray(@NonNull byte[] byteArray, int width, int height, int rotationDegrees, int format) {
        return new InputImage(null, byteArray, width, height, rotationDegrees, format);
    }

    @Nullable
    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    @Nullable
    public ByteBuffer getByteBuffer() {
        return bytes == null ? null : ByteBuffer.wrap(bytes);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getFormat() {
        return format;
    }
}
