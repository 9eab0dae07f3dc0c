/*
 * Adapter for race information items, where each item's type string selects the view type.
 * getItemViewType maps the type to its index in the types array, and onCreateViewHolder maps that
 * index back to a name to pick the holder class. onBindViewHolder then hands the item to the
 * holder through setData.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.model.RaceInfoItem;

import java.util.List;

/**
 * Adapter to show the information of the race.
 */

public class RaceInformationAdapter extends RecyclerView.Adapter<RaceInformationAdapter.ViewHolder> {

    private Context context;
    private List <RaceInfoItem> items;
    private LayoutInflater inflater;
    /**
     * The order of this array defines the view type numbers: waves is 0, map is 1, and so on up to
     * gallery at 7. Reordering it changes which type each number means.
     */
    private String[] types = { "waves", "map", "services", "dorsals", "weather", "rules", "sponsors", "gallery" };


    public RaceInformationAdapter(Context context, List <RaceInfoItem> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    private RaceInfoItem getItem (int position){
        return this.items.get(position);
    }

    public int getItemViewType(int position) {
        RaceInfoItem item = this.getItem(position);
        for ( int i=0; i<types.length; i++){
            if (types[i].equals(item.getType())){
                return i;
            }
        }
        // A type not found in the array falls back to the default view type, 0, which is the same
        // number as waves.
        return super.getItemViewType(position);
    }

    @Override
    public RaceInformationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (types[viewType].equals("waves")){
            View view = inflater.inflate(0, parent, false);
            return new RaceInformationAdapter.ViewHolderWaves(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RaceInformationAdapter.ViewHolder holder, int position) {
        holder.setData(this.getItem(position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Common base so the adapter can bind every item through setData without knowing the concrete
     * holder class.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
        public abstract void setData(RaceInfoItem item);
    }

    /*
     *********************************************************************************************
     * ViewHolder Waves
     *********************************************************************************************
     */

    public class ViewHolderWaves extends RaceInformationAdapter.ViewHolder {

        public ViewHolderWaves(View view) {
            super(view);
        }

        public void setData(RaceInfoItem item) {

        }
    }
}
