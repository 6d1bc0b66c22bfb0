// Stand-in for CameraX's androidx.camera.core.ImageProxy (CameraX is not served); only the members
// the project calls.
package androidx.camera.core;

import java.nio.ByteBuffer;

/** A YUV_420_888 camera frame with its Y, U and V planes. */
public interface ImageProxy {
    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    PlaneProxy[] getPlanes();

    /** One plane of the frame. */
    interface PlaneProxy {
        ByteBuffer getBuffer();

        int getRowStride();

        int getPixelStride();
    }
}
