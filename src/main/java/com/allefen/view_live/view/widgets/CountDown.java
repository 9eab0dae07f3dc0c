/*
 * Shows a race countdown with a title, subtitle, race-name button and search button, and can
 * animate from a large layout into a compact toolbar where the timer shrinks into place. A
 * CountDownController supplies the timer text and status, and timerTick re-reads it every second
 * on a Handler until the status is ENDED. While waiting for the start, setTimerString also runs a
 * separate one-second blink loop. The Handler is dropped on detach and recreated on attach, so
 * both loops follow window attachment. start triggers the transition after a delay, reset restores
 * the large layout, and onEndAnimationRunnable runs a callback once the compact state is reached.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Wave;
import com.allefen.view_commons.controller.CountDownController;
import com.allefen.view_live.R;

public class CountDown extends FrameLayout
{
    public CountDown(Context context)
    {
        super(context);
        init(context);
    }

    public CountDown(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public CountDown(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private CountDownController controller;
    private TextView            textViewCounter;
    private TextView            textViewCounterTitle;
    private TextView            textViewCounterSubtitle;
    private TextView            textViewCounterSmall;
    private TextView            buttonPruebaText;
    private TextView            buttonBuscarText;
    private ImageView           imageCountdown;
    private LinearLayout        linearLayoutButtonPrueba;
    private LinearLayout        linearLayoutButtonBuscar;
    private LinearLayout        linearLayoutButtons;
    private LinearLayout        linearLayoutToolBar;

    private View textEndPlace;
    private View backButton;
    /**
     * Tinted by setupBackground and faded out together with imageCountdown.
     */
    private View viel;

    private ViewGroup mainView;
    /**
     * Full race name; the button shows it cut to 15 characters in the large layout or 7 in the
     * compact one, as chosen by raceLongName.
     */
    private String    raceText        = "PRUEBA MARATÓN";
    private boolean   raceLongName    = true;
    /**
     * True once start has fired, until reset; it switches the ended text to its short form.
     */
    private boolean   displayAnimated = false;
    /**
     * True while the counter's shrink animation runs; it suppresses blinking and holds back the
     * end callback.
     */
    private boolean   animating       = false;

    /**
     * Callback stored by onEndAnimationRunnable and run when the compact state is reached.
     */
    private Runnable onEndAnimationRunnable = null;
    private TextView backButtonText;

    /**
     * Inflates without attaching so that mainView can be kept as the root for the transition, then
     * adds it by hand.
     */
    private void init(Context context)
    {
        mainView = (ViewGroup) LayoutInflater.from(context)
                           .inflate(R.layout.vl_view_countdown, this, false);
        textViewCounter = mainView.findViewById(R.id.textViewCounter);
        textViewCounterTitle = mainView.findViewById(R.id.textViewCounterTitle);
        textViewCounterSubtitle = mainView.findViewById(R.id.textViewCounterSubtitle);
        textViewCounterSmall = mainView.findViewById(R.id.textViewCounterSmall);
        imageCountdown = mainView.findViewById(R.id.imageCountdown);
        buttonPruebaText = mainView.findViewById(R.id.buttonPruebaText);
        buttonBuscarText = mainView.findViewById(R.id.buttonBuscarText);
        linearLayoutButtonPrueba = mainView.findViewById(R.id.linearLayoutButtonPrueba);
        linearLayoutButtons = mainView.findViewById(R.id.linearLayoutButtons);
        linearLayoutToolBar = mainView.findViewById(R.id.linearLayoutToolBar);
        linearLayoutButtonBuscar = mainView.findViewById(R.id.linearLayoutButtonBuscar);
        textEndPlace = mainView.findViewById(R.id.textEndPlace);
        backButton = mainView.findViewById(R.id.backButton);
        backButtonText = mainView.findViewById(R.id.backButtonText);
        viel = mainView.findViewById(R.id.viel);
        addView(mainView);

        controller = new CountDownController();
        // The controller gets its messages and separators before the first tick is posted, so the
        // first text shown already uses them.
        controller.setUnpreparedString(getResources().getString(R.string.count_down_no_race));
        controller.setFinishedString(getResources().getString(R.string.count_down_ended));
        controller.setSeparators(":", ":", ":", "");

        // Handler bound to the creating thread's looper; the first tick is posted at once.
        handler = new Handler();
        handler.post(timerTick);
    }

    /**
     * Keeps the color's RGB and forces the alpha to 0xCC, e.g. "#123456" gives 0xCC123456. A parse
     * exception is swallowed, leaving the tint unchanged.
     */
    public void setupBackground(String image, String color)
    {
        if (viel != null && !StringUtils.isEmpty(color))
        {
            try
            {
                viel.setBackgroundColor(Color.parseColor(color) & 0xFFFFFF | 0xCC000000);
            }
            catch (Exception e)
            {
            }
        }

        if (imageCountdown != null && !StringUtils.isEmpty(image))
        {
            Glide.with(imageCountdown).load(image).into(this.imageCountdown);
        }
    }

    /**
     * Any exception while parsing the color is swallowed, so the search button keeps its current
     * tint.
     */
    public void setupPrimaryColor(final String primaryColor)
    {
        try
        {
            linearLayoutButtonBuscar.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(primaryColor)));
        }
        catch (Exception e)
        {
        }
    }

    private Handler handler;

    /**
     * Removing before posting keeps a single tick loop, even though init already posted one.
     */
    @Override
    protected void onAttachedToWindow()
    {
        if (handler == null)
        {
            handler = new Handler();
        }
        handler.removeCallbacks(timerTick);
        handler.post(timerTick);

        super.onAttachedToWindow();
    }

    /**
     * Clearing all callbacks stops both the tick and the blink loops. Nulling the handler makes
     * start, and the loops' re-post checks, do nothing until the view is reattached.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * Does nothing while detached. After delay ms it marks the display as animated and refreshes
     * the text at once. On the next message it swaps the small counter for the large one and runs
     * the transition over animDuration ms.
     */
    public void start(int delay, int animDuration)
    {
        if (handler != null)
        {
            requestLayout();
            handler.postDelayed(() -> {
                displayAnimated = true;

                timerTick.run();
                handler.post(() -> {
                    textViewCounterSmall.setVisibility(View.GONE);
                    textViewCounter.setVisibility(View.VISIBLE);
                    startTransitionToTimer(animDuration);
                });
            }, delay);
        }
    }

    /**
     * Restores the large layout. Zero-duration animations with fillAfter apply their end state at
     * once: the counter is scaled back to 1, and the image and viel return to full opacity. The
     * name goes back to its long form and the toolbar background is cleared.
     */
    public void reset()
    {
        displayAnimated = false;

        replace(textViewCounter, 0, 0, 1f, 1f, 0, null);
        buttonBuscarText.setVisibility(View.VISIBLE);

        raceLongName = true;
        setRaceName(raceText);
        setTimerString();
        textViewCounterSmall.setVisibility(View.GONE);
        textViewCounter.setVisibility(View.INVISIBLE);
        textViewCounterTitle.setVisibility(View.VISIBLE);
        textViewCounterSubtitle.setVisibility(View.VISIBLE);

        // The padding is saved and restored because setBackgroundResource can replace it with the
        // drawable's own padding.
        int bottom = linearLayoutButtonPrueba.getPaddingBottom();
        int top = linearLayoutButtonPrueba.getPaddingTop();
        int right = linearLayoutButtonPrueba.getPaddingRight();
        int left = linearLayoutButtonPrueba.getPaddingLeft();

        linearLayoutButtonPrueba.setBackgroundResource(R.drawable.vl_button_round_white);
        linearLayoutButtonPrueba.setPadding(left, top, right, bottom);
        linearLayoutToolBar.setBackground(null);

        fadeOut(imageCountdown, 1f, 1f, 0, null);
        fadeOut(viel, 1f, 1f, 0, null);
        imageCountdown.setVisibility(View.VISIBLE);
    }

    /**
     * Prevents a second blink loop from starting. It is cleared when the status leaves
     * WAITING_FOR_START, which makes timerBlink stop re-posting.
     */
    private boolean isBlinking = false;

    private void setTimerString()
    {
        String string = controller.getTimerString();
        switch (controller.getStatus())
        {
            case WAITING_FOR_START:
                if (handler != null && !this.isBlinking)
                {
                    textViewCounterSmall.setVisibility(View.GONE);
                    this.isBlinking = true;
                    handler.removeCallbacks(timerBlink);
                    handler.post(timerBlink);
                }
                break;
            // The short ended text is used once the compact layout is active, the long one before.
            case ENDED:
                string = displayAnimated
                                 ? getContext().getString(R.string.count_down_ended_short)
                                 : getContext().getString(R.string.count_down_ended);
                this.isBlinking = false;
                break;
            default:
                this.isBlinking = false;
                break;
        }
        textViewCounterSmall.setText(string);
        textViewCounter.setText(string);
    }

    /**
     * E.g. with the compact limit of 7, "ABCDEFGHIJ" becomes "ABCDEFG…"; names at or under the
     * limit are unchanged.
     */
    private String getRaceTextWidthAware()
    {
        String raceText = this.raceText;

        int maxCharacterLength = this.raceLongName ? 15 : 7;
        if (raceText.length() > maxCharacterLength)
        {
            raceText = raceText.substring(0, maxCharacterLength) + "…";
        }
        return raceText;
    }

    private void startTransitionToTimer(int animDuration)
    {
        // The bounds change lasts the full duration and the fades one fifth of it.
        // beginDelayedTransition captures mainView now, so the name, title and subtitle changes
        // below animate.
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(animDuration / 1);

        Fade fade = new Fade();
        fade.setDuration(animDuration / 5);

        TransitionSet set = new TransitionSet();
        set.addTransition(fade);
        set.addTransition(changeBounds);

        TransitionManager.beginDelayedTransition(mainView, set);

        this.raceLongName = false;
        this.setRaceName(raceText);
        textViewCounterTitle.setVisibility(View.GONE);
        textViewCounterSubtitle.setVisibility(View.GONE);

        fadeOut(imageCountdown, 1f, 0f, animDuration, new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                imageCountdown.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                imageCountdown.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        fadeOut(viel, 1f, 0f, animDuration, null);

        // The horizontal target is 0.55 squared, i.e. 0.3025, times the counter's natural width.
        final float pow = (float) Math.pow(0.55f, 2);
        // Moves the counter from its own top to textEndPlace's top inside linearLayoutButtons,
        // then by half of textEndPlace's height minus 0.4 of half the counter's height. E.g.
        // counter top 400 and height 100, endPlace top 10 and height 40, buttons top 900 give
        // -400+10+900+(20-20)=510.
        final int finalTop = (int) (-this.textViewCounter.getTop()
                                    + this.textEndPlace.getTop()
                                    + this.linearLayoutButtons.getTop()
                                    + ((this.textEndPlace.getHeight() / 2f)
                                       - (this.textViewCounter.getHeight() / 2f) * 0.4f));


        // Measuring with UNSPECIFIED gives the text's natural width rather than its laid-out
        // width.
        this.textViewCounter.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                     View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        replace(textViewCounter, (int) (this.textViewCounter.getMeasuredWidth() * pow), finalTop, 0.4f, 0.4f,
                animDuration, new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        linearLayoutButtonPrueba.setBackgroundResource(0);
                        linearLayoutToolBar.setBackgroundResource(R.color.black);
                        animating = false;
                        onEndAnimationRunnable(onEndAnimationRunnable);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }
                });
    }

    /**
     * fillAfter keeps the final alpha after the animation ends; a duration of 0, as reset uses,
     * applies it immediately.
     */
    private void fadeOut(final View view, float fromWhere, float toWhere, int animDuration, Animation.AnimationListener listener)
    {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromWhere, toWhere);
        alphaAnimation.setDuration(animDuration);
        alphaAnimation.setFillAfter(true);
        if (listener != null)
        {
            alphaAnimation.setAnimationListener(listener);
        }
        view.startAnimation(alphaAnimation);
    }

    /**
     * The scale uses the default top-left pivot. The translation is the target minus this
     * CountDown's own left and top in its parent, not those of the animated view. fillAfter keeps
     * the end state, and the listener, when given, sees the whole set.
     */
    private void replace(View view, int left, int top, float toScaleX, float toScaleY, int animDuration,
                         Animation.AnimationListener animListener)
    {
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);

        ScaleAnimation scale = new ScaleAnimation(1f, toScaleX, 1f, toScaleY);
        scale.setDuration(animDuration);

        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                                                              Animation.ABSOLUTE, left - getLeft(),
                                                              Animation.ABSOLUTE, 0f,
                                                              Animation.ABSOLUTE, top - getTop());
        animation.setDuration(animDuration);

        animationSet.addAnimation(scale);
        animationSet.addAnimation(animation);
        if (animListener != null)
        {
            animationSet.setAnimationListener(animListener);
        }

        view.startAnimation(animationSet);
    }

    /**
     * While isBlinking holds, restarts a 250 ms fade-in on the counter every second; the previous
     * animation is cancelled first so they do not stack. It skips the animation during the shrink
     * but keeps re-posting, and stops once isBlinking is false or the handler is gone.
     */
    private Runnable timerBlink = new Runnable()
    {
        private AlphaAnimation blinkAnimation;

        @Override
        public void run()
        {
            if (!animating)
            {
                if (blinkAnimation != null)
                {
                    blinkAnimation.cancel();
                }
                blinkAnimation = new AlphaAnimation(0f, 1f);
                blinkAnimation.setDuration(250);
                blinkAnimation.setFillAfter(true);
                textViewCounter.startAnimation(blinkAnimation);
            }

            if (handler != null && isBlinking)
            {
                handler.removeCallbacks(this);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Refreshes the text every second and stops re-posting once the controller reports ENDED,
     * after a final update that shows the ended string.
     */
    private Runnable timerTick = new Runnable()
    {
        @Override
        public void run()
        {
            setTimerString();
            if (handler != null && !controller.getStatus().equals(CountDownController.Status.ENDED))
            {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setOnRaceClickListener(final OnClickListener onClickListener)
    {
        linearLayoutButtonPrueba.setOnClickListener(onClickListener);
    }

    public void setOnSearchClickListener(final OnClickListener onClickListener)
    {
        linearLayoutButtonBuscar.setOnClickListener(onClickListener);
    }

    /**
     * Stores the full name and shows the form shortened for the current layout.
     */
    public void setRaceName(String name)
    {
        this.raceText = name;
        buttonPruebaText.setText(getRaceTextWidthAware());
    }

    /**
     * A null title hides the title view; any other value shows it.
     */
    public void setTitle(final String title)
    {
        if (title != null)
        {
            textViewCounterTitle.setText(title);
            textViewCounterTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            textViewCounterTitle.setVisibility(View.GONE);
        }
    }

    public void setSubtitle(final String title)
    {
        if (title != null)
        {
            textViewCounterSubtitle.setText(title);
            textViewCounterSubtitle.setVisibility(View.VISIBLE);
        }
        else
        {
            textViewCounterSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the callback and runs it at once only when the compact state is already reached: no
     * animation running and the title hidden. Otherwise the end of the shrink animation runs it.
     * Passing null clears it.
     */
    public void onEndAnimationRunnable(Runnable runnable)
    {
        this.onEndAnimationRunnable = runnable;

        if (!this.animating && textViewCounterTitle.getVisibility() == View.GONE)
        {
            if (this.onEndAnimationRunnable != null)
            {
                this.onEndAnimationRunnable.run();
            }
        }
    }

    /**
     * The controller is updated first because the title choice below reads its status. With valid
     * data and an index inside the events list, RUNNING or COUNTDOWN show the race-time title and
     * the first wave's name. COUNTDOWN with no started waves then replaces these with the
     * not-started title and no subtitle. The button takes the event's name; otherwise the title,
     * subtitle and name are left as they were.
     */
    public void setRace(final Race race, int eventPosition)
    {
        this.backButtonText.setText(race == null ? "" : race.getDataRace().getName());
        controller.setRace(race == null ? null : race.getDataRace(), eventPosition);

        if (race != null && race.hasValidData() &&
            race.getDataRace().getEvents() != null && race.getDataRace().getEvents().size() > eventPosition)
        {
            if (controller.getStatus().equals(CountDownController.Status.RUNNING)
                || controller.getStatus().equals(CountDownController.Status.COUNTDOWN))
            {
                Wave wave = race.getDataRace().getFirstWave(eventPosition);
                setTitle(getResources().getString(R.string.count_down_race_time));
                setSubtitle(wave == null ? null : wave.getName());
            }

            if (controller.getStatus().equals(CountDownController.Status.COUNTDOWN)
                && !race.getDataRace().hasStartedWaves(eventPosition))
            {
                setTitle(getResources().getString(R.string.count_down_Race_not_started));
                setSubtitle(null);
            }

            if (race != null &&
                race.hasValidData() &&
                race.getDataRace().getEvents() != null &&
                race.getDataRace().getEvents().size() > eventPosition)
            {
                final Event event = race.getDataRace().getEvents().get(eventPosition);
                setRaceName(event.getName());
            }
            else
            {
                setRaceName("");
            }
        }
    }

    /**
     * The wrapper accepts null: clicks are then ignored rather than removing the listener.
     */
    public void setOnBackClickListener(final OnClickListener onClickListener)
    {
        backButton.setOnClickListener(v -> {
            if (onClickListener != null)
            {
                onClickListener.onClick(v);
            }
        });
    }
}
