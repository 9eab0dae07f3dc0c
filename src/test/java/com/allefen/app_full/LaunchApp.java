/*
 * Launches the app in Robolectric's sandbox with native graphics, waits until the race selector's
 * list holds at least one row, then prints the visible part of that window's view tree. If the
 * launch.png system property names a path, it also draws the window into a PNG written there. Each
 * printed line shows a view's class, its resource id name when it has one, and its text when it is
 * a non-empty TextView.
 */
package com.allefen.app_full;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_selector.R;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/** Run by {@link Launcher}: the stand-in server, then the app's own Application and launcher Activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @BeforeClass
    public static void startServer() throws IOException {
        AppStart.server();
    }

    @Test
    public void launch() throws IOException {
        ActivityRaceSelector_ screen = AppStart.next(AppStart.launch(), ActivityRaceSelector_.class);
        RecyclerView races = screen.findViewById(R.id.races_list);
        // Waiting for a row means the printed tree and the picture show the loaded races rather
        // than an empty list.
        AppStart.waitUntil("the race list", () -> races.getAdapter().getItemCount() > 0);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        print(root, "");
        String png = System.getProperty("launch.png");
        if (png != null) {
            // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws if
            // either side is zero, so this relies on the window having been measured by now.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png);
        }
    }

    /**
     * Prints the tree depth-first, each view before its children, with two more spaces of indent
     * per level. A view that is INVISIBLE or GONE is skipped along with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up, so a view with NO_ID (-1) prints without a #name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // This covers TextView subclasses such as Button and EditText too. Empty text is left out
        // instead of printing "".
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
