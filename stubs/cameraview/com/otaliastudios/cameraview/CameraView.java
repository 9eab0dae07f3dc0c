// Stand-in for cameraview 1.x's CameraView: a device camera whose picture is this view's frame as a JPEG.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends View {

    // sensor size used while the view has not been laid out
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private SizeSelector pictureSize;
    private Facing facing = Facing.BACK;
    private boolean started;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPictureSize(SizeSelector selector) {
        pictureSize = selector;
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Facing getFacing() {
        return facing;
    }

    /**
     * In this stub, start only sets a flag, whereas the real view opens the device camera.
     */
    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        stop();
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    // Takes a picture when the camera is open and hands the JPEG to the listeners on the main thread.
    public void capturePicture() {
        if (!started) {
            return;
        }
        // Instead of a sensor image, this stub renders the view's own drawing over dark gray. It
        // uses 640 by 480 until the view is laid out.
        Size size = new Size(getWidth() > 0 ? getWidth() : DEFAULT_WIDTH, getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT);
        Bitmap frame = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.DKGRAY);
        if (getWidth() > 0 && getHeight() > 0) {
            draw(canvas);
        }
        if (pictureSize != null) {
            Size selected = pictureSize.select(size);
            if (!selected.equals(size)) {
                frame = Bitmap.createScaledBitmap(frame, selected.getWidth(), selected.getHeight(), true);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final byte[] picture = jpeg.toByteArray();
        mainHandler.post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onPictureTaken(picture);
            }
        });
    }
}
