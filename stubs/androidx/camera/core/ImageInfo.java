// Stand-in for CameraX's androidx.camera.core.ImageInfo (CameraX is not served); only the members
// the project calls.
package androidx.camera.core;

/** Metadata of a camera frame. */
public interface ImageInfo {
    /** Clockwise rotation that makes the frame upright. */
    int getRotationDegrees();
}
