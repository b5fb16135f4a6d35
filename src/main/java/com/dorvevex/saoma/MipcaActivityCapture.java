/*
 * Opens the camera only when the preview surface exists and the activity is resumed, whichever
 * happens last. Pausing, or losing the surface, releases the camera. Each preview frame goes
 * through onPreviewFrame; the decoding flag lets only one frame at a time reach a worker thread.
 * The worker posts its result back through handler, and a hit ends the activity with the code's
 * text.
 */
package com.dorvevex.saoma;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorvevex.R;
import com.dorvevex.utils.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * QR code scanner: shows the camera preview and decodes its frames with zxing, one at a time on a
 * worker thread. The first code read is returned as RESULT_OK with the extra "result" (its text).
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private SurfaceHolder holder;
    /**
     * surfaceCreated can arrive after onResume on the first start. This flag tells onResume
     * whether it may open the camera already.
     */
    private boolean hasSurface = false;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    /**
     * True while a frame is being decoded, and for good once a code is read; frames arriving
     * meanwhile are skipped.
     */
    private volatile boolean decoding = false;
    /**
     * The one reader is reused for every frame. The decoding flag keeps two threads from using it
     * at the same time.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Created with the activity on the main thread, so the results the worker thread posts run on
     * the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        SurfaceView preview_view = findViewById(R.id.preview_view);
        holder = preview_view.getHolder();
        holder.addCallback(this);

        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // Restricting the hints to QR_CODE keeps the reader from trying other barcode formats on
        // each frame.
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before pausing, so it is free again while the activity is in the
        // background.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        // Both onResume and surfaceCreated call this method, so a second call while the camera is
        // open does nothing.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // The frame width and height used for decoding come from the preview size set here.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewDisplay(holder);
            // Only the on-screen preview is rotated. The frame bytes given to onPreviewFrame keep
            // the camera's own orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a camera that opened but failed later. If Camera.open itself threw, camera
            // is still null and this does nothing.
            closeCamera();
            ToastUtils.show("无法打开相机");
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before release, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding) {
            return;
        }
        decoding = true;
        // The sizes are copied so the worker thread decodes with the values of this frame.
        final int width = previewWidth;
        final int height = previewHeight;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding runs off the UI thread. A new thread starts only after the previous
                // frame has finished, because of the decoding flag.
                final Result result = decode(data, width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a hit, decoding stays true, so frames that arrive before finish takes
                        // effect are ignored.
                        if (result != null) {
                            Intent intent = new Intent();
                            intent.putExtra("result", result.getText());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // When no code is found, the flag is cleared and the next preview
                            // frame is tried.
                            decoding = false;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads a QR code from one NV21 preview frame (its luminance plane); null when there is none.
     */
    private Result decode(byte[] data, int width, int height) {
        // The whole frame is the crop area. In NV21 the first width*height bytes are the luminance
        // plane, and only those are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Clears the reader's per-decode state after every frame, whether a code was found or
            // not.
            reader.reset();
        }
    }
}
