/*
 * Shows CVEvent rows, each a VVEventItem view, built from two lists joined in order. Rows from the
 * first list get view type 0 and rows from the second get type 1. setEvents replaces the whole
 * content and records where the split falls, getItemViewType derives the type from that split, and
 * onBindViewHolder passes the type on to the item. All items share one Handler, which
 * releaseHandler clears.
 */
package com.allefen.view_virtual.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.view_virtual.view.widget.VVEventItem;
import com.allefen.view_virtual.view.widget.VVEventItem_;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of virtual events: the open ones first (type 0), then the closed ones (type 1, dimmed).
 */
public class VVEventsAdapter extends RecyclerView.Adapter<VVEventsAdapter.ViewHolder> {

    public interface OnEventClickListener {
        void onEventClick(CVEvent event);
    }

    private final Context context;
    private final boolean showCountDown;
    private final boolean loadingTraining;
    /**
     * Handler() binds to the Looper of the thread that builds the adapter, so that thread needs a
     * Looper. Every item posts through this single instance.
     */
    private final Handler handler = new Handler();
    private final List<CVEvent> events = new ArrayList<>();
    private int activeCount = 0;
    private OnEventClickListener onEventClickListener;

    public VVEventsAdapter(Context context, boolean showCountDown, boolean loadingTraining) {
        this.context = context;
        this.showCountDown = showCountDown;
        this.loadingTraining = loadingTraining;
    }

    public void setOnEventClickListener(OnEventClickListener onEventClickListener) {
        this.onEventClickListener = onEventClickListener;
    }

    public void setEvents(List<CVEvent> active, List<CVEvent> training) {
        events.clear();
        events.addAll(active);
        events.addAll(training);
        // Example: 3 active and 2 training events give positions 0–2 type 0 and 3–4 type 1. An
        // empty active list makes every row type 1.
        activeCount = active.size();
        notifyDataSetChanged();
    }

    public void releaseHandler() {
        // A null token removes every pending callback and message on this handler, so work posted
        // by any item stops. Call it when the list is torn down.
        handler.removeCallbacksAndMessages(null);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used here. The type is applied on bind instead, so a recycled item takes
        // on the type of its new position.
        VVEventItem item = VVEventItem_.build(context);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setHandler(handler);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CVEvent event = events.get(position);
        holder.item.setType(getItemViewType(position));
        holder.item.bind(event, showCountDown, loadingTraining);
        // The click listener is replaced on each bind and captures this row's event. A click made
        // while no listener is set does nothing.
        holder.item.setOnClickListener(v -> {
            if (onEventClickListener != null) {
                onEventClickListener.onEventClick(event);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position < activeCount ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final VVEventItem item;

        ViewHolder(VVEventItem item) {
            super(item);
            this.item = item;
        }
    }
}
