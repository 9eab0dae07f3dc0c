/*
 * Shows the item's "assets" images as a horizontally scrolling row of square thumbnails loaded
 * with Glide. Tapping a thumbnail sends that image's URL to the expand listener. imageUrls pulls
 * out the URLs for both the row and getContent, so a tap on the card outside the thumbnails opens
 * the first image.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

// A row of photos ({"assets": [{"url": ...}]}); tapping one opens it full screen
public class RaceInfoGallery extends RaceInfoExpandable {

    private static final int THUMB_DP = 96;

    public RaceInfoGallery(Context context) {
        super(context);
    }

    @Override
    protected void showData() {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout row = new LinearLayout(getContext());
        scroll.addView(row);
        // Converts 96 dp to pixels; at a density of 2.0 each thumbnail is a 192-pixel square.
        int size = (int) (THUMB_DP * getResources().getDisplayMetrics().density);
        for (String url : imageUrls(item.getDataAsObject())) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each thumbnail passes its own url instead of getContent, so the full view opens the
            // tapped image, while the card-level click set by the superclass still passes the
            // first one.
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onExpand(this, getTitle(), url);
                }
            });
            Glide.with(getContext()).load(url).into(image);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
        }
        addView(scroll);
    }

    static List<String> imageUrls(JsonObject data) {
        List<String> urls = new ArrayList<>();
        // Missing data or a missing "assets" key gives an empty list; assets that are not objects
        // or have no "url" are skipped.
        JsonArray assets = data == null || !data.has("assets") ? null : data.getAsJsonArray("assets");
        if (assets != null) {
            for (JsonElement asset : assets) {
                if (asset.isJsonObject() && asset.getAsJsonObject().has("url")) {
                    urls.add(asset.getAsJsonObject().get("url").getAsString());
                }
            }
        }
        return urls;
    }

    @Override
    protected Object getContent() {
        List<String> urls = imageUrls(item.getDataAsObject());
        // With no images the content is the empty string.
        return urls.isEmpty() ? "" : urls.get(0);
    }
}
