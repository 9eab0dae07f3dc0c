/*
 * Shows filter keys as selectable cards, translating known keys into localized labels and
 * highlighting the single selected card with a different background. The selection is one index,
 * changed either by a tap, which also reports the raw key to the optional listener, or from
 * outside through setSelectedItem.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.R;

import java.util.List;

public class RankingsNewFilterMenuAdapter extends RecyclerView.Adapter<RankingsNewFilterMenuAdapter.MenuViewHolder> {

    private List<String> itemList;
    private OnMenuItemClickListener listener;
    /**
     * -1 means no card is highlighted.
     */
    private int selectedItem = -1;
    private Context context;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(String item);
    }

    public RankingsNewFilterMenuAdapter(List<String> itemList, Context context, @Nullable OnMenuItemClickListener listener) {
        this.itemList = itemList;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vr_item_filter_rankings_new, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder,  int position) {
        final String item = itemList.get(position);

        holder.textViewItemMenu.setVisibility(View.VISIBLE);

        holder.textViewItemMenu.setText(formatFilter(item));

        // The selected position gets the first color and every other position the second.
        if (selectedItem == position) {
            holder.itemMenuCard.setCardBackgroundColor(Color.parseColor("#2B2B2B"));
        } else {
            holder.itemMenuCard.setCardBackgroundColor(Color.parseColor("#4A4A4A"));
        }

        // With no listener, taps change nothing, not even the highlight. Otherwise the old
        // position is refreshed before the index moves and the new one after, so both cards rebind
        // with swapped backgrounds. The raw key, not the formatted label, is sent.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuItemClick(item);
                notifyItemChanged(selectedItem);
                selectedItem = holder.getAdapterPosition();
                notifyItemChanged(selectedItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView filterIcon;
        TextView textViewItemMenu;
        CardView itemMenuCard;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewItemMenu = itemView.findViewById(R.id.textViewItemMenu);
            filterIcon = itemView.findViewById(R.id.filterIcon);
            itemMenuCard = itemView.findViewById(R.id.itemMenuCard);
        }
    }

    /**
     * Rebinds every row, which clears the old highlight and draws the new one.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;

        notifyDataSetChanged();
    }

    /**
     * The attr_ prefix is checked first, so "attr_size" shows as "size" and "attr_gender" as
     * "gender" rather than the localized gender label. A null key shows "-", and any unknown key
     * is shown unchanged.
     */
    private String formatFilter(String filter) {
        if (filter == null) {
            return "-";
        }

        if (filter.startsWith("attr_")) {
            return filter.substring(5);
        }

        if (filter.equals("gender")) {
            return context.getResources().getString(R.string.vr_new_rankings_gender);
        }

        if (filter.equals("male")) {
            return context.getResources().getString(R.string.vr_new_rankings_male);
        }

        if (filter.equals("female")) {
            return context.getResources().getString(R.string.vr_new_rankings_female);
        }

        if (filter.equals("category")) {
            return context.getResources().getString(R.string.vr_new_rankings_category);
        }

        return filter;
    }
}
