/*
 * Collects a user's feedback message and an optional star rating, then sends them as part of a
 * feedback report. init injects the analytics, app and assets services, sets up the optional
 * banner and shows or hides the rating bar from isRating. When the user presses send, every
 * control is locked while a report snapshot is fetched asynchronously. The callback attaches the
 * message and rating, hands the report to the analytics service and finishes with RESULT_OK. The
 * view fields must be assigned before init runs, since ratingBar and textViewTitle are used there
 * without null checks.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.FeedbackReport;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;

public class ActivityFeedback extends AppCompatActivity implements InjectableAnalyticsService, InjectableAppService, InjectableAssetsService {

    private AnalyticsService analyticsService;
    private AppService appService;
    private AssetsService assetsService;

    @Nullable
    protected BannerView bannerView;
    @Nullable
    protected TextView textViewTitle;
    @Nullable
    protected TextView textViewSubtitle;
    @Nullable
    protected RatingBar ratingBar;
    @Nullable
    protected AppCompatEditText editTextMessage;
    @Nullable
    protected Button buttonCancel;
    @Nullable
    protected Button buttonSend;
    @Nullable
    protected ProgressBar progressBar;

    protected boolean isRating = false;
    protected boolean isError = true;

//    Init

    void init() {
        // Injection fills the three service fields through the setters below, so it must run
        // before the banner listener or init uses them.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean isInit, CVBrand brand) {
                    // The brand is read only after the banner has initialized successfully.
                    if (isInit) {
                        analyticsService.eventBrand("login", brand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.setBackgroundEnabled(false);
            bannerView.setDark(isDarkMode());
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, assetsService, "", "login");
        }

        // Although ratingBar is annotated Nullable, it must be set here, because both branches
        // call it directly.
        if (isRating) {
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }

    private boolean isDarkMode() {
        // The text color's luminance is taken as the theme signal: light text means a dark
        // background, so white text (luminance 1.0) gives true and black text (0.0) gives false.
        return ColorUtils.calculateLuminance(textViewTitle.getCurrentTextColor()) > 0.5;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

//    Rating

    private void setOverallEnabled(boolean isEnabled) {
        // One flag drives the whole form: false shows the progress bar and locks every input and
        // button, so a second send cannot start while a request is pending.
        progressBar.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        ratingBar.setEnabled(isEnabled);
        editTextMessage.setEnabled(isEnabled);
        buttonSend.setEnabled(isEnabled);
        buttonCancel.setEnabled(isEnabled);
    }

//    Send feedback

    protected void buttonSendClicked() {
        setOverallEnabled(false);
        generateAndSend();
    }

    protected void generateAndSend() {
        // Every result, failed or not, ends in goBack, so the controls locked by setOverallEnabled
        // are never unlocked here.
        appService.getFeedbackReportSnapshot(ActivityFeedback.this, new UnifiedDefaultCallback<FeedbackReport>() {
            @Override
            public void onResult(boolean isOk, FeedbackReport report, String error, int statusCode) {
                if (isOk) {
                    // If filling the message or rating throws, the exception is ignored and the
                    // report is still sent without those values.
                    try {
                        report.setUser_message(editTextMessage.getText().toString());
                        report.setUser_rate(String.valueOf(ratingBar.getRating()));
                    } catch (Exception e) {
                        ;
                    }
                    // The analytics service is fetched from the app component here rather than
                    // read from the injected field.
                    ViewCommonsApp.getInstance().getAppComponent().getAnalyticsService().feedbackReport(report);
                }
                goBack();
            }
        });
    }

    protected void goBack() {
        // The callback can arrive after the activity has started finishing or been destroyed; in
        // that case no result is set and finish is not called again.
        if (!isFinishing() && !isDestroyed()) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    protected void buttonCancelClicked() {
        // Cancel finishes at once with RESULT_CANCELED and sends no report.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
