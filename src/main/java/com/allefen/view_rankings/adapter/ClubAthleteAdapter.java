/*
 * Lists a club's athletes from a list of Ranking objects. Each row shows a rank taken from the
 * list position, with medal circles for the first three, plus the name, bib and official and net
 * times, on alternating backgrounds. Every bind creates a FollowingAdapter for that row's bib in
 * this race to drive the follow button. Its request to follow is passed to the listener's
 * canFollowAthlete, which decides when the status-on runnable runs; with no listener it runs at
 * once. Tapping a row reports the Ranking currently bound to it.
 */
package com.allefen.view_rankings.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_commons.utils.TextViewUtils;
import com.allefen.view_rankings.R;

import java.util.ArrayList;
import java.util.List;

public class ClubAthleteAdapter extends RecyclerView.Adapter<ClubAthleteAdapter.ViewHolder> {

  /**
   * Kept by reference, not copied. getItemCount calls size() on it directly, so it must not be
   * null.
   */
  private List<Ranking> rankings;
  private LayoutInflater layoutInflater;
  /**
   * Optional. While it is null, row taps are ignored and follow requests go ahead without any
   * check.
   */
  private ClubAthleteAdapter.OnRankingClickedListener onRankingClickedListener;
  private final String raceSlug;
  private String event;
  private final AthleteService athleteService;
  private Activity activity;

  public interface OnRankingClickedListener {
    void onRankingClicked(Ranking ranking);

    /**
     * When a listener is set the adapter does not run the runnable itself, so following is only
     * switched on if the listener calls it.
     */
    void canFollowAthlete(Runnable completionCallback);
  }

  public ClubAthleteAdapter(Context context, ArrayList<Ranking> rankings,
                            String raceSlug, String event, AthleteService athleteService, Activity activity) {
    this.rankings = rankings;
    this.layoutInflater = LayoutInflater.from(context);
    this.raceSlug = raceSlug;
    this.event = event;
    this.athleteService = athleteService;
    this.activity = activity;
  }

  public void setOnRankingClickedListener(ClubAthleteAdapter.OnRankingClickedListener onRankingClickedListener) {
    this.onRankingClickedListener = onRankingClickedListener;
  }

  @Override
  public ClubAthleteAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    View view = layoutInflater.inflate(R.layout.vr_item_club_athlete, parent, false);
    return new ClubAthleteAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ClubAthleteAdapter.ViewHolder holder, final int position) {
    holder.bind(rankings.get(position), position);
  }

  @Override
  public int getItemCount() {
    return rankings.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Replaced on every bind, so the click handler set once in the constructor reports the ranking
     * now shown, not the one from creation.
     */
    private Ranking ranking;
    private AppCompatTextView position;
    private TextView name;
    private TextView athlete_dorsal;
    private TextView textViewOfficialTime;
    private TextView textViewNet;
    private ImageView follow_star;
    private View follow;

    private FollowingAdapter followingAdapter;

    public ViewHolder(final View itemView) {
      super(itemView);

      position = itemView.findViewById(R.id.position);
      name = itemView.findViewById(R.id.name);
      athlete_dorsal = itemView.findViewById(R.id.athlete_dorsal);
      textViewOfficialTime = itemView.findViewById(R.id.textViewOfficialTime);
      textViewNet = itemView.findViewById(R.id.textViewNet);
      follow_star = itemView.findViewById(R.id.follow_star);
      follow = itemView.findViewById(R.id.follow);

      itemView.setOnClickListener(view -> {
        if (onRankingClickedListener != null) {
          onRankingClickedListener.onRankingClicked(ranking);
        }
      });
    }

    public void bind(Ranking ranking, int index) {
      this.ranking = ranking;
      // The shown rank is index + 1 from the adapter position, not a field of Ranking; 6 and 22
      // are the autosize bounds given to TextViewUtils.
      TextViewUtils.setAutoSizeText(position, String.valueOf(index + 1), 6, 22);

      // Indexes 0, 1 and 2 get the first-, second- and third-place circles; every later row gets
      // the bordered circle.
      position.setBackgroundResource(index == 0 ? R.drawable.vr_circle_1st : index == 1 ? R.drawable.vr_circle_2nd : index == 2 ? R.drawable.vr_circle_3nd : R.drawable.vr_black_live_circle_border);

      // The name is capped at 20 through StringUtils.maxSize.
      name.setText(StringUtils.maxSize(ranking.getName(), 20, true));
      athlete_dorsal.setText(ranking.getDorsal());
      // A null or empty official time shows the no-time string instead of the formatted one; the
      // net time below follows the same rule.
      if (ranking.getOfficialTime() != null && ranking.getOfficialTime().length() != 0) {
        textViewOfficialTime.setText(textViewOfficialTime.getResources().getString(R.string.vr_athlete_official, ranking.getOfficialTime()));
      } else {
        textViewOfficialTime.setText(R.string.vr_athlete_official_no_time);
      }
      if (ranking.getRealTime() != null && ranking.getRealTime().length() != 0) {
        textViewNet.setText(textViewNet.getResources().getString(R.string.vr_athlete_real, ranking.getRealTime()));
      } else {
        textViewNet.setText(R.string.vr_athlete_real_no_time);
      }

      // Even indexes use white_four and odd ones white. It is set on every bind because recycled
      // views keep their old colour.
      itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), index % 2 == 0 ? R.color.white_four : R.color.white));

      // A new FollowingAdapter is built on each bind for the bound bib, replacing the one this
      // holder held before.
      followingAdapter = new FollowingAdapter(raceSlug, follow, follow_star, ranking.getDorsal(), athleteService, activity);
      followingAdapter.setOnFollowingChangeStatusListener(new FollowingAdapter.OnFollowingChangeStatusListener() {
        @Override
        public void onFollowingChangeStatus(final boolean isFollowing) {

        }

        @Override
        public void canFollowAthelete(final Runnable onStatus, final Runnable offStatus) {
          // Only onStatus is handed to the listener, which then decides whether following
          // proceeds; without a listener onStatus runs right away.
          if (onRankingClickedListener != null) {
            onRankingClickedListener.canFollowAthlete(onStatus);
          } else {
            onStatus.run();
          }
        }
      });
    }
  }
}
