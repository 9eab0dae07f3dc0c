/*
 * Shows one event row: bind copies an event's name, distance, date range, route kind and countdown
 * into child views, and dims them when the type set beforehand is not 0. The child view fields
 * start null here and are filled by VVEventItem_.onViewChanged after its layout is inflated, which
 * then calls init so the countdown view hides itself when it ends. bind null-checks each field,
 * but init and setHandler assume textViewEventStatus is already bound, so they must come after
 * inflation.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.view_virtual.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VVEventItem extends FrameLayout {

    protected TextView textViewEventName;
    protected TextView textViewDistance;
    protected TextView textViewDate;
    protected View layoutFreeRoute;
    protected View layoutFixedRoute;
    protected CountDownSmall textViewEventStatus;

    private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
    /**
     * Any value other than 0 makes bind draw the views at half alpha; set it before bind, because
     * bind reads it only while binding.
     */
    private int type = 0;

    public VVEventItem(Context context) {
        super(context);
    }

    public VVEventItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VVEventItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void init() {
        this.textViewEventStatus.setOnEndCountdown(() -> {
            if (VVEventItem.this.textViewEventStatus != null) {
                VVEventItem.this.textViewEventStatus.setVisibility(GONE);
            }
        });
    }

    /**
     * Enabled means alpha 1 and disabled means alpha 0.5; only alpha changes, and a null view is
     * skipped.
     */
    private void setEnabled(View layout, boolean enabled) {
        if (layout != null) {
            layout.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    /**
     * Passes the handler to the countdown view, so textViewEventStatus must already be bound.
     */
    public void setHandler(Handler handler) {
        textViewEventStatus.init(handler);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Does nothing for a null event. loadingTraining shows the training end date instead of the
     * event range, and showCountDown decides whether the status countdown is shown and given the
     * event.
     */
    public void bind(final CVEvent event, final boolean showCountDown, final boolean loadingTraining) {
        if (event != null) {
            if (this.textViewEventName != null) {
                this.textViewEventName.setText(event.getName());
                setEnabled(this.textViewEventName, type == 0);
            }

            if (this.textViewDistance != null) {
                // A distance of exactly 0 meters shows the short free-run label; a null or nonzero
                // value falls back to the event's own distance text.
                if ((event.getDistanceInMeters() != null) && (event.getDistanceInMeters().floatValue() == 0f)) {
                    this.textViewDistance.setText(R.string.vv_free_run_short);
                } else {
                    this.textViewDistance.setText(event.getDistance());
                }
                setEnabled(this.textViewDistance, type == 0);
            }
            if (this.textViewDate != null) {
                String date = "";
                try {
                    // Event times are in seconds
                    if (loadingTraining) {
                        if (event.getTraining_utc_endtime() != null) {
                            // Seconds become milliseconds here, so 90 becomes 90000, and the
                            // formatted date is wrapped in the until-date string.
                            date = getResources().getString(R.string.vv_until_date, sdf.format(new Date(event.getTraining_utc_endtime().longValue() * 1000L)));
                        }
                    } else {
                        if (event.getUtc_time() != null) {
                            date = sdf.format(new Date(event.getUtc_time().longValue() * 1000L));
                        }
                        if (event.getUtc_endtime() != null) {
                            // startTime holds the end date; when start and end format to the same
                            // day only one date shows, otherwise the text reads start - end.
                            String startTime = sdf.format(new Date(event.getUtc_endtime().longValue() * 1000L));
                            if (!date.equals(startTime)) {
                                date += " - " + startTime;
                            }
                        }
                    }
                    this.textViewDate.setText(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If formatting throws, the text is not updated, but visibility still follows
                // whatever part of date was built, and an empty date hides the view.
                this.textViewDate.setVisibility(date.length() > 0 ? VISIBLE : GONE);
                setEnabled(this.textViewDate, type == 0);
            }
            // Without virtual mode 2 the free-route layout shows; with it the fixed-route layout
            // shows, and the other one is hidden.
            if (!event.hasVirtualMode(2)) {
                if (this.layoutFixedRoute != null) {
                    this.layoutFixedRoute.setVisibility(GONE);
                }
                if (this.layoutFreeRoute != null) {
                    this.layoutFreeRoute.setVisibility(VISIBLE);
                    setEnabled(this.layoutFreeRoute, type == 0);
                }
            } else {
                if (this.layoutFixedRoute != null) {
                    this.layoutFixedRoute.setVisibility(VISIBLE);
                    setEnabled(this.layoutFixedRoute, type == 0);
                }
                if (this.layoutFreeRoute != null) {
                    this.layoutFreeRoute.setVisibility(GONE);
                }
            }
            if (this.textViewEventStatus != null) {
                if (showCountDown) {
                    this.textViewEventStatus.setVisibility(VISIBLE);
                    this.textViewEventStatus.setEvent(event);
                } else {
                    this.textViewEventStatus.setVisibility(GONE);
                }
            }
        }
    }
}
