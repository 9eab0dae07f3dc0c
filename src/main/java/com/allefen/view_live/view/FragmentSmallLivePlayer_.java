/*
 * Binds the base live-player fragment to its layout: it inflates vl_fragment_small_live_player,
 * looks up each view by id into the inherited fields, wires the four overlay click targets and
 * then runs init and getRace. The order is onCreate registering this object with its own notifier,
 * onViewCreated firing that notifier, and onViewChanged doing the binding. It also forces
 * setYoutubePlayer onto the UI thread, clears view references after destruction, and offers a
 * builder and a class-keyed bean map.
 */
package com.allefen.view_live.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSmallLivePlayer_
    extends FragmentSmallLivePlayer
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<? extends Object>, Object> beans_ = new HashMap<Class<? extends Object>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers with it, then restores the
        // previous notifier so other objects are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; otherwise the layout is inflated without attaching it,
        // since the fragment manager attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_small_live_player, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs first and releases the player, so the references below are cleared
        // only after that release.
        super.onDestroyView();
        contentView_ = null;
        youtubePlayerView = null;
        currentViews = null;
        backgroundStreaming = null;
        layoutVideoIcons = null;
        pause = null;
        play = null;
        layoutPlay = null;
        fullscreen = null;
        smallStreamingMenu = null;
        videoPlaceholder = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged for the listener registered in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was stored under this class key; null when nothing was put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's type and yields null if the id is missing from the
        // layout.
        youtubePlayerView = ((YouTubePlayerView) hasViews.internalFindViewById(R.id.youtube_player_view));
        currentViews = ((TextView) hasViews.internalFindViewById(R.id.current_views));
        backgroundStreaming = hasViews.internalFindViewById(R.id.background_streaming);
        layoutVideoIcons = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_video_icons));
        pause = ((ImageView) hasViews.internalFindViewById(R.id.pause));
        play = ((ImageView) hasViews.internalFindViewById(R.id.play));
        layoutPlay = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_play));
        fullscreen = ((ImageView) hasViews.internalFindViewById(R.id.fullscreen));
        smallStreamingMenu = ((RelativeLayout) hasViews.internalFindViewById(R.id.small_streaming_menu));
        videoPlaceholder = ((ImageView) hasViews.internalFindViewById(R.id.video_placeholder));
        {
            View view = hasViews.internalFindViewById(R.id.fullscreen);
            // Missing views are skipped, so a layout without a control simply gets no listener.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fullscreenClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.pause);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pauseClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.play);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.small_streaming_menu);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        smallStreamingMenuClicked();
                    }

                }
                );
            }
        }
        // init runs after binding because it touches videoPlaceholder, and getRace after init
        // because it needs the injected raceService.
        init();
        getRace();
    }

    @Override
    protected void setYoutubePlayer() {
        // Posts the real setup to the UI thread with no delay, so callers on any thread, such as
        // the race callback, run the view work on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentSmallLivePlayer_.super.setYoutubePlayer();
            }
        }
        , 0L);
    }

    /**
     * Builds this subclass, which binds views, instead of the bare base class, and passes on the
     * arguments collected by the builder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentSmallLivePlayer>
    {


        @Override
        public FragmentSmallLivePlayer build() {
            FragmentSmallLivePlayer_ fragment_ = new FragmentSmallLivePlayer_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
