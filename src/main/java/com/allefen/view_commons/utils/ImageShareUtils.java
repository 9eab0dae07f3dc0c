package com.allefen.view_commons.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.android.material.color.MaterialColors;

// Shares a screenshot of a view, optionally with another bitmap (a map, which a view capture can't draw) laid over it
public class ImageShareUtils {

    private Uri sharedImage;

    public void captureWithComposite(Activity activity, View view, Bitmap overlay, int offsetX, float offsetYPerc) {
        Bitmap screenshot = screenshot(view);
        Canvas canvas = new Canvas(screenshot);
        // the overlay's place is given on the screen: drawn at its place in the view, wherever the view lies (scrolled)
        int[] viewOnScreen = new int[2];
        view.getLocationOnScreen(viewOnScreen);
        canvas.drawBitmap(overlay, offsetX, offsetYPerc * activity.getResources().getDisplayMetrics().heightPixels - viewOnScreen[1], null);
        share(activity, screenshot, -1);
    }

    public void capture(Activity activity, View view, int requestCode) {
        share(activity, screenshot(view), requestCode);
    }

    // The share sheet is closed: the shared copy is no longer needed
    public void onActivityResult(Activity activity, int resultCode, Intent data) {
        if (sharedImage != null) {
            activity.getContentResolver().delete(sharedImage, null, null);
            sharedImage = null;
        }
    }

    private Bitmap screenshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(MaterialColors.getColor(view, android.R.attr.colorBackground));
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void share(Activity activity, Bitmap bitmap, int requestCode) {
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", null);
        if (path == null) {
            return;
        }
        sharedImage = Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, sharedImage);
        Intent chooser = Intent.createChooser(intent, null);
        if (requestCode >= 0) {
            activity.startActivityForResult(chooser, requestCode);
        } else {
            activity.startActivity(chooser);
        }
    }
}
