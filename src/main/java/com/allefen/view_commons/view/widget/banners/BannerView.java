/*
 * Asks AssetsService for a race's brand, using the display language and a location, and shows the
 * answer on the UI thread. If there is no brand, or the brand is the resource default while that
 * default is disabled, the banner hides itself. Otherwise it applies the background color and
 * shows exactly one of four things: an image, a WebView, a looping VideoView or a muted YouTube
 * player. The web and video views are created on first use and reused afterwards. The listener
 * learns the outcome through onInitFinished and gets the first chance to handle each click;
 * otherwise the brand link opens. The flag setters must be called before the answer arrives,
 * because show reads them.
 */
package com.allefen.view_commons.view.widget.banners;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.R;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;

// The sponsor/brand banner of a screen: the race's brand for a location (CVBrand.LOCATION_*), drawn by its type
public class BannerView extends FrameLayout {

    public interface OnBannerEventListener {
        /**
         * Called once per answer: false with a null brand when the banner is hidden, true with the
         * shown brand otherwise.
         */
        void onInitFinished(boolean success, CVBrand brand);

        // true when the screen handled the click itself
        boolean onBannerClick();
    }

    /**
     * The only child created up front; the web, video and YouTube views are added later, over it.
     */
    private final ImageView brandImageView;
    private WebView webView;
    private VideoView videoView;
    /**
     * Set only when the YouTube player has finished its asynchronous setup; stays null for every
     * other brand type.
     */
    private YouTubePlayer youTubePlayer;

    private OnBannerEventListener onBannerEventListener;
    private boolean backgroundEnabled = true;
    private boolean dark = false;
    private boolean autoDarkMode = false;
    /**
     * Whether a brand whose data type is TYPE_DATA_FROM_RES is shown; when false, such a brand
     * hides the banner.
     */
    private boolean enabledDefaultBrand = false;
    private CVBrand brand;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brandImageView = new ImageView(context);
        // Full width with wrapped height, and adjustViewBounds keeps the image's aspect ratio.
        brandImageView.setAdjustViewBounds(true);
        brandImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(brandImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The whole banner frame is the click target, not just the image.
        setOnClickListener(v -> onClicked());
    }

    public void setOnBannerEventListener(OnBannerEventListener onBannerEventListener) {
        this.onBannerEventListener = onBannerEventListener;
    }

    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
    }

    public void setDark(boolean dark) {
        this.dark = dark;
    }

    public void setAutoDarkMode(boolean autoDarkMode) {
        this.autoDarkMode = autoDarkMode;
    }

    public void setEnabledDefaultBrand(boolean enabledDefaultBrand) {
        this.enabledDefaultBrand = enabledDefaultBrand;
    }

    /**
     * Kept as a no-op; the players are added as child views of this banner.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        // The players here are views of this banner; nothing is attached through a fragment manager
    }

    public void init(Activity activity, AssetsService assetsService, String raceId, String location) {
        // The language sent is the activity's display_language string resource.
        assetsService.getBanner(raceId, activity.getString(R.string.display_language), location, new DefaultCallback<CVBrand>() {
            @Override
            public void onSuccess(CVBrand result) {
                // Both outcomes are posted, so show always runs on the UI thread, where view
                // changes must happen.
                post(() -> show(result));
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                post(() -> show(null));
            }
        });
    }

    private void show(CVBrand result) {
        if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            // the screen has gone while the banner loaded
            return;
        }
        // For example, a null result hides the banner, a resource brand with enabledDefaultBrand
        // false hides it, and a resource brand with it true shows the light or dark drawable.
        boolean fromResources = result != null && CVBrand.TYPE_DATA_FROM_RES.equals(result.getType_data());
        if (result == null || (fromResources && !enabledDefaultBrand)) {
            brand = null;
            setVisibility(View.GONE);
            notifyInit(false, null);
            return;
        }
        brand = result;
        setVisibility(View.VISIBLE);
        // This must come after brand is set, because hasDarkBackground reads brand's color.
        if (autoDarkMode) {
            dark = hasDarkBackground();
        }
        // When the background is disabled or the brand has no color, the banner keeps its current
        // background.
        if (backgroundEnabled && !StringUtils.isEmpty(brand.getBg_color())) {
            setBackgroundColor(Color.parseColor(brand.getBg_color()));
        }
        String data = brand.getType_data();
        // The views a previous brand may have shown are reset first: the image is made visible,
        // and the web and video views are hidden, with the video stopped. Each branch below then
        // hides the image again if it needs to.
        brandImageView.setVisibility(View.VISIBLE);
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        }
        if (fromResources) {
            brandImageView.setImageResource(dark ? R.drawable.vc_banner_dark : R.drawable.vc_banner_light);
        } else if (CVBrand.TYPE_WEBVIEW.equals(brand.getType())) {
            showWebView(data);
        } else if (CVBrand.TYPE_VIDEO.equals(brand.getType())) {
            showVideo(data);
        } else if (CVBrand.TYPE_YOUTUBE_VIDEO.equals(brand.getType())) {
            showYoutube(data);
        } else {
            // Any other type is treated as an image URL and loaded by Glide into the image view.
            Glide.with(getContext()).load(data).fitCenter().into(brandImageView);
        }
        notifyInit(true, brand);
    }

    private void notifyInit(boolean success, CVBrand shown) {
        if (onBannerEventListener != null) {
            onBannerEventListener.onInitFinished(success, shown);
        }
    }

    private void showWebView(String url) {
        brandImageView.setVisibility(View.GONE);
        if (webView == null) {
            webView = new WebView(getContext());
            webView.setWebViewClient(new WebViewClient());
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    private void showVideo(String url) {
        brandImageView.setVisibility(View.GONE);
        if (videoView == null) {
            videoView = new VideoView(getContext());
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        videoView.setVisibility(View.VISIBLE);
        // Looping is turned on once the player is prepared, so the video repeats for as long as it
        // is shown.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    private void showYoutube(String videoId) {
        brandImageView.setVisibility(View.GONE);
        // A new player view is added on each call rather than reused as the web and video views
        // are.
        YouTubePlayerView playerView = new YouTubePlayerView(getContext());
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playerView.initialize(player -> {
            youTubePlayer = player;
            // The video is muted before it loads and starts from second 0.
            player.mute();
            player.loadVideo(videoId, 0);
        }, true);
    }

    private void onClicked() {
        if (brand == null) {
            return;
        }
        // A listener returning true suppresses the link; without a listener the link opens
        // directly.
        if (onBannerEventListener != null && onBannerEventListener.onBannerClick()) {
            return;
        }
        if (!StringUtils.isEmpty(brand.getLink())) {
            LinkUtils.openUrl(getContext(), brand.getLink());
        }
    }

    public boolean hasDarkBackground() {
        if (brand == null || StringUtils.isEmpty(brand.getBg_color())) {
            // With no brand or no color there is nothing to measure, so the current dark flag is
            // returned as it stands.
            return dark;
        }
        // The OR forces full alpha, so only the RGB values count. For example, #336699 gives a
        // luminance of about 0.13, so it counts as dark, while #FFFFFF gives 1.0, so it counts as
        // light.
        return ColorUtils.calculateLuminance(Color.parseColor(brand.getBg_color()) | 0xFF000000) < 0.5;
    }

    public ImageView getBrandImageView() {
        return brandImageView;
    }

    public void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }

    /**
     * Pauses both players and the WebView, which is told its host is pausing.
     */
    public void onPause() {
        pauseVideo();
        if (webView != null) {
            webView.onPause();
        }
    }
}
