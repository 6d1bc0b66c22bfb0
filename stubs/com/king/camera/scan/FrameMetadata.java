// Stand-in for com.king.camera.scan.FrameMetadata of the CameraScan library (not served); only the
// members the project calls.
package com.king.camera.scan;

/** Size and rotation of an analysed frame. */
public class FrameMetadata {
    private final int width;
    private final int height;
    private final int rotation;

    public FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
