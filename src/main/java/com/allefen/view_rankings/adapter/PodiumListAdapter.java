/*
 * Shows ranked athletes in a RecyclerView, optionally followed by one loading row at the end.
 * getItemViewType returns 0 for athlete rows and 1 for the extra row past the end of the list
 * while loading is set, and getItemCount counts that row. Athlete rows are filled by
 * ChildViewHolder.setData using the adapter's category id and position flag. Row clicks reach the
 * listener set on the adapter through an internal forwarding listener. setData swaps the list and
 * loading state and redraws every row.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.view_rankings.R;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PodiumListAdapter extends RecyclerView.Adapter<PodiumListAdapter.ViewHolder> {

    private List<Ranking> items;
    private LayoutInflater inflater;
    private String category_id;
    private Context context;
    private boolean withPosition;
    private boolean loading;
    private ChildViewHolder.OnAthleteClickListener onAthleteClickListener;
    /**
     * Every athlete holder gets this forwarder when it is created. It reads onAthleteClickListener
     * only at click time, so a listener set after rows already exist still receives clicks.
     */
    private ChildViewHolder.OnAthleteClickListener onAthleteClickListenerInternal = new ChildViewHolder.OnAthleteClickListener() {
        @Override
        public void onAthleteClick(Ranking dataAthlete) {
            if (onAthleteClickListener != null)
                onAthleteClickListener.onAthleteClick(dataAthlete);
        }
    };
    public PodiumListAdapter(Context context, List<Ranking> data, String category_id, boolean loading, boolean withPosition) {
        this.context = context;
        this.items = data;
        this.inflater = LayoutInflater.from(context);
        this.withPosition = withPosition;
        this.category_id = category_id;
        this.loading = loading;
    }

    /**
     * notifyDataSetChanged rebinds all rows, so switching loading on or off also adds or removes
     * the trailing loading row.
     */
    public void setData(List<Ranking> items, String category_id, boolean loading) {
        this.items = items;
        this.category_id = category_id;
        this.loading = loading;

        notifyDataSetChanged();
    }

    public void setOnAthleteClickListener(ChildViewHolder.OnAthleteClickListener listener) {
        this.onAthleteClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder vh;
        View v;

        // i is the view type from getItemViewType: 0 builds an athlete row and any other value
        // builds a loading row.
        if (i == 0) {
            v = inflater.inflate(R.layout.vr_item_podium_athlete, viewGroup, false);
            vh = new ChildViewHolder(v);
            ((ChildViewHolder) vh).setOnAthleteClickListener(onAthleteClickListenerInternal);
        } else {
            v = inflater.inflate(R.layout.vr_item_loading, viewGroup, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    /**
     * Returns null when the list is null or the position is out of range. This is the case for the
     * loading row, whose index equals items.size().
     */
    private Ranking getItem(int position){
        Ranking item = null;

        if (items != null && position >= 0 && position < items.size())
            item = items.get(position);

        return item;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Ranking currentItem = getItem(position);
        // The null check keeps the cast from running on the loading row, which holds a
        // LoadingViewHolder rather than a ChildViewHolder.
        if (currentItem != null)
            ((ChildViewHolder) viewHolder).setData(currentItem, position, category_id, withPosition);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items and loading true, getItemCount is 6, positions 0 to 4 give type 0
        // and position 5 gives type 1.
        if (loading && position >= (items == null ? 0 : items.size()))
            return 1;
        else
            return 0;
    }

    @Override
    public int getItemCount() {
        return (items == null ? 0 : items.size()) + (loading ? 1 : 0);
    }

    public static class ChildViewHolder extends ViewHolder {
        private Ranking dataAthlete;
        private AutofitTextView position;
        private TextView athlete_dorsal, athleteName, athleteTime, textViewOfficialTime, textViewNet;
        private View position_circle, view;
        private OnAthleteClickListener onAthleteClickListener;

        public interface OnAthleteClickListener {
            void onAthleteClick(Ranking dataAthlete);
        }

        public ChildViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            position = itemView.findViewById(R.id.position);
            athleteName = itemView.findViewById(R.id.athlete_name);
            athlete_dorsal = itemView.findViewById(R.id.athlete_dorsal);
            position_circle = itemView.findViewById(R.id.position_circle);
            textViewOfficialTime = itemView.findViewById(R.id.textViewOfficialTime);
            textViewNet = itemView.findViewById(R.id.textViewNet);
        }

        public void setOnAthleteClickListener(OnAthleteClickListener listener) {
            onAthleteClickListener = listener;
        }
        /**
         * Example: a 25-character name with max 22 becomes its first 21 characters plus "…", 22
         * characters in all. Strings of max characters or fewer pass unchanged, as does any string
         * when max is 3 or less.
         */
        public String strEllipsized(String input, int max) {
            String result;
            if (input.length() > max && max > 3)
                result = input.substring(0, max-1) + "…";
            else
                result = input;
            return result;
        }

        public void setData(final Ranking Ranking, int position, String category_id, boolean withPosition) {
            this.dataAthlete = Ranking;
            // Rows alternate by adapter position, with even positions white.
            view.setBackgroundResource(position % 2 == 0 ? R.color.white : R.color.white_four);
            athleteName.setText(strEllipsized(Ranking.getName(),22));
            athlete_dorsal.setText(Ranking.getDorsal());
            // The official and net time lines are hidden when their value is null or empty.
            // Otherwise the value is inserted into a string resource.
            if (Ranking.getOfficialTime() == null || Ranking.getOfficialTime().length() == 0) {
                textViewOfficialTime.setVisibility(View.GONE);
            } else {
                textViewOfficialTime.setVisibility(View.VISIBLE);
                textViewOfficialTime.setText(textViewOfficialTime.getResources().getString(R.string.vr_athlete_official,Ranking.getOfficialTime()));
            }
            if (Ranking.getRealTime() == null || Ranking.getRealTime().length() == 0) {
                textViewNet.setVisibility(View.GONE);
            } else {
                textViewNet.setText(textViewNet.getResources().getString(R.string.vr_athlete_net,Ranking.getRealTime()));
                textViewNet.setVisibility(View.VISIBLE);
            }
            // The shown position depends on the category id. The circle behind it is visible only
            // when withPosition is set.
            this.position.setText(Ranking.getPositionBasedOnCategory(category_id));
            position_circle.setVisibility(withPosition ? View.VISIBLE : View.GONE);
            // The lambda reads the dataAthlete field when clicked, so a recycled row reports the
            // athlete from its latest bind.
            this.view.setOnClickListener(v -> {
                if (onAthleteClickListener != null)
                    onAthleteClickListener.onAthleteClick(dataAthlete);
            });
        }
    }

    public static class LoadingViewHolder extends ViewHolder {
        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Shared base type that lets the adapter return either an athlete holder or a loading holder.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
