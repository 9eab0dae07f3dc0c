/*
 * Slides a photo-list container in from the right and back out, and tracks whether it is shown.
 * openLayout shows the container at once and reports true to the listener. closeLayout starts the
 * slide-out but delays hiding, the flag reset and the false notification by 300 ms on a Handler.
 * Clicking the options layout passed to the constructor always routes to closeLayout.
 */
package com.allefen.view_live.view.widgets;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.StartSmartAnimation;

public class PhotoPanel {

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean value);
    }

    /**
     * openLayout sets this right away, but only the delayed runnable clears it. So isOpen still
     * returns true for about 300 ms after closeLayout.
     */
    private boolean mIsOpen = false;
    private final RecyclerView recyclerPhotos;
    private final RelativeLayout layoutRecyclerPhotos;
    private OnVisibilityChangedListener onVisibilityChangedListener;

    public PhotoPanel(RelativeLayout layoutRecyclerPhotos, RecyclerView recyclerPhotos, RelativeLayout layoutMainOptionsPhotos) {
        this.layoutRecyclerPhotos = layoutRecyclerPhotos;
        this.recyclerPhotos = recyclerPhotos;
        // Nothing checks mIsOpen here, so a click while already closed still posts a hide and
        // sends another false notification.
        layoutMainOptionsPhotos.setOnClickListener(v -> {
            closeLayout();
        });
    }

    public void openLayout() {
        StartSmartAnimation.startAnimation(layoutRecyclerPhotos, AnimationType.SlideInRight, 300, 0, true, layoutRecyclerPhotos.getHeight());
        layoutRecyclerPhotos.setVisibility(View.VISIBLE);
        mIsOpen = true;
        if (onVisibilityChangedListener != null) {
            onVisibilityChangedListener.onVisibilityChanged(true);
        }
    }

    public void closeLayout() {
        // new Handler() binds to the calling thread's Looper, so closeLayout must run on a thread
        // that has one, normally the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutRecyclerPhotos.setVisibility(View.INVISIBLE);
                mIsOpen = false;
                if (onVisibilityChangedListener != null) {
                    onVisibilityChangedListener.onVisibilityChanged(false);
                }
            }
        }, 300);
        StartSmartAnimation.startAnimation(layoutRecyclerPhotos, AnimationType.SlideOutRight, 300, 0, true, layoutRecyclerPhotos.getHeight());
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener onVisibilityChangedListener) {
        this.onVisibilityChangedListener = onVisibilityChangedListener;
    }
}
