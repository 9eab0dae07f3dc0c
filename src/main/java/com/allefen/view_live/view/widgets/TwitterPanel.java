/*
 * Gives a tweet-list container the same slide-in and delayed slide-out handling as the photo
 * panel. It adds a text view that shows a hashtag and forwards its clicks. The create-tweet click
 * goes to whatever listener is set when the click happens, so that listener may be set after
 * construction. Closing defers hiding, the flag reset and the false notification by 300 ms. Any
 * exception thrown while scheduling or starting the animation is discarded.
 */
package com.allefen.view_live.view.widgets;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.StartSmartAnimation;

public class TwitterPanel {

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean value);
    }

    private boolean mIsOpen = false;
    private RelativeLayout layoutRecyclerTweets;
    private TextView textCreateTweet;
    private OnVisibilityChangedListener onVisibilityChangedListener;
    private View.OnClickListener onCreateTweetClickListener;

    public TwitterPanel(RelativeLayout layoutRecyclerTweets, TextView textCreateTweet, RelativeLayout layoutMainOptionsTwitter) {
        this.layoutRecyclerTweets = layoutRecyclerTweets;
        this.textCreateTweet = textCreateTweet;
        // The lambda reads the field on every click instead of capturing a listener, so
        // setOnCreateTweetClickListener can be called at any time. With none set, the click does
        // nothing.
        this.textCreateTweet.setOnClickListener((View v) -> {
            if (onCreateTweetClickListener != null){
                onCreateTweetClickListener.onClick(v);
            }
        });
        layoutMainOptionsTwitter.setOnClickListener(v -> {
            closeLayout();
        });
    }

    /**
     * Replaces the whole text of the create-tweet view with the given string.
     */
    public void setHashTag(String hashTag) {
        textCreateTweet.setText(hashTag);
    }

    /**
     * Nothing checks mIsOpen, so a second call restarts the slide-in and notifies the listener
     * with true again.
     */
    public void openLayout() {
        StartSmartAnimation.startAnimation(layoutRecyclerTweets, AnimationType.SlideInRight, 300, 0, true, layoutRecyclerTweets.getHeight());
        layoutRecyclerTweets.setVisibility(View.VISIBLE);
        mIsOpen = true;
        if (onVisibilityChangedListener != null) {
            onVisibilityChangedListener.onVisibilityChanged(true);
        }
    }

    /**
     * If creating the Handler throws, nothing has been posted yet, so the container stays visible
     * and mIsOpen stays true. If only the animation call throws, the posted runnable still hides
     * the panel after the delay.
     */
    public void closeLayout() {
        try {
            final Handler handler = new Handler();
            // The delay of 300 equals the value passed to the slide-out call below, so the
            // container is hidden only after the animation has had that long. Until then isOpen
            // keeps returning true.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutRecyclerTweets.setVisibility(View.INVISIBLE);
                    mIsOpen = false;
                    if (onVisibilityChangedListener != null) {
                        onVisibilityChangedListener.onVisibilityChanged(false);
                    }
                }
            }, 300);
            StartSmartAnimation.startAnimation(layoutRecyclerTweets, AnimationType.SlideOutRight, 300, 0, true, layoutRecyclerTweets.getHeight());
        }
        catch (Exception e){
            // Avoid errors
        }
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener onVisibilityChangedListener) {
        this.onVisibilityChangedListener = onVisibilityChangedListener;
    }

    public void setOnCreateTweetClickListener(View.OnClickListener onCreateTweetClickListener) {
        this.onCreateTweetClickListener = onCreateTweetClickListener;
    }
}
