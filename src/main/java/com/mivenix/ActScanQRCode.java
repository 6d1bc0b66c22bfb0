/*
 * Scans QR codes from live camera frames or from a picked album image and hands the first one back
 * to the caller. The camera opens only once the surface exists and the camera permission is held.
 * surfaceCreated, onResume and the permission result all call openCamera, and its guard turns
 * calls made too early, or while the camera is already open, into no-ops. Preview frames flow into
 * decodeFrame, where the decoding flag keeps one frame at a time with BarcodeDecoder and drops the
 * rest. Both paths end in onCode, whose done flag lets the result be set once; releaseCamera runs
 * on surface loss, pause and destroy and does nothing if already closed.
 */
package com.mivenix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.king.camera.scan.analyze.Analyzer;
import com.king.mlkit.vision.barcode.BarcodeDecoder;
import com.pritenia.hcddriver.databinding.ActScanQrcodeBinding;
import com.utils.CameraUtil;

import java.io.IOException;
import java.util.List;

/**
 * 扫一扫：decodes the camera preview frame by frame, or a picture from the album. The first code
 * found is returned as the "data_qrcode" extra with RESULT_OK.
 */
public class ActScanQRCode extends AppCompatActivity {
    private static final int RC_CAMERA = 21;
    private static final int RC_PHOTO = 22;
    private SurfaceView surfaceView;
    /**
     * Null whenever no camera is open; openCamera and releaseCamera both use null as the closed
     * state.
     */
    private Camera mCamera;
    /**
     * Preview size actually set on the camera; decodeFrame needs it to tell ML Kit the dimensions
     * of each NV21 buffer.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * True from surfaceCreated until surfaceDestroyed; setPreviewDisplay needs a live surface, so
     * openCamera waits for it.
     */
    private boolean surfaceReady;
    /**
     * Set before a frame goes to BarcodeDecoder and cleared in either callback; frames arriving in
     * between are skipped, not queued.
     */
    private boolean decoding; // 一次只识别一帧
    /**
     * Turns true on the first code and never back, so later frames and late decode callbacks can
     * no longer set a result or finish again.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActScanQrcodeBinding binding = ActScanQrcodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText("扫一扫");
        binding.ivBack.setOnClickListener(v -> finish());
        // The chosen picture returns through onActivityResult under RC_PHOTO.
        binding.ivPhoto.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RC_PHOTO));

        surfaceView = new SurfaceView(this);
        binding.frgScan.addView(surfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                // The flag is set first so openCamera's guard lets the call through when
                // permission is already held.
                openCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared before releasing so a later onResume does not try to open the camera
                // without a surface.
                surfaceReady = false;
                releaseCamera();
            }
        });
        // With permission already held nothing is asked and surfaceCreated opens the camera;
        // otherwise onRequestPermissionsResult opens it once granted.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_CAMERA);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the camera once the surface exists and the permission is held.
     */
    private void openCamera() {
        if (mCamera != null || !surfaceReady || !hasCameraPermission()) {
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // if there is none; the NullPointerException that follows on the next line is caught
            // below like any other failure.
            mCamera = Camera.open();
            Camera.Parameters parameters = mCamera.getParameters();
            // The size is stored in the fields only after setParameters has accepted it.
            Point size = CameraUtil.getCameraSize(parameters, CameraUtil.getSize(this));
            parameters.setPreviewSize(size.x, size.y);
            mCamera.setParameters(parameters);
            mPreviewWidth = size.x;
            mPreviewHeight = size.y;
            // Rotates only what is shown on screen; the frame bytes stay unrotated, so decodeFrame
            // passes rotation 90 to ML Kit to match.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(surfaceView.getHolder());
            mCamera.setPreviewCallback((data, camera) -> decodeFrame(data));
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Releasing a half-configured camera puts mCamera back to null, so a later onResume or
            // surfaceCreated can retry.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera == null) {
            return;
        }
        // The callback is cleared before stopping so no frame reaches decodeFrame after the camera
        // is gone.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    private void decodeFrame(byte[] nv21) {
        // Nothing is decoded after a result is taken or while a frame is still being processed.
        if (decoding || done || nv21 == null) {
            return;
        }
        decoding = true;
        InputImage image = InputImage.fromByteArray(nv21, mPreviewWidth, mPreviewHeight, 90, InputImage.IMAGE_FORMAT_NV21);
        BarcodeDecoder.process(image, new Analyzer.OnAnalyzeListener<List<Barcode>>() {
            @Override
            public void onSuccess(List<Barcode> result) {
                decoding = false;
                onCode(result.get(0).getRawValue());
            }

            @Override
            public void onFailure(@Nullable Exception e) {
                // A frame with no readable code just frees the flag; the next frame is tried and
                // the user sees nothing.
                decoding = false;
            }
        });
    }

    /**
     * Whichever path finishes first wins; a code arriving later from the other path is dropped.
     */
    private void onCode(String rawValue) {
        if (done) {
            return;
        }
        done = true;
        setResult(RESULT_OK, new Intent().putExtra("data_qrcode", rawValue));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and a result without an image URI all return
        // quietly.
        if (requestCode != RC_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // fromFilePath throws IOException when the image cannot be read; that and a failed
            // decode show the same toast.
            BarcodeDecoder.process(BarcodeDecoder.fromFilePath(this, data.getData()), new Analyzer.OnAnalyzeListener<List<Barcode>>() {
                @Override
                public void onSuccess(List<Barcode> result) {
                    onCode(result.get(0).getRawValue());
                }

                @Override
                public void onFailure(@Nullable Exception e) {
                    Toast.makeText(ActScanQRCode.this, "未识别到二维码", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RC_CAMERA) {
            return;
        }
        // Checks the current permission state instead of grantResults.
        if (hasCameraPermission()) {
            openCamera();
        } else {
            // Without the permission the preview stays empty, but the album path still works.
            Toast.makeText(this, "请在设置中允许摄像头权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera that onPause closed, provided the surface still exists; otherwise
        // surfaceCreated does it.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }
}
