package com.allefen.core_commons.base.service.youtube;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.allefen.core_commons.base.model.LiveStreamingDetails;
import com.allefen.core_commons.base.utils.OkHttpUtil;

import java.util.List;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// Live viewer count of a YouTube video, from the YouTube Data API (videos, part=liveStreamingDetails).
public class YoutubeServiceImpl {

    // the YouTube Data API's videos resource; the app sets it under its server setting
    public static String VIDEOS_URL = "https://www.googleapis.com/youtube/v3/videos";
    private static final long INTERVAL_MILLIS = 30_000L;

    private final OkHttpClient okHttpClient = OkHttpUtil.provideOkHttpClient();
    private final Gson gson = new Gson();

    // Asks for the video details now and then every INTERVAL_MILLIS through the handler, until its callbacks are removed.
    public void getViewsEveryXSeconds(String videoId, String apiKey, final Handler handler, final Callback callback) {
        final Request request = new Request.Builder().get()
                .url(VIDEOS_URL + "?part=liveStreamingDetails&id=" + Uri.encode(videoId) + "&key=" + Uri.encode(apiKey))
                .build();
        handler.post(new Runnable() {
            @Override
            public void run() {
                okHttpClient.newCall(request).enqueue(callback);
                handler.postDelayed(this, INTERVAL_MILLIS);
            }
        });
    }

    // Reads concurrentViewers from the response and shows it in the TextView on the UI thread.
    public void setViewsInTextView(Response response, Activity activity, final TextView textView) {
        final String viewers;
        try {
            if (!response.isSuccessful()) {
                return;
            }
            VideosResponse videos = gson.fromJson(response.body().string(), VideosResponse.class);
            if (videos == null || videos.items == null || videos.items.isEmpty()
                    || videos.items.get(0).liveStreamingDetails == null
                    || videos.items.get(0).liveStreamingDetails.getConcurrentViewer() == null) {
                return;
            }
            viewers = videos.items.get(0).liveStreamingDetails.getConcurrentViewer();
        } catch (Exception e) {
            Log.e(YoutubeServiceImpl.class.toString(), "setViewsInTextView", e);
            return;
        } finally {
            response.close();
        }
        if (activity != null && textView != null) {
            activity.runOnUiThread(() -> textView.setText(viewers));
        }
    }

    private static class VideosResponse {
        List<Item> items;
    }

    private static class Item {
        LiveStreamingDetails liveStreamingDetails;
    }
}
