package com.allefen.app_full.service.analytics;

import android.content.Context;

import com.allefen.app_full.service.PushService;
import com.allefen.view_rankings.service.AnalyticsServiceEmpty;

/** view_rankings' analytics: the module's own inert one, answering the app's push token. */
public class RankingsAnalytics extends AnalyticsServiceEmpty {

    private final Context context;

    public RankingsAnalytics(Context context) {
        this.context = context;
    }

    @Override
    public String getToken() {
        return PushService.token(context);
    }
}
