/*
 * Shows a list of photos in a three-column grid and opens the image viewer activity when a photo
 * is tapped. recyclerview, textView and photos are plain package-visible fields that must be set
 * before setRecyclerView is called, because that method uses them directly.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Photo;
import com.allefen.view_live.adapter.PhotosSplitListAdapter;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.util.SpacesItemDecoration;
import com.allefen.view_live.view.ActivityViewImage_;

import java.util.ArrayList;

public class FragmentPhotosSplit extends Fragment {
    RecyclerView recyclerview;
    TextView textView;

    ArrayList<Photo> photos;

    void setRecyclerView() {
        // The layout manager and the 8-unit spacing decoration are set even when photos is null,
        // so the grid is configured before any adapter exists.
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScaleSizeUtil.convertIntToDp(8, getContext())));
        // With photos null no adapter is attached and textView stays visible.
        if(photos!=null){
            PhotosSplitListAdapter adapter = new PhotosSplitListAdapter(photos, getContext());
            adapter.setOnAdapterListener(new PhotosSplitListAdapter.OnAdapterListener() {
                @Override
                public void onItemClicked(Photo photo) {
                    Intent intent = new Intent(getActivity(), ActivityViewImage_.class);
                    // The viewer receives the current race from GlobalVariables together with the
                    // tapped photo's id, not the Photo object itself.
                    intent.putExtra("race", GlobalVariables.race);
                    intent.putExtra("photo", photo.getId());
                    startActivity(intent);
                }
            });
            recyclerview.setAdapter(adapter);
            // textView is hidden only when at least one photo exists; with an empty list it stays
            // visible as the placeholder.
            if(photos.size()>0)
                textView.setVisibility(View.GONE);
        }
    }
}
