/*
 * Replacement for EasyPhotos' ImageEngine (com.github.HuanTanSheng:EasyPhotos), which is not served
 * by the package registries reachable here. Only the loading method the album screen uses.
 */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Loads pictures into the album screen's tiles; the app supplies the implementation. */
public interface ImageEngine {

    /** Loads the picture at uri into imageView. */
    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
