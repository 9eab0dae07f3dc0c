/*
 * Shows photos in a RecyclerView, one image cell per Photo, with each image loaded through Glide
 * from the photo's resized source. The list passed to the constructor is kept as given, so the
 * item count and clicks read it at the moment they run. A click looks up the photo at the holder's
 * current adapter position and passes it to the listener set through setOnAdapterListener. Until a
 * listener is set, clicks do nothing.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allefen.core_copernico.model.Photo;
import com.allefen.view_live.R;

import java.util.ArrayList;

public class PhotosAndVideosAthleteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAdapterListener {
        void onItemClicked(Photo photo);
    }

    private ArrayList<Photo> photos;
    private Context context;

    private OnAdapterListener mOnAdapterListener;

    public PhotosAndVideosAthleteListAdapter(ArrayList<Photo> photos, Context context) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.vl_item_photo_video_athlete, parent, false);

        view.setMinimumHeight(view.getWidth());

        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((GroupViewHolder) holder).bindEvent(photos.get(position), context);
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        mOnAdapterListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty grid instead of failing.
        return photos == null ? 0 : photos.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public GroupViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAdapterListener != null) {
                        // The position is read at click time rather than when the holder is made,
                        // because holders are reused for other items as the list scrolls.
                        mOnAdapterListener.onItemClicked(photos.get(getAdapterPosition()));
                    }
                }
            });
        }

        public void bindEvent(Photo photo, Context context) {
            Glide.with(context).load(photo.getResize()).into(imageView);
        }
    }
}
