// Stands in for the missing race-home option card: title, subtitle and an optional sponsor (caption and logo).
package com.allefen.view_selector.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.utils.StringUtils;

/**
 * A vertical card laid out in code: a bold title, a subtitle hidden when empty, and a sponsor row
 * with a caption and a logo. The row is shown only while its caption or logo is visible, the texts
 * can come from android:title and android:summary in XML, and the text colour follows the
 * background.
 */
public class RaceHomeOption extends LinearLayout {

    // android:title and android:summary give an option declared in a layout its texts
    private static final int[] ATTRS = {android.R.attr.title, android.R.attr.summary};

    private TextView title;
    private TextView subtitle;
    private LinearLayout sponsorLayout;
    private TextView sponsorTitle;
    private ImageView sponsor;

    public RaceHomeOption(Context context) {
        this(context, null);
    }

    public RaceHomeOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16dp of padding on every side; with a density of 2.75, dp rounds 44 to 44px.
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        // Clickable, so the card reacts to presses and click listeners.
        setClickable(true);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        addView(title);

        subtitle = new TextView(context);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(subtitle);

        sponsorLayout = new LinearLayout(context);
        sponsorLayout.setOrientation(HORIZONTAL);
        // The sponsor caption and logo sit at the end, vertically centred.
        sponsorLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Stays hidden until setSponsor or setSponsorTitle shows one of its children.
        sponsorLayout.setVisibility(GONE);
        sponsorTitle = new TextView(context);
        sponsorTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        sponsorLayout.addView(sponsorTitle);
        sponsor = new ImageView(context);
        sponsor.setAdjustViewBounds(true);
        sponsor.setVisibility(GONE);
        // The logo is 32dp high, and adjustViewBounds lets its width follow the image's aspect
        // ratio.
        sponsorLayout.addView(sponsor, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(32)));
        addView(sponsorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            // Indexes follow the ATTRS order, 0 for title and 1 for summary; a missing attribute
            // gives null, which the setters turn into empty text.
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            setTitle(a.getString(0));
            setSubtitle(a.getString(1));
            // The TypedArray is recycled once both values are read.
            a.recycle();
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding: dp(32) at density 3 gives 96.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(String text) {
        title.setText(text == null ? "" : text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text == null ? "" : text);
        // An empty or null subtitle is hidden, so it takes no space under the title.
        subtitle.setVisibility(StringUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setSponsor(String imageUrl) {
        if (StringUtils.isEmpty(imageUrl)) {
            sponsor.setVisibility(GONE);
        } else {
            sponsor.setVisibility(VISIBLE);
            // Glide loads the image asynchronously, so the logo shows once the download completes.
            Glide.with(getContext()).load(imageUrl).into(sponsor);
        }
        // The row's visibility is recalculated after each sponsor change.
        updateSponsorLayout();
    }

    public void setSponsorTitle(String text) {
        sponsorTitle.setText(text == null ? "" : text);
        sponsorTitle.setVisibility(StringUtils.isEmpty(text) ? GONE : VISIBLE);
        updateSponsorLayout();
    }

    private void updateSponsorLayout() {
        // The row is shown if either the logo or the caption is visible.
        boolean any = sponsor.getVisibility() == VISIBLE || sponsorTitle.getVisibility() == VISIBLE;
        sponsorLayout.setVisibility(any ? VISIBLE : GONE);
    }

    // The texts stay readable on the card's colour
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // The text views do not exist until the constructor creates them, so an earlier call only
        // sets the colour.
        if (title == null) {
            return;
        }
        // Alpha is forced to opaque before measuring luminance: transparent white 0x00FFFFFF
        // counts as white and gets black text, while dark blue 0xFF0D47A1 falls below 0.5 and gets
        // white text.
        int textColor = ColorUtils.calculateLuminance(color | 0xFF000000) < 0.5 ? 0xFFFFFFFF : 0xFF000000;
        title.setTextColor(textColor);
        subtitle.setTextColor(textColor);
        sponsorTitle.setTextColor(textColor);
    }
}
