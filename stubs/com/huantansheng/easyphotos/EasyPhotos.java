/*
 * Replacement for EasyPhotos' entry point (com.github.HuanTanSheng:EasyPhotos), which is not served
 * by the package registries reachable here. Only the album builder the app calls.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

/** Opens the album screen {@link EasyPhotosActivity}. */
public class EasyPhotos {

    /**
     * Starts building an album request. useWidth is accepted for the caller's sake; width and
     * height are always read.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, isShowCamera, imageEngine);
    }

    /** Settings for one album screen; {@link #start} opens it for result. */
    public static class AlbumBuilder {
        private final Activity activity;
        private final boolean showCamera;
        private final ImageEngine imageEngine;
        private String fileProviderAuthority;
        private int cameraLocation;
        private int count = 1;

        AlbumBuilder(Activity activity, boolean showCamera, ImageEngine imageEngine) {
            this.activity = activity;
            this.showCamera = showCamera;
            this.imageEngine = imageEngine;
        }

        /** Authority of the FileProvider that serves the camera's output file. */
        public AlbumBuilder setFileProviderAuthority(String authority) {
            this.fileProviderAuthority = authority;
            return this;
        }

        /** 0 puts the camera tile first, anything else last. */
        public AlbumBuilder setCameraLocation(int cameraLocation) {
            this.cameraLocation = cameraLocation;
            return this;
        }

        /** Most pictures the user may tick. */
        public AlbumBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        /** Accepted for the caller's sake; this album has no puzzle menu. */
        public AlbumBuilder setPuzzleMenu(boolean show) {
            return this;
        }

        /**
         * Opens the album for result. The engine is not parcelable, so it goes through
         * {@link EasyPhotosActivity#imageEngine}.
         */
        public void start(int requestCode) {
            EasyPhotosActivity.imageEngine = imageEngine;
            Intent intent = new Intent(activity, EasyPhotosActivity.class)
                    .putExtra(EasyPhotosActivity.EXTRA_SHOW_CAMERA, showCamera)
                    .putExtra(EasyPhotosActivity.EXTRA_CAMERA_LOCATION, cameraLocation)
                    .putExtra(EasyPhotosActivity.EXTRA_COUNT, count)
                    .putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, fileProviderAuthority);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
