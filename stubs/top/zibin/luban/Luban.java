/*
 * Replacement for Luban (top.zibin:Luban), which is not served by the package registries reachable
 * here. It really compresses: each loaded image in turn, decoded smaller and re-encoded as JPEG.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image compression. Files at most ignoreBy KB, or rejected by the filter, are returned as they
 * are. Others are decoded so the long side is at most {@link #MAX_SIDE} px (power-of-two sampling,
 * then scaling), turned upright from their EXIF orientation and written as JPEG quality
 * {@link #QUALITY} under a new name in the target dir.
 */
public class Luban {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 75;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Settings of one compression; {@link #launch} runs it. */
    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreBy = 100;
        private String targetDir;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        /** Files of at most this many KB are not compressed. */
        public Builder ignoreBy(int kb) {
            this.ignoreBy = kb;
            return this;
        }

        /** Where compressed files go; the app's cache dir when not set. */
        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * For each loaded image in order: onStart on the main thread, compression on one worker
         * thread, then onSuccess or onError on the main thread.
         */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                for (String path : paths) {
                    main.post(listener::onStart);
                    try {
                        File result = compress(path);
                        main.post(() -> listener.onSuccess(result));
                    } catch (Throwable e) {
                        main.post(() -> listener.onError(e));
                    }
                }
            }, "Luban").start();
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            if (!source.isFile()) {
                throw new FileNotFoundException(path);
            }
            if ((filter != null && !filter.apply(path)) || source.length() <= ignoreBy * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(path, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(path, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + path);
            }

            Matrix matrix = new Matrix();
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);
            matrix.postRotate(degrees(path));
            Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getAbsolutePath());
            dir.mkdirs();
            File target = new File(dir, "luban_" + System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + ".jpg");
            try (OutputStream stream = new FileOutputStream(target)) {
                out.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                if (out != bitmap) {
                    out.recycle();
                }
                bitmap.recycle();
            }
            return target;
        }

        /**
         * Decodes from a stream the method opens and closes itself (BitmapFactory.decodeFile closes
         * through libcore, which Robolectric on a modern JDK cannot follow).
         */
        private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
            try (InputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }

        /** Rotation that makes the picture upright, from its EXIF orientation. */
        private static int degrees(String path) throws IOException {
            int orientation;
            try (InputStream in = new FileInputStream(path)) {
                orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        }
    }
}
