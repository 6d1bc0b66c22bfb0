/*
 * Converts each camera frame from YUV_420_888 to an NV21 byte array, passes it to the subclass's
 * detectInImage, and reports the outcome to the listener as an AnalyzeResult or a failure. Frames
 * share buffers through a queue. A frame takes a buffer from the queue, and while its detection
 * runs the queue is empty, so later frames are dropped rather than waiting. The buffer goes back
 * to the queue on an empty result, a failure or an exception. On a real result it leaves with the
 * AnalyzeResult, and joinQueue is cleared so the next frame allocates a fresh one.
 */
package com.king.mlkit.vision.common.analyze;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.FrameMetadata;
import com.king.camera.scan.analyze.Analyzer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CommonAnalyzer<T> implements Analyzer<T> {

    /**
     * Free NV21 buffers waiting for a frame; a buffer held by a pending detection is not in it.
     */
    private final Queue<byte[]> queue = new ConcurrentLinkedQueue<>();
    /**
     * False means the next frame must allocate a new buffer; it is set back to false once a result
     * takes ownership of the current buffer.
     */
    private final AtomicBoolean joinQueue = new AtomicBoolean(false);
    /**
     * 分析图片
     *
     * @param imageProxy 图片帧
     * @param listener   数据结果监听
     */
    @Override
    public void analyze(ImageProxy imageProxy, final OnAnalyzeListener<AnalyzeResult<T>> listener) {
        if (!joinQueue.get()) {
            int size = imageProxy.getWidth() * imageProxy.getHeight();
            // Holds the Y plane plus one V and one U byte per 2x2 block: for 640x480 that is
            // 307200 + 76800*2 = 460800 bytes. The size is fixed by the frame that triggered the
            // allocation.
            byte[] bytes = new byte[size + (size / 4) * 2];
            queue.add(bytes);
            joinQueue.set(true);
        }
        // The queue is empty while its buffer is held by a detection still in flight, so this
        // frame is skipped.
        if(queue.isEmpty()){
            return;
        }
        byte[] data = queue.poll();

        try {
            yuv_420_888toNv21(imageProxy, data);
            InputImage image = InputImage.fromByteArray(
                    data,
                    imageProxy.getWidth(),
                    imageProxy.getHeight(),
                    imageProxy.getImageInfo().getRotationDegrees(),
                    InputImage.IMAGE_FORMAT_NV21
            );

            detectInImage(image)
                    .addOnSuccessListener(result -> {
                        // 空结果放回缓冲区，继续下一帧
                        if(result==null||(result instanceof Collection&&((Collection<?>) result).isEmpty())){
                            // The listener receives onFailure with a null cause to mark that
                            // nothing was found, as distinct from the exception-carrying failures
                            // below.
                            queue.add(data);
                            listener.onFailure(null);
                            return;
                        }
                        FrameMetadata frameMetadata = new FrameMetadata(imageProxy.getWidth(), imageProxy.getHeight(), imageProxy.getImageInfo().getRotationDegrees());
                        // The buffer now belongs to the result's data, so it is not returned to
                        // the queue; clearing the flag makes the next frame allocate a new one.
                        joinQueue.set(false);
                        listener.onSuccess(new AnalyzeResult<>(data,InputImage.IMAGE_FORMAT_NV21, frameMetadata,result));
                    })
                    .addOnFailureListener(e -> {
                        queue.add(data);
                        listener.onFailure(e);
                    });
        }catch (Exception e){
            queue.add(data);
            listener.onFailure(e);
        }
    }


    /**
     * 识别数据
     *
     * @param image
     * @return
     */
    protected abstract Task<T> detectInImage(InputImage image);


    /**
     * Writes width*height Y bytes into nv21, followed by V,U pairs. It drops row padding and
     * follows each plane's pixel stride.
     */
    private void yuv_420_888toNv21(ImageProxy image, byte[] nv21) {
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];

        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();

        ((Buffer) yBuffer).rewind();
        ((Buffer) uBuffer).rewind();
        ((Buffer) vBuffer).rewind();

        // Total readable Y bytes. This caps the row skip so that the last row, which may lack
        // padding, never moves past the limit.
        int ySize = yBuffer.remaining();

        int position = 0;
        // 逐行拷贝 Y 平面，跳过行尾填充
        for (int row = 0; row < image.getHeight(); row++) {
            // Takes one row of pixels, then jumps to the next row start: with width 640 and row
            // stride 704, the position goes from 640 to 704.
            yBuffer.get(nv21, position, image.getWidth());
            position += image.getWidth();
            ((Buffer) yBuffer).position(
                    Math.min(ySize, yBuffer.position() - image.getWidth() + yPlane.getRowStride()));
        }

        int chromaHeight = image.getHeight() / 2;
        int chromaWidth = image.getWidth() / 2;
        int vRowStride = vPlane.getRowStride();
        int uRowStride = uPlane.getRowStride();
        int vPixelStride = vPlane.getPixelStride();
        int uPixelStride = uPlane.getPixelStride();

        byte[] vRowPixels = new byte[vRowStride];
        byte[] uRowPixels = new byte[uRowStride];

        int vPos;
        int uPos;
        // NV21: V 与 U 交错排列
        for (int row = 0; row < chromaHeight; row++) {
            // Reads one chroma row; the last row can be shorter than the stride, hence the min
            // with what remains.
            vBuffer.get(vRowPixels, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uRowPixels, 0, Math.min(uRowStride, uBuffer.remaining()));
            vPos = 0;
            uPos = 0;
            // Picks every pixelStride-th byte: with stride 2, that is bytes 0, 2 and 4 of each
            // row. For even frame sizes, chromaWidth pairs per row fill exactly the space
            // allocated in analyze.
            for (int col = 0; col < chromaWidth; col++) {
                nv21[position++] = vRowPixels[vPos];
                nv21[position++] = uRowPixels[uPos];
                vPos += vPixelStride;
                uPos += uPixelStride;
            }
        }
    }
}
