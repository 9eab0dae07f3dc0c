/*
 * Shows a list of Item wrappers in a RecyclerView, where items holding a race become race rows
 * (view type 0) and items without one become separator rows (type 1). getItemViewType picks the
 * type from whether raceGroup is null, onCreateViewHolder inflates the matching layout, and
 * ViewHolder.bindItem fills only race rows with name, date range and splash image. Clicks on race
 * rows go to the listener given to setOnItemClicked. The list passed to the constructor is kept by
 * reference, so its contents decide both row count and row types.
 */
package com.allefen.view_selector.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.view_selector.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import static com.allefen.core_commons.base.utils.StringUtils.isEmpty;
import static com.allefen.core_commons.base.utils.StringUtils.isEqual;

public class RacesListAdapter extends RecyclerView.Adapter {


    private final Context context;
    /**
     * Each position maps one-to-one to a row; an entry with a null raceGroup is drawn as a
     * separator.
     */
    private final ArrayList<Item> races;
    /**
     * Must be set before any race row is clicked, because the click handler calls it without a
     * null check.
     */
    private OnItemClickedListener mOnItemClickedListener;

    /**
     * Both formats are shared by every holder: input is parsed as year-month-day, and output is
     * written day first, then month, then year.
     */
    private final SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat sdfOut = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    public RacesListAdapter(Context context, ArrayList<Item> races) {
        this.context = context;
        this.races = races;
    }

    public void setOnItemClicked(OnItemClickedListener mOnItemClickedListener) {
        this.mOnItemClickedListener = mOnItemClickedListener;
    }

    public interface OnItemClickedListener {
        void onItemClickedListener(CVRace raceGroup, ImageView raceSplash);
    }

    /**
     * The race view holder.
     */
    @SuppressLint("SetTextI18n")
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView raceName, raceLocation, raceDate;

        private ImageView raceSplash;

        /**
         * Kept so bindItem can skip separator rows, whose child views are never looked up.
         */
        private int viewType;

        /**
         * Instantiates a new View holder.
         *
         * @param view     the view
         * @param viewType 0 for a race row, otherwise a separator
         */
        public ViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            // Only race rows look up their child views and get a click handler; for separators
            // these fields stay null.
            if (viewType == 0) {
                raceName = view.findViewById(R.id.race_text);
                raceLocation = view.findViewById(R.id.race_location);
                raceDate = view.findViewById(R.id.race_date);
                raceSplash = view.findViewById(R.id.raceSplash);
                // The position is read at click time, so the race passed matches the row's current
                // place in the list rather than its place when the holder was created.
                view.setOnClickListener(view1 -> mOnItemClickedListener.onItemClickedListener(races.get(getAdapterPosition()).raceGroup, raceSplash));
            }
        }



        /**
         * Builds the shown date text: the start date alone, or "start - end" when a different end
         * date exists; any date that does not parse is shown as its raw string.
         */
        private String getDates(CVRace raceGroup){
            String resultdate = null;

            try {
                Date date = sdfIn.parse(raceGroup.getDate());
                if (date == null){
                    // Throwing sends a null parse result down the same raw-string fallback as a
                    // parse failure.
                    throw new Exception("");
                }
                resultdate = sdfOut.format(date);
            }catch (Exception e){
                resultdate = raceGroup.getDate();
            }

            // The end date is appended only when it is non-empty and differs from the start, so a
            // one-day race shows a single date.
            if (!isEmpty(raceGroup.getEnd_date()) && !isEqual(raceGroup.getDate(), raceGroup.getEnd_date())){
                try {
                    Date date = sdfIn.parse(raceGroup.getEnd_date());
                    if (date == null){
                        throw new Exception("");
                    }
                    resultdate += " - " + sdfOut.format(date);
                }catch (Exception e){
                    resultdate += " - " + raceGroup.getEnd_date();
                }
            }

            return resultdate;
        }

        /**
         * Bind item.
         *
         * @param context the context
         */
        public void bindItem(Item itemWrapper, Context context) {

            if (viewType == 0) {
                CVRace raceGroup = itemWrapper.raceGroup;
                raceName.setText(isEmpty(raceGroup.getName()) ? "" : raceGroup.getName());
                // A null date hides the date view; otherwise it is shown, and hidden again if the
                // built text comes out empty.
                if (raceGroup.getDate() == null) {
                    raceDate.setVisibility(View.GONE);
                } else {
                    raceDate.setVisibility(View.VISIBLE);
                    raceDate.setText(getDates(raceGroup));
                    // For example, an empty date string fails to parse, the raw empty string is
                    // used, and the view is hidden.
                    if (raceDate.getText().length() == 0){
                        raceDate.setVisibility(View.GONE);
                    }
                }
                // When no valid photo exists, the default drawable is set so that a recycled row
                // does not keep the previous race's image.
                if (raceGroup.getPhotos() != null && !isEmpty(raceGroup.getPhotos().getFirstValid())) {
                    Glide.with(context)
                            .asBitmap()
                            .load(raceGroup.getPhotos().getFirstValid())
                            .into(raceSplash);
                } else {
                    raceSplash.setImageResource(R.drawable.vl_splashscreen);
                }
            }
        }
    }

    /**
     * Separator rows use their own layout; the holder receives the type so it knows whether race
     * views exist.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vs_item_race_list, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vs_item_race_separator, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindItem(races.get(position), context);
    }

    @Override
    public int getItemViewType(int position) {
        // Items made with the boolean constructor have no race and so get type 1.
        return races.get(position).raceGroup != null ? 0 : 1;
    }


    /**
     * Wraps either a race or a separator marker; the race constructor always clears oldReads, and
     * the boolean constructor leaves raceGroup null.
     */
    public static class Item {

        boolean oldReads;
        CVRace raceGroup;

        public Item(CVRace raceGroup) {
            this.raceGroup = raceGroup;
            oldReads = false;
        }

        public Item(boolean oldReads) {
            this.oldReads = oldReads;
        }
    }

    @Override
    public int getItemCount() {
        // Counts separators as well as races.
        return races.size();
    }
}
