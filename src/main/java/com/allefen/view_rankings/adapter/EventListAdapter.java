/*
 * Lists a race's events by name and marks the event at position currentEvent in bold with its own
 * colour. Tapping a row reports its adapter position to the listener set on the adapter. The event
 * list and the current index are fixed at construction.
 */
package com.allefen.view_rankings.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.view_rankings.R;

import java.util.ArrayList;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {

    private final ArrayList<Event> events;
    private final Integer currentEvent;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public EventListAdapter(ArrayList<Event> events, Integer currentEvent) {
        this.events = events;
        this.currentEvent = currentEvent;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vr_item_event_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null currentEvent highlights no row; the Integer is unboxed only after the null check.
        holder.bindItem(events.get(position), currentEvent != null && currentEvent == position);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView eventName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            eventName = itemView.findViewById(R.id.textViewName);
            // The position is read at tap time, so it follows the holder's current binding; taps
            // before a listener is set are ignored.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(getAdapterPosition());
            });
        }

        public void bindItem(Event event, boolean current) {
            eventName.setText(event.getName());
            // Both style and colour are set on every bind, so a recycled row never keeps another
            // row's highlight.
            eventName.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
            eventName.setTextColor(ContextCompat.getColor(eventName.getContext(), current ? R.color.grannySmith : R.color.blue));
        }
    }
}
