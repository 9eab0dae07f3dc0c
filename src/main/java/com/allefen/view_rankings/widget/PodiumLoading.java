/*
 * Runs an expand and collapse sequence for a banner made of a background image, a tinted veil and
 * a category label, and holds queued work until that sequence ends. expandAndInit and collapse set
 * animating and flip expanded, and their last animation callback clears animating and calls
 * checkEndAnimation. checkEndAnimation drains the queue that whenAnimationEnds fills. A Handler
 * watchdog does the same if no callback arrives within twice the duration. Calling either method
 * when already in its target state only drains the queue.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.util.DisplayUtils;

import java.util.LinkedList;
import java.util.List;

public class PodiumLoading extends FrameLayout {

    /**
     * FIFO queue of callbacks waiting for animating to turn false, guarded by synchronizing on the
     * list itself.
     */
    private final List<Runnable> onEndAnimationRunnables = new LinkedList<>();

    private FrameLayout progressBar;
    private AppCompatTextView textCategory;
    private ImageView imageViewBackground;
    private View viel;

    private int duration = 1000;
    private boolean animating = false;
    private boolean expanded = false;

    private Handler handler;
    private Runnable watchAnimationEnds = () -> {
        animating = false;
        checkEndAnimation();
    };

    public PodiumLoading(Context context) {
        super(context);
        init();
    }
    public PodiumLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public PodiumLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // The no-argument Handler binds to the Looper of the thread that constructs the view, so
        // the watchdog runs on that thread.
        handler = new Handler();
        // The 1000 ms default goes through DisplayUtils.getAnimationDuration, and every fade here
        // uses the result.
        duration = (int) DisplayUtils.getAnimationDuration(getContext(), duration);
        loadView();
    }

    private void loadView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vr_view_podium_loading, this, true);
        imageViewBackground = view.findViewById(R.id.imageViewBackground);
        viel = view.findViewById(R.id.viel);
        textCategory = view.findViewById(R.id.textCategory);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setOnClickListener(v -> progressBarClicked());
    }

    public void setBackgroundAndColor(String backgroundUrl, String color) {
        if (!StringUtils.isEmpty(backgroundUrl)) {
            Glide.with(imageViewBackground).load(backgroundUrl).into(imageViewBackground);
        }
        if (!StringUtils.isEmpty(color)) {
            try {
                int c = Color.parseColor(color);
                // Keeps the parsed RGB and forces alpha to 0x7F, about half opacity, so "#FF0000"
                // becomes 0x7FFF0000. A string that Color.parseColor rejects is ignored and leaves
                // the veil unchanged.
                viel.setBackgroundColor((c & 0xFFFFFF) | 0x7F000000);
            } catch (Exception ignored) {}
        }
    }

    public void expandAndInit(boolean showBackground) {
        if (!expanded) {
            animating = true;
            expanded = true;

            progressBar.setVisibility(View.VISIBLE);

            imageViewBackground.setVisibility(View.VISIBLE);
            viel.setVisibility(View.VISIBLE);

            // A 40 ms full-to-full animation replaces any fill-after fade-out that collapse left
            // on both views. With showBackground, the fade-ins below replace it in turn.
            AlphaAnimation am = new AlphaAnimation(1f, 1f);
            am.setDuration(40);
            imageViewBackground.startAnimation(am);
            viel.startAnimation(am);

            if (showBackground) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                anim.setDuration(duration);
                anim.setFillAfter(true);
                anim.setFillBefore(true);
                // Only the background's fade-in carries a listener. The veil fades over the same
                // duration, so this one callback reveals the label and ends the sequence.
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        imageViewBackground.setVisibility(View.VISIBLE);
                        viel.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        textCategory.setVisibility(View.VISIBLE);
                        checkEndAnimation();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                imageViewBackground.startAnimation(anim);
                anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                anim.setDuration(duration);
                anim.setFillAfter(true);
                anim.setFillBefore(true);
                viel.startAnimation(anim);

            } else {
                imageViewBackground.setVisibility(View.VISIBLE);
                viel.setVisibility(View.VISIBLE);
                textCategory.setVisibility(View.VISIBLE);
                animating = false;
            }
            // Resets the label to full opacity with fill-after, undoing the zero alpha a previous
            // collapse left on it.
            replace(textCategory, 1.0f, 1.0f, 0, null);

        } else {
            checkEndAnimation();
        }
    }

    public void collapse() {
        if (expanded) {
            animating = true;
            expanded = false;
            progressBar.setVisibility(View.GONE);
            replace(textCategory, 1.0f, 0.0f, duration, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Background and veil fade out over half the duration, for example 500 ms of
                    // 1000. Only the background's listener hides both views and ends the sequence.
                    textCategory.setVisibility(View.GONE);
                    Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                    anim.setDuration(duration/2);
                    anim.setFillAfter(true);
                    anim.setFillBefore(true);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            imageViewBackground.setVisibility(View.GONE);
                            viel.setVisibility(View.GONE);
                            animating = false;
                            checkEndAnimation();
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                    imageViewBackground.startAnimation(anim);
                    anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                    anim.setDuration(duration/2);
                    anim.setFillAfter(true);
                    anim.setFillBefore(true);
                    viel.startAnimation(anim);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        } else {
            checkEndAnimation();
        }
    }

    private void replace(View view, float start, float end, int duration, Animation.AnimationListener listener) {
        AnimationSet animationSet = new AnimationSet(false);
        // Fill-after holds the view at the end alpha, which lets collapse keep the label invisible
        // until expandAndInit restores it.
        animationSet.setFillAfter(true);
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setDuration(duration);
        animationSet.addAnimation(animation);
        if (listener != null) {
            listener.onAnimationEnd(animationSet);
        }
        view.startAnimation(animationSet);
    }

    @Override
    protected void finalize() throws Throwable {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.finalize();
    }

    public void setCategoryName(String categoryName) {
        textCategory.setText("");
    }


    public void whenAnimationEnds(Runnable runnable) {
        // When idle, the runnable runs at once on the caller's thread. Otherwise it waits in the
        // queue.
        if (!animating) {
            runnable.run();
        } else {
            synchronized (onEndAnimationRunnables) {
                onEndAnimationRunnables.add(runnable);
            }
            // Fallback that flushes the queue if no animation callback arrives in time
            handler.removeCallbacks(watchAnimationEnds);
            // Each enqueue restarts the timer, so with a 1000 ms duration the watchdog fires 2000
            // ms after the latest enqueue unless a callback drains the queue first.
            handler.postDelayed(watchAnimationEnds, duration * 2);
        }
    }

    private boolean checkEndAnimation() {
        // Runs queued callbacks oldest first while idle. A callback that starts a new sequence,
        // such as collapse, sets animating and stops the loop, leaving the rest for that
        // sequence's end.
        while (!animating) {
            Runnable r = null;
            synchronized (onEndAnimationRunnables) {
                if (onEndAnimationRunnables.size() > 0) {
                    r = onEndAnimationRunnables.get(0);
                    // The entry is removed under the lock but run outside it, so other threads can
                    // enqueue while a callback runs.
                    onEndAnimationRunnables.remove(0);
                }
            }
            // Draining is under way, so the pending watchdog is cancelled on every pass.
            handler.removeCallbacks(watchAnimationEnds);
            if (r != null) {
                try {
                    r.run();
                } catch (Exception e) {
                    // A failing callback is printed and skipped, so the rest of the queue still
                    // runs.
                    e.printStackTrace();
                }
            }
            if (r == null) {
                break;
            }
        }
        // True when a callback started a new sequence, false once the queue is empty while idle.
        return animating;
    }

    private void progressBarClicked() {
        // Tapping the progress bar only logs the current state and changes nothing.
        Log.d(PodiumLoading.class.toString(), "Expanded? " + expanded + ", animating? " + animating + ", queue size? " + onEndAnimationRunnables.size());
    }
}
