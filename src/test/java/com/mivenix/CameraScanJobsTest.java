/*
 * Robolectric tests for the camera, QR-scan and photo-pick channel calls. Each test sends a call
 * through Harness, drives the screen that call opens, and then checks the JSON reply. The Shot
 * shadow stands in for Camera: a shot yields a real small JPEG, and preview setup can be made to
 * fail. open brings surfaces up by hand, answer hands child-activity results back to MainActivity,
 * and until polls the main looper while background work finishes. Shot.noDisplay is static, so any
 * test that sets it must clear it again.
 */
package com.mivenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.*;
import android.widget.AdapterView;
import com.feisuzhiyun.driver.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScanJobsTest.Shot.class)
public class CameraScanJobsTest {
    @Implements(Camera.class)
    public static class Shot extends ShadowCamera {
        /**
         * While true, every shadowed Camera fails setPreviewDisplay with IOException.
         */
        static boolean noDisplay;

        @Implementation
        protected void setPreviewDisplay(SurfaceHolder holder) {
            // The real method declares IOException but this override does not, so the checked
            // exception is thrown through raise.
            if (noDisplay) Shot.<RuntimeException>raise(new IOException());
        }

        /**
         * Generic rethrow: the cast to E is unchecked and erased, so the caller picks E as
         * RuntimeException and may throw any Throwable without declaring it.
         */
        @SuppressWarnings("unchecked")
        static <E extends Throwable> void raise(Throwable e) throws E {
            throw (E) e;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback r, Camera.PictureCallback jpeg) {
            // Encodes a blank 64×48 bitmap as a JPEG at quality 90 and passes it straight to the
            // jpeg callback on the calling thread. The shutter and raw callbacks are never called.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private final Harness h = new Harness();

    private <T extends Activity> T open(Class<T> cls, Intent intent, int id) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        View v = a.findViewById(id);
        // The fake holder's callbacks run only when invoked. surfaceCreated and then
        // surfaceChanged (format 0, 320×240) are fired so the activity reaches its preview code.
        // The id may name the SurfaceView itself or a group whose first child is it.
        var sh = shadowOf((SurfaceView) (v instanceof SurfaceView ? v : ((ViewGroup) v).getChildAt(0))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : sh.getCallbacks()) c.surfaceCreated(sh);
        sh.emitSurfaceChanged(0, 320, 240);
        return a;
    }

    /**
     * Waits for up to 300 rounds of a 10 ms sleep plus a looper idle, which is at least three
     * seconds. The test fails if the condition is still false after that.
     */
    private static void until(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Harness.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns w×h ARGB pixels in row-major order: opaque white (-1) with opaque black modules. The
     * code is encoded h×h and drawn from the top-left corner.
     */
    private static int[] qr(String text, int w, int h) throws Exception {
        int[] px = new int[w * h];
        Arrays.fill(px, -1);
        // An empty text gives a 1×1 matrix whose single bit is clear, so the image stays all white
        // and holds no code.
        BitMatrix m = text.isEmpty() ? new BitMatrix(1) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h, h);
        // Pixel i lies at column i % w and row i / w. For w = 200, i = 205 is column 5, row 1.
        for (int i = 0; i < px.length; i++) if (i % w < m.getWidth() && i / w < m.getHeight() && m.get(i % w, i / w)) px[i] = 0xFF000000;
        return px;
    }

    private File image(String name, int[] px, int w, Bitmap.CompressFormat format) throws Exception {
        File f = new File(h.app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, w, px.length / w, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        }
        return f;
    }

    /**
     * Copies the result code and data that done set into MainActivity, as the reply to the started
     * intent, so the channel answer can follow.
     */
    private void answer(ShadowActivity.IntentForResult started, Activity done) {
        shadowOf(h.main).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** viewCamera: iv_bg for type 1 only; the shot is saved, replied, and the screen closes; no camera, no crash. */
    @Test
    public void viewCamera() throws Exception {
        shadowOf(h.app).grantPermissions("android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES");
        var reply = h.send("viewCamera", "{\"request\":{\"cameraType\":1}}");
        var cam = open(ActCamera.class, shadowOf(h.app).getNextStartedActivity(), R.id.sv);
        assertEquals(View.VISIBLE, cam.findViewById(R.id.iv_bg).getVisibility());
        Camera.Parameters p = ((Camera) ReflectionHelpers.getField(cam, "mCamera")).getParameters();
        assertTrue(p.getSupportedPreviewSizes().contains(p.getPreviewSize()));
        cam.findViewById(R.id.iv_take).performClick();
        String path = Harness.await(reply).getString("result");
        assertTrue(path.startsWith(h.app.getFilesDir().getPath()));
        // Every JPEG begins with 0xFF 0xD8, so the second byte shows the saved file is the
        // shadow's JPEG.
        assertEquals((byte) 0xD8, Files.readAllBytes(new File(path).toPath())[1]);
        until(cam::isFinishing);
        h.send("viewCamera", "{\"request\":{\"cameraType\":2}}");
        // Built without open, so no surface callbacks fire before the flash tap.
        var other = Robolectric.buildActivity(ActCamera.class, shadowOf(h.app).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.iv_bg).getVisibility());
        other.findViewById(R.id.iv_flash).performClick();
        // With display setup failing, opening the camera must not throw. The flag is reset right
        // after so later tests get a working preview.
        Shot.noDisplay = true;
        open(ActCamera.class, ActCamera.buildIntent(h.app, 0), R.id.sv);
        Shot.noDisplay = false;
    }

