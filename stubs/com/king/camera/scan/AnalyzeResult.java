// Stand-in for com.king.camera.scan.AnalyzeResult of the CameraScan library (not served); only the
// members the project calls.
package com.king.camera.scan;

/** The frame data an analysis ran on, with its metadata and result. */
public class AnalyzeResult<T> {
    private final byte[] imageData;
    private final int imageFormat;
    private final FrameMetadata frameMetadata;
    private final T result;

    public AnalyzeResult(byte[] imageData, int imageFormat, FrameMetadata frameMetadata, T result) {
        this.imageData = imageData;
        this.imageFormat = imageFormat;
        this.frameMetadata = frameMetadata;
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
