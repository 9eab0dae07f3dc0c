/*
 * Binds a list of photos item by item, loading each photo's resized image through the supplied
 * Picasso instance and playing an entry animation as it binds. Two public hooks, animateView and
 * itemClicked, let a subclass decide which positions animate and react to taps. The holder is an
 * inner class, so it reaches both hooks and the shared Picasso directly.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_rankings.R;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    private List<Photo> list;
    private Picasso picasso;

    public PhotoGalleryAdapter(Context context, Picasso picasso) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = new LinkedList<>();
        this.picasso = picasso;
    }

    /**
     * The list is kept by reference and may be null, which getItemCount treats as empty.
     */
    public void setData(List<Photo> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.vr_item_photo_gallery, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Photo currentPhoto = null;
        // Out-of-range positions bind a null photo, which the holder shows as an invisible item.
        if (position >= 0 && position < getItemCount())
            currentPhoto = list.get(position);

        holder.bind(currentPhoto, animateView(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns true for every position, so each bound photo animates unless a subclass overrides
     * this.
     */
    public boolean animateView(int position) {
        return true;
    }

    public void itemClicked(Photo photo, int position) {}

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private Animation animation;
        private Photo currentPhoto;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            // Loaded once per holder and reused on every bind.
            animation = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.vr_image_effect);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());

            View view = itemView.findViewById(R.id.view);
            view.setOnClickListener(v -> {
                // currentPhoto is whatever was last bound, possibly null, and the position can be
                // RecyclerView.NO_POSITION while the item is being removed.
                itemClicked(currentPhoto, getAdapterPosition());
            });
        }

        public void bind(Photo photo, boolean animate) {
            this.currentPhoto = photo;
            if (photo != null && photo.getResize() != null) {
                itemView.setVisibility(View.VISIBLE);
                picasso.
                        load(photo.getResize()).
                        centerCrop().
                        fit().
                        into(imageView);

                if (animate)
                    imageView.startAnimation(animation);
            } else {
                // INVISIBLE keeps the item's space in the layout, and clearAnimation stops an
                // animation still running from the holder's previous photo.
                itemView.setVisibility(View.INVISIBLE);
                imageView.clearAnimation();
            }

        }
    }
}
