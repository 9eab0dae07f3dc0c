/*
 * A composite avatar view that shows an athlete's initials over a coloured circle, with an image
 * slot filled by an outside listener. Each `setAthlete` overload takes a ranking entry or one of
 * two athlete types. It derives the initials from the name and a circle colour from the dorsal,
 * then hands the image view to the listener. A null argument clears the content and hides all
 * three child views. The listener must be set before `setAthlete` for the image request to happen.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.view_commons.view.widget.CircleView;
import com.allefen.view_rankings.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class AthleteAvatar extends FrameLayout {

    public interface OnRequestImageAthleteListener {
        boolean onRequestImageAthlete(Ranking ranking, RoundedImageView imageAthlete);
        boolean onRequestImageAthlete(AthleteShort athlete, RoundedImageView imageAthlete);
        boolean onRequestImageAthlete(Athlete athlete, RoundedImageView imageAthlete);
    }

    private AppCompatTextView textView;
    private CircleView circleView;
    private RoundedImageView athleteImage;
    private OnRequestImageAthleteListener onRequestImageAthleteListener;

    public AthleteAvatar(Context context) {
        super(context);
        initView();
    }

    public AthleteAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AthleteAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor runs this, so the three child fields are set before any other method can
     * be called. Attaching the inflated layout to this view means `findViewById` can find its
     * children right away.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.vr_view_athleteavatar, this, true);
        textView = findViewById(R.id.avatar_textViewAutoSize);
        circleView = findViewById(R.id.avatar_circleView);
        athleteImage = findViewById(R.id.avatar_athlete_image);
    }

    /**
     * Picks one of nine fixed colours, so the same dorsal always gets the same colour. Java's `%`
     * can return a negative number, and `Math.abs` brings it back into 0..8. For example, a hash
     * of -13 gives -4, then 4, which is the fifth colour. A null dorsal throws inside the try
     * block, and the method then returns the fallback resource colour.
     */
    private int getAthleteColor(String dorsal) {
        try {
            int lastIndex = Math.abs(dorsal.hashCode() % 9);
            int[] colors = new int[] {
                    0xFF03A678,
                    0xFFF8A7EC,
                    0xFF00A8DF,
                    0xFFF0D66D,
                    0xFF74A744,
                    0xFF905CB7,
                    0xFFF8BA52,
                    0xFFEC5A75,
                    0xFF6DD0ED,
            };
            return colors[lastIndex];
        } catch (Exception ignored) {
        }
        return ContextCompat.getColor(getContext(), R.color.white_transparent_10);
    }

    public void setAthlete (Ranking ranking) {
        if (ranking == null) {
            athleteImage.setImageBitmap(null);
            circleView.setColor(ContextCompat.getColor(getContext(), R.color.grannySmith), ContextCompat.getColor(getContext(), R.color.white_transparent_40));
            textView.setText("");
            athleteImage.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            // Clears the previous image before asking the listener, so a reused view doesn't keep
            // showing an old athlete's picture. The listener's boolean result is ignored. This
            // branch never changes visibility, so views hidden by an earlier null call stay
            // hidden.
            athleteImage.setImageDrawable(null);
            textView.setText(getAthleteCaps(ranking.getName()));
            if (onRequestImageAthleteListener != null) {
                onRequestImageAthleteListener.onRequestImageAthlete(ranking, athleteImage);
            }
            // The same dorsal colour is passed for both colour arguments of the circle.
            circleView.setColor(getAthleteColor(ranking.getDorsal()), getAthleteColor(ranking.getDorsal()));
        }
    }

    public void setAthlete (AthleteShort athlete) {
        if (athlete == null) {
            athleteImage.setImageBitmap(null);
            circleView.setColor(ContextCompat.getColor(getContext(), R.color.grannySmith), ContextCompat.getColor(getContext(), R.color.white_transparent_40));
            textView.setText("");
            athleteImage.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            athleteImage.setImageDrawable(null);
            textView.setText(getAthleteCaps(athlete.getName()));
            if (onRequestImageAthleteListener != null) {
                onRequestImageAthleteListener.onRequestImageAthlete(athlete, athleteImage);
            }
            circleView.setColor(getAthleteColor(athlete.getDorsal()), getAthleteColor(athlete.getDorsal()));
        }
    }

    public void setAthlete (Athlete athlete) {
        if (athlete == null) {
            athleteImage.setImageBitmap(null);
            circleView.setColor(ContextCompat.getColor(getContext(), R.color.grannySmith), ContextCompat.getColor(getContext(), R.color.white_transparent_40));
            textView.setText("");
            athleteImage.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            athleteImage.setImageDrawable(null);
            // This overload takes its initials from the complete name, while the other two use
            // `getName`.
            textView.setText(getAthleteCaps(athlete.getComplete_name()));
            if (onRequestImageAthleteListener != null) {
                onRequestImageAthleteListener.onRequestImageAthlete(athlete, athleteImage);
            }
            circleView.setColor(getAthleteColor(athlete.getDorsal()), getAthleteColor(athlete.getDorsal()));
        }
    }

    /**
     * Turns a name into short initials. A null name gives "--". If the name has only spaces,
     * splitting by a space leaves an empty array, which also gives "--". A single word gives its
     * first two letters, so "ana" gives "AN" and "a" gives "A". An empty name gives "".
     */
    private String getAthleteCaps(String name) {
        if (name == null) {
            return "--";
        }
        String[] split = name.split(" ");
        if (split.length == 0) {
            return "--";
        }
        if (split.length == 1) {
            if (split[0].length() > 1) {
                return split[0].substring(0, 2).toUpperCase();
            }
            return split[0].toUpperCase();
        }
        // With two or more words, only the first letters of the first two words are used, so
        // "maria del carmen" gives "MD". A leading space makes the first word empty, so " ana
        // lopez" gives just "A".
        String caps = "";
        if (split[0].length() > 0) {
            caps += split[0].substring(0, 1).toUpperCase();
        }
        if (split[1].length() > 0) {
            caps += split[1].substring(0, 1).toUpperCase();
        }
        return caps;
    }

    public void setOnRequestImageAthleteListener(OnRequestImageAthleteListener listener) {
        onRequestImageAthleteListener = listener;
    }

    public void showColorCircle() {
        circleView.setVisibility(View.VISIBLE);
    }

    public void hideColorCircle() {
        circleView.setVisibility(View.GONE);
    }
}
