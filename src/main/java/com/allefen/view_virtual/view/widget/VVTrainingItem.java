/*
 * Shows one training register as a table row: setRegister fills date, distance, time and pace,
 * switches between a "now" marker and the clock time, and highlights the best register with a
 * medal. Its view fields are filled by VVTrainingItem_.onViewChanged, so setRegister must come
 * after inflation.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.model.virtual.Register;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.view_virtual.R;

import java.util.Calendar;
import java.util.TimeZone;

public class VVTrainingItem extends TableRow {

    protected TextView textViewDate;
    protected TextView textViewDateTime;
    protected TextView textViewNow;
    protected TextView textViewDistance;
    protected TextView textViewTime;
    protected TextView textViewPace;
    protected LinearLayout layoutMedal;
    protected View imageViewMedal;

    public VVTrainingItem(Context context) {
        super(context);
    }

    public VVTrainingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRegister(Register register, boolean best) {
        // Init time, total distance and total time are unboxed outside the try, so each must be
        // non-null or the call throws.
        this.textViewDate.setText(getContext().getString(R.string.vv_date_x, DateUtil.getDateFromMillis(register.getInitTime().longValue())));
        this.textViewDistance.setText(DistanceUtils.metersToHuman(register.getTotalDistance().doubleValue()));
        this.textViewTime.setText(DateTimeUtils.millisToHuman(register.getTotalTime().longValue()));
        this.textViewPace.setText(DistanceUtils.paceToHuman(register.getTotalDistance().doubleValue(), register.getTotalTime().longValue()));
        try {
            Calendar initCalendar = Calendar.getInstance();
            initCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            initCalendar.setTimeInMillis(register.getInitTime());
            Calendar endCalendar = Calendar.getInstance();
            // Minutes from the register's start to now, as given by DateTimeUtils.diffTime; for 10
            // the now marker shows, and for 45 the created time shows.
            long minutes = DateTimeUtils.diffTime(initCalendar, endCalendar).inMinutes();
            // Registers from the last half hour show "now" instead of the time
            if (minutes < 30) {
                textViewDateTime.setVisibility(GONE);
                textViewNow.setVisibility(VISIBLE);
            } else {
                textViewDateTime.setVisibility(VISIBLE);
                this.textViewDateTime.setText(DateUtil.getTimeFromMillis(register.getCreated().longValue()));
                textViewNow.setVisibility(GONE);
            }
        } catch (Exception e) {
            textViewDateTime.setVisibility(GONE);
            textViewNow.setVisibility(GONE);
        }
        if (best) {
            layoutMedal.setBackgroundResource(R.drawable.vv_round_best);
            textViewTime.setTextColor(Color.WHITE);
            imageViewMedal.setVisibility(VISIBLE);
        } else {
            // Resource 0 removes the medal background, and INVISIBLE keeps the medal's space in
            // the layout.
            layoutMedal.setBackgroundResource(0);
            textViewTime.setTextColor(ContextCompat.getColor(getContext(), R.color.black_live));
            imageViewMedal.setVisibility(INVISIBLE);
        }
    }

    public void setOddity(boolean oddity) {
        // Only true sets the silver background; false leaves whatever background the row already
        // has.
        if (oddity) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.silver));
        }
    }
}
