/*
 * Full-screen photo capture on the android.hardware.Camera API. Once camera permission (request
 * code 11) is held, a SurfaceHolder callback opens the chosen camera when the surface appears,
 * configures it and starts preview; the camera is released when the surface goes away. The shutter
 * stops preview and the picture callback decodes the JPEG. If photo permission (request code 10)
 * is held, saveBitmap rotates the picture, writes it to the app's files directory, posts an
 * EventCamera with type 0 and the path, and restarts preview. isPreviewing gates shutter and focus
 * taps, and an EventCamera of type 1 closes the screen.
 */
package com.mivenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.feisuzhiyun.driver.R;
import com.huantansheng.easyphotos.utils.permission.PermissionUtil;
import com.mivenix.event.EventCamera;
import com.mivenix.view.CustomSurfaceView;
import com.utils.CameraUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActCamera extends Activity {
    private static final String TAG = ActCamera.class.getSimpleName();
    private CustomSurfaceView surfaceView;
    private Camera mCamera;
    private Point mCameraSize;
    /**
     * Passed straight to Camera.open as the camera id; these fields are public and not final.
     */
    public static int CAMERA_BEHIND = 0; // 后摄像头 0
    public static int CAMERA_FRONT = 1; //前摄像头编号 1
    private int mCameraType = CAMERA_BEHIND; // 摄像头选择
    public static final String EXTRA_KEY_REQUEST_DATA = "extra_key_request_data";
    /**
     * A decoded shot held while photo permission is requested. It is saved when the permission is
     * granted and recycled in onDestroy.
     */
    private Bitmap mLastBitmap; // 上次保存的图片
    private Activity mContext;
    private String mPhotoPath; // 照片路径

    public static Intent buildIntent(Context context, int data) {
        Intent intent = new Intent(context, ActCamera.class);
        intent.putExtra(EXTRA_KEY_REQUEST_DATA, data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camara);
        mContext = this;
        bindViews();

    }

    /**
     * 绑定事件
     */
    private void bindViews() {
        // A request value of 1 shows the iv_bg overlay; any other value hides it, including a
        // missing extra, which defaults to 0.
        int data = getIntent().getIntExtra(EXTRA_KEY_REQUEST_DATA, 0);
        findViewById(R.id.iv_bg).setVisibility(data == 1 ? View.VISIBLE : View.GONE);
        surfaceView = findViewById(R.id.sv);
        // Touching the preview refocuses, but only while preview is running, since autoFocus is
        // only valid between startPreview and stopPreview.
        surfaceView.setCustomEvent(event -> {
            if (mCamera != null && isPreviewing) {
                mCamera.autoFocus(null);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_take).setOnClickListener(v -> {
            doTakePicture();
        });
        ((CheckBox) findViewById(R.id.iv_flash)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Until the camera is open there is no flash to switch.
            if (mCamera == null) {
                return;
            }
            if (isChecked) {
                openFlash();
            } else {
                closeFlash();
            }
        });

        // When this reports the permission held, the surface callback is attached now; otherwise
        // renderCamera is called from the request-11 path in onRequestPermissionsResult.
        if (PermissionUtil.checkAndRequestPermissionsInActivity(this, 11, PermissionUtil.getCameraPermissions())) {
            renderCamera();
        }

    }

    private void renderCamera() {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // The camera is opened only from this callback, so nothing starts until the surface is
        // created.
        surfaceHolder.addCallback(mSurfaceCallback);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    }

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mCamera = Camera.open(mCameraType);
            try {
                mCamera.setPreviewDisplay(holder);
                mCameraSize = CameraUtil.getCameraSize(mCamera.getParameters(), CameraUtil.getSize(ActCamera.this));
                Camera.Parameters parameters = mCamera.getParameters();
                // The preview takes the supported size nearest the screen. The picture is 1920x1080
                // where the camera offers that size, else the camera's default.
                parameters.setPreviewSize(mCameraSize.x, mCameraSize.y);
                // Camera.Size equality compares width and height, so a freshly built Size can be
                // matched against the supported list.
                if (parameters.getSupportedPictureSizes().contains(mCamera.new Size(1920, 1080))) {
                    parameters.setPictureSize(1920, 1080);
                }
                parameters.setJpegQuality(100);
                parameters.setPictureFormat(PixelFormat.JPEG);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);//设置内对焦
                mCamera.setParameters(parameters);
            } catch (IOException e) {
                e.printStackTrace();
                // A camera that cannot show preview is released and nulled, so the other callbacks
                // and the flash toggle see no camera.
                mCamera.release();
                mCamera = null;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // No camera when surfaceCreated failed to set it up.
            if (mCamera == null) {
                return;
            }
            // This turns only the preview for portrait display. The JPEG bytes in onPictureTaken
            // are not rotated by it; saveBitmap turns the picture.
            mCamera.setDisplayOrientation(90);  //旋转相机
            mCamera.startPreview();
            isPreviewing = true;
            // Runs one initial focus pass with no callback; FOCUS_MODE_AUTO, set in
            // surfaceCreated, focuses only on such explicit calls.
            mCamera.autoFocus(null);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (null == mCamera) {
                return;
            }
            // The preview callback is cleared before stopping and releasing. Afterwards mCamera is
            // null, so every null-guarded camera path does nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    };

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.hideTipsView(this);
        PermissionUtil.onPermissionResult(this, permissions, grantResults, new PermissionUtil.PermissionCallBack() {
            @Override
            public void onSuccess() {
                // Code 10 is photo access for saving the pending shot; code 11 is camera access
                // for opening preview.
                switch (requestCode) {
                    case 10:
                        if (mLastBitmap != null) {
                            saveBitmap(mLastBitmap);
                        }
                        break;
                    case 11:
                        renderCamera();
                        break;
                }
            }

            @Override
            public void onShouldShow() {
                // Here the request is made again with the same code, and acted on at once if it
                // reports the permission held.
                switch (requestCode) {
                    case 10:
                        if (PermissionUtil.checkAndRequestPermissionsInActivity(mContext, 10, PermissionUtil.getPhotosPermissions())) {
                            if (mLastBitmap != null) {
                                saveBitmap(mLastBitmap);
                            }
                        }
                        break;
                    case 11:
                        if (PermissionUtil.checkAndRequestPermissionsInActivity(mContext, 11, PermissionUtil.getCameraPermissions())) {
                            renderCamera();
                        }
                        break;
                }
            }

            @Override
            public void onFailed() {
                switch (requestCode) {
                    case 10:
                        Toast.makeText(mContext, "请在设置中允许照片与视频权限", Toast.LENGTH_SHORT).show();
                        break;
                    case 11:
                        Toast.makeText(mContext, "请在设置中允许摄像头权限", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void saveBitmap(Bitmap bitmap) {
        // Rear-camera shots are turned 90 degrees, as the preview is; front-camera shots are
        // rotated by -180 degrees.
        Bitmap tmpBitmap = getRotateBitmap(bitmap, mCameraType == CAMERA_BEHIND ? 90 : -180);
        // Photos go to the app's internal files directory, named wlhy<current millis>.jpg.
        mPhotoPath = getFilesDir().getAbsolutePath();
        File imageFile = new File(mPhotoPath, "wlhy" + System.currentTimeMillis() + ".jpg");
        if (!imageFile.exists()) {
            try {
                // A failure to create the file is only logged; saveImage then opens the path
                // itself and reports the real outcome.
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A shot whose file could not be written is not announced.
        if (saveImage(imageFile.getPath(), tmpBitmap)) {
            EventBus.getDefault().post(new EventCamera(0, imageFile.getAbsolutePath()));
        }
        // Preview restarts after every save attempt, successful or not, and mCamera must still be
        // open here.
        mCamera.startPreview();
        isPreviewing = true;
    }

    /**
     * True only between startPreview and a shutter press. It stays false while a shot waits for
     * permission, so the shutter ignores taps until saveBitmap restarts preview.
     */
    private boolean isPreviewing;

    private void doTakePicture() {
        if (isPreviewing && mCamera != null) {
            // Cleared before takePicture so that a second tap during capture does nothing.
            isPreviewing = false;
            // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
            mCamera.takePicture(null, null, mPictureCallback);
        }
    }

    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (data == null) {
                return;
            }
            // Preview stays stopped until saveBitmap restarts it.
            mCamera.stopPreview();
            Bitmap originBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // If photo permission is missing, the bitmap waits in mLastBitmap and is saved from
            // onRequestPermissionsResult once request 10 succeeds.
            if (PermissionUtil.checkAndRequestPermissionsInActivity(mContext, 10, PermissionUtil.getPhotosPermissions())) {
                saveBitmap(originBitmap);
            } else {
                mLastBitmap = originBitmap;
            }
        }
    };

    /**
     * 旋转图片
     *
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // The matrix applies to the whole source, with filtering off. A 90 degree turn swaps the
        // dimensions: 1920x1080 becomes 1080x1920.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        return bitmap;
    }

    /**
     * 保存图像
     *
     * @param path
     * @param bitmap
     * @return whether the file was written
     */
    public static boolean saveImage(String path, Bitmap bitmap) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path));
            // 可根据需求自行压缩图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            // Reached only when compress, flush and close all ran without an exception; a caught
            // exception leads to false.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 自动闪光模式
     */
    private void autoFlash() {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        mCamera.setParameters(parameters);
    }

    /**
     * 关闭闪光模式
     */
    private void closeFlash() {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    /**
     * 打开闪光模式
     */
    private void openFlash() {
        Camera.Parameters parameters = mCamera.getParameters();
        // Torch mode keeps the light on continuously during preview, not only at capture.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(parameters);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so a close request posted while the
        // screen is hidden is not seen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventCamera eventCamera) {
        if (eventCamera == null) {
            return;
        }
        // Type 1 closes the screen; type 0, which this screen posts after saving, is ignored here.
        if (eventCamera.getType() == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLastBitmap != null) {
            // Frees a shot that was never saved because photo permission did not arrive.
            mLastBitmap.recycle();
            mLastBitmap = null;
        }
    }
}
