/*
 * Lists race groups in a RecyclerView, one row per RaceGroup showing its name, city and date. The
 * adapter keeps the list it was given and reads it both for the item count and for clicks. Tapping
 * a row takes the race at the holder's current adapter position and passes it to the listener set
 * with setOnItemClicked.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.race.RaceGroup;
import com.allefen.view_live.R;

import java.util.ArrayList;

public class RacesListAdapter extends RecyclerView.Adapter {

    public interface OnItemClickedListener {
        void onItemClickedListener(RaceGroup race);
    }

    private final Context context;
    private final ArrayList<RaceGroup> races;
    /**
     * Row clicks call this directly, so it has to be set through setOnItemClicked before the user
     * can tap a row.
     */
    private OnItemClickedListener mOnItemClickedListener;

    public RacesListAdapter(Context context, ArrayList<RaceGroup> items){
        this.context = context;
        this.races = items;
    }

    public void setOnItemClicked(OnItemClickedListener onItemClickedListener){
        mOnItemClickedListener = onItemClickedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_race_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindItem(races.get(position), context);
    }

    @Override
    public int getItemCount() {
        return races.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView raceName;
        private TextView raceLocation;
        private TextView raceDate;

        public ViewHolder(View itemView) {
            super(itemView);

            raceName = itemView.findViewById(R.id.race_text);
            raceLocation = itemView.findViewById(R.id.race_location);
            raceDate = itemView.findViewById(R.id.race_date);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the race reported matches what the
                    // reused holder currently shows.
                    mOnItemClickedListener.onItemClickedListener(races.get(getAdapterPosition()));
                }
            });
        }

        /**
         * City and date are each optional. A null value hides its view with GONE, so the row
         * collapses instead of leaving a blank gap. A non-null value sets VISIBLE again, which is
         * needed because an earlier bind of this reused holder to a race without that field may
         * have hidden it.
         */
        public void bindItem(RaceGroup raceTest, Context context) {
            raceName.setText(raceTest.getName());

            if(raceTest.getCity() == null){
                raceLocation.setVisibility(View.GONE);
            }else{
                raceLocation.setVisibility(View.VISIBLE);
                raceLocation.setText(raceTest.getCity());
            }
            if(raceTest.getDate() == null){
                raceDate.setVisibility(View.GONE);
            }else {
                raceDate.setVisibility(View.VISIBLE);
                raceDate.setText(raceTest.getDate());
            }
        }
    }

}
