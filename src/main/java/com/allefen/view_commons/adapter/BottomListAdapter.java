/*
 * Binds each string to a row inflated from vc_item_bottom_list and styles the row at index
 * itemSelected bold in the accent color, with the others normal. Clicks go to an optional
 * ItemListener along with the string and its current adapter position. The list and the selection
 * are fixed at construction, and rows are read by index, so whoever owns the list must notify the
 * adapter after changing it.
 */
package com.allefen.view_commons.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_commons.R;

import java.util.ArrayList;

// One-line rows for the bottom-sheet list; the selected row (-1 = none) is highlighted
public class BottomListAdapter extends RecyclerView.Adapter<BottomListAdapter.ViewHolder> {

    public interface ItemListener {
        void onItemClick(String item, int position);
    }

    private final ArrayList<String> items;
    private final ItemListener listener;
    /**
     * A value of -1, or any other index outside the list, highlights no row.
     */
    private final int itemSelected;

    public BottomListAdapter(ArrayList<String> items, ItemListener listener, int itemSelected) {
        // Keeps the caller's list itself, not a copy.
        this.items = items;
        this.listener = listener;
        this.itemSelected = itemSelected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vc_item_bottom_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String item = items.get(position);
        holder.textView.setText(item);
        boolean selected = position == itemSelected;
        // Both the typeface and the color are set on every bind because holders are recycled;
        // otherwise a reused row would keep an old highlight.
        holder.textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        holder.textView.setTextColor(ContextCompat.getColor(holder.textView.getContext(), selected ? R.color.colorAccent : R.color.vc_text));
        // With no listener, clicks do nothing. getAdapterPosition() gives the row's current
        // position, which may be -1 while the row is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout must contain this id, or textView is null and binding fails.
            textView = itemView.findViewById(R.id.textViewBottomListItem);
        }
    }
}
