/*
 * Shows the back camera's preview on a SurfaceView and hands single frames to a background
 * HandlerThread for QR decoding. openCamera runs only when the surface exists, the camera
 * permission is granted and no camera is open. It is tried from onResume, from the permission
 * result and from surfaceCreated, so whichever of these comes last opens the camera. A one-shot
 * preview callback delivers one frame, and decode reports back on the UI thread, either finishing
 * with the text or arming the callback again, so at most one frame is decoded at a time.
 */
package com.ixbelia.gazhi.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixbelia.gazhi.R;

/**
 * Scans a QR code: the camera preview's frames are decoded with zxing's QRCodeReader on a
 * background thread, one frame at a time; the first text found is returned as the extra "result"
 * with RESULT_OK.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 1;
    /**
     * Used only on decodeThread, one frame at a time.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean hasSurface;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Decoding runs here so the UI thread keeps drawing the preview.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // Until permission is granted, onRequestPermissionsResult does the opening.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty result array counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(this, "需要相机权限才能扫码", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released while the screen is hidden; onResume opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the decode looper; frames still queued there are dropped.
        decodeThread.quit();
        super.onDestroy();
    }

    /**
     * Starts the preview once the surface exists and the camera may be used.
     */
    private void openCamera() {
        if (camera != null || !hasSurface
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            // Turns the preview picture on screen by 90 degrees; the frames passed to decode are
            // not rotated.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only where the camera lists it; otherwise the default focus
            // mode stays.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Asks for one frame only; decode asks for the next.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a camera that opened before the failure.
            closeCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clears the pending one-shot callback before the camera is released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Read here, while the camera is still open; by the time the posted decode runs, onPause
        // may have released it.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, size.width, size.height);
            }
        });
    }

    /**
     * Decodes one preview frame (NV21: its first width*height bytes are the luminance); without a
     * code in it the next frame is asked for.
     */
    private void decode(byte[] data, int width, int height) {
        String text = null;
        try {
            // Uses the whole frame as the crop, unmirrored; the chroma bytes after width*height
            // are ignored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            text = result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            // no QR code in this frame
        } finally {
            // Clears the reader's state between frames.
            reader.reset();
        }
        final String found = text;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, where camera is set and cleared, so the check sees the
                // current camera.
                if (found != null) {
                    Intent intent = new Intent();
                    intent.putExtra("result", found);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (camera != null) {
                    camera.setOneShotPreviewCallback(CaptureActivity.this);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }
}
