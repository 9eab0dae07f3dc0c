/*
 * Shows an athlete either as a loaded picture or as a colored circle with the athlete's initials.
 * The child views are inflated once, at construction. setAthlete picks the mode: when the athlete
 * has a non-empty user id and a listener is set, the listener is asked to fill the image view, and
 * its boolean answer decides whether the picture is shown. Otherwise the circle and text are
 * shown, colored and labeled from the athlete's data, and a null athlete clears and hides all
 * three children. The listener must be set before setAthlete for the picture path to be tried,
 * because setting it later does not redraw anything.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.view_live.R;
import com.allefen.view_live.adapter.RoundedImageView;

public class AthleteAvatar extends FrameLayout
{
    public AthleteAvatar(Context context)
    {
        super(context);
        initView();
    }

    public AthleteAvatar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public AthleteAvatar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private AppCompatTextView textView;
    private CircleView        circleView;
    private RoundedImageView  athleteImage;
    /**
     * Athlete last passed to setAthlete, which may be null; the color and initials helpers read
     * it.
     */
    private DataAthlete       mAthlete;

    private OnRequestImageAthleteListener onRequestImageAthleteListener;

    /**
     * Falls back to a fixed color string when there is no athlete or it has no color; the result
     * goes to CircleView.setColor as a string.
     */
    private String getAthleteColor()
    {
        return mAthlete != null && mAthlete.getColor() != null ? mAthlete.getColor() : "0000FF";
    }

    /**
     * Gives no athlete "--"; otherwise up to two uppercase letters, the first of the name then the
     * first of the surname, each skipped when null or empty. E.g. name "abc" and surname "xyz"
     * give "AX", only surname "xyz" gives "X", and both empty give an empty string.
     */
    private String getAthleteCaps()
    {
        if (mAthlete == null)
        {
            return "--";
        }

        String initials = "";

        if (mAthlete.getName() != null && mAthlete.getName().length() != 0)
        {
            initials += ("" + mAthlete.getName().toUpperCase())
                           .substring(0, 1);
        }

        if (mAthlete.getSurname() != null && mAthlete.getSurname().length() != 0)
        {
            initials += ("" + mAthlete.getSurname().toUpperCase())
                           .substring(0, 1);
        }

        return initials;
    }

    /**
     * Every constructor calls this, so the three child fields are set before setAthlete can use
     * them; inflating with attachToRoot true adds the layout directly under this FrameLayout.
     */
    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.vl_view_athleteavatar, this, true);
        textView = findViewById(R.id.avatar_textViewAutoSize);
        circleView = findViewById(R.id.avatar_circleView);
        athleteImage = findViewById(R.id.avatar_athlete_image);
    }

    public void setAthlete(DataAthlete athlete)
    {
        this.mAthlete = athlete;
        if (mAthlete == null)
        {
            athleteImage.setImageBitmap(null);
            circleView.setColor(Color.TRANSPARENT);
            textView.setText("");

            athleteImage.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        else
        {
            boolean hasImage = false;
            // Without a user id or a listener, hasImage stays false and the initials fallback is
            // used.
            if (!StringUtils.isEmpty(this.mAthlete.getUser_id()) && onRequestImageAthleteListener != null)
            {
                hasImage = onRequestImageAthleteListener.onRequestImageAthlete(this.mAthlete, athleteImage);
            }

            // After either branch exactly one of the picture or the circle with its text is
            // visible.
            if (hasImage)
            {
                athleteImage.setVisibility(View.VISIBLE);
                circleView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
            else
            {
                athleteImage.setVisibility(View.GONE);
                circleView.setVisibility(View.VISIBLE);
                circleView.setColor(getAthleteColor());
                textView.setVisibility(View.VISIBLE);
                textView.setText(getAthleteCaps());
            }
        }
    }


    public void setOnRequestImageAthleteListener(final OnRequestImageAthleteListener onRequestImageAthleteListener)
    {
        this.onRequestImageAthleteListener = onRequestImageAthleteListener;
    }


    /**
     * Callback that loads an athlete's picture into the given view; its return value decides
     * whether the avatar shows the picture or the initials.
     */
    public interface OnRequestImageAthleteListener
    {
        /**
         * <p>Gets the athlete image.</p>
         *
         * @param athlete The requested athlete.
         * @param dest    The image destination.
         * @return true if the image has been loaded.
         */
        boolean onRequestImageAthlete(DataAthlete athlete, RoundedImageView dest);
    }
}
