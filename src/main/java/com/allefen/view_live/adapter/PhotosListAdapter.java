/*
 * Reuses the athlete photos-and-videos list adapter unchanged for a list of photos, passing the
 * photos and the context straight to it.
 */
package com.allefen.view_live.adapter;

import android.content.Context;

import com.allefen.core_copernico.model.Photo;

import java.util.ArrayList;

public class PhotosListAdapter extends PhotosAndVideosAthleteListAdapter {

    public PhotosListAdapter(ArrayList<Photo> photos, Context context) {
        super(photos, context);
    }
}