    /** scanCode: a camera frame with a QR code answers the call. */
    @Test
    public void scanCodeFromCamera() throws Exception {
        shadowOf(h.app).grantPermissions("android.permission.CAMERA");
        var reply = h.send("scanCode", "{\"request\":{}}");
        var started = shadowOf(h.main).getNextStartedActivityForResult();
        var scan = open(ActScanQRCode.class, started.intent, R.id.frg_scan);
        Camera camera = ReflectionHelpers.getField(scan, "mCamera");
        var size = camera.getParameters().getPreviewSize();
        int[] px = qr("TRUCK-42", size.width, size.height);
        // NV21 is a full luma plane followed by interleaved chroma at a quarter of the size, so
        // 1.5 bytes per pixel. A 320×240 preview needs 115200 bytes.
        byte[] nv21 = new byte[px.length * 3 / 2];
        // Only luma is filled: the low byte of white (-1) is 0xFF and that of black is 0x00. The
        // chroma bytes stay zero.
        for (int i = 0; i < px.length; i++) nv21[i] = (byte) px[i];
        shadowOf(camera).invokePreviewCallback(nv21);
        until(scan::isFinishing);
        answer(started, scan);
        assertEquals("TRUCK-42", Harness.await(reply).getString("result"));
    }

    /** Album pick: no code toasts and stays open; a code is returned. */
    @Test
    public void scanCodeFromAlbum() throws Exception {
        shadowOf(h.app).grantPermissions("android.permission.CAMERA");
        var scan = open(ActScanQRCode.class, new Intent(h.app, ActScanQRCode.class), R.id.frg_scan);
        for (String text : new String[]{"", "WAYBILL-7"}) {
            scan.findViewById(R.id.iv_photo).performClick();
            File f = image(text + ".png", qr(text, 200, 200), 200, Bitmap.CompressFormat.PNG);
            shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            // A picture without a code only raises a toast and the screen stays open. So the first
            // pass waits for the toast and the second for finishing.
            until(() -> text.isEmpty() ? ShadowToast.getTextOfLatestToast() != null : scan.isFinishing());
            assertEquals(!text.isEmpty(), scan.isFinishing());
        }
        // No toast follows a successful scan, so the latest toast is still the one from the first
        // pass.
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertEquals("WAYBILL-7", shadowOf(scan).getResultIntent().getStringExtra("data_qrcode"));
    }

    /** viewPhoto: count 12 becomes 1; the pick comes back compressed into Pictures. */
    @Test
    public void viewPhoto() throws Exception {
        // Inserts a MediaStore row so the album has an image. Robolectric assigns its _data path,
        // which is read back and filled with a real file.
        var v = new ContentValues();
        v.put("_display_name", "big.jpg");
        var cr = h.app.getContentResolver();
        var q = cr.query(cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v), new String[]{"_data"}, null, null, null);
        q.moveToFirst();
        File big = new File(q.getString(0));
        big.getParentFile().mkdirs();
        // Seeded random pixels give a 400×400 JPEG that compresses poorly and so is large. Seed 1
        // keeps its size the same on every run.
        Files.move(image("b.jpg", new Random(1).ints(400 * 400).toArray(), 400, Bitmap.CompressFormat.JPEG).toPath(), big.toPath());
        shadowOf(h.app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        var reply = h.send("viewPhoto", "{\"request\":{\"showCamera\":false,\"selectCount\":12}}");
        var started = shadowOf(h.main).getNextStartedActivityForResult();
        assertEquals(1, started.intent.getIntExtra(EasyPhotosActivity.EXTRA_COUNT, 0));
        Activity album = Robolectric.buildActivity(EasyPhotosActivity.class, started.intent).setup().get();
        // Views are reached by position under the content root. Item 0 of the second child (an
        // AdapterView) is clicked, then the second child of the first child.
        var root = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        ((AdapterView<?>) root.getChildAt(1)).performItemClick(null, 0, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        answer(started, album);
        var res = Harness.await(reply).getJSONArray("result");
        assertEquals(1, res.length());
        File out = new File(res.getString(0));
        assertEquals(h.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getParentFile());
        // A result smaller than the source shows the pick was recompressed.
        assertTrue(out.length() > 0 && out.length() < big.length());
    }

    /** viewPhoto: count 9 kept; every photo returned; GIF or under 100 KB kept as is. */
    @Test
    public void viewPhotoKeepsGifAndSmallFiles() throws Exception {
        File gif = Files.write(new File(h.app.getCacheDir(), "a.gif").toPath(), new byte[300 * 1024]).toFile();
        File small = Files.write(new File(h.app.getCacheDir(), "s.jpg").toPath(), new byte[50 * 1024]).toFile();
        for (File[] pick : new File[][]{{gif, small}, {small}}) {
            var reply = h.send("viewPhoto", "{\"request\":{\"selectCount\":9}}");
            var started = shadowOf(h.main).getNextStartedActivityForResult();
            assertEquals(9, started.intent.getIntExtra(EasyPhotosActivity.EXTRA_COUNT, 0));
            var photos = new ArrayList<Photo>();
            // Photo models are built by hand with only a path. The album screen is skipped and its
            // result goes straight to MainActivity.
            for (File f : pick) photos.add(new Photo(null, null, f.getPath(), 0, 0, 0, 0, null));
            shadowOf(h.main).receiveResult(started.intent, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra(EasyPhotosActivity.RESULT_KEY, photos));
            var res = Harness.await(reply).getJSONArray("result");
            assertEquals(pick.length, res.length());
            // The first answer is the source path itself, not a new file.
            assertEquals(pick[0].getPath(), res.getString(0));
        }
    }
}
