package com.allefen.app_full.service.analytics;

import android.content.Context;

import com.allefen.app_full.service.PushService;
import com.allefen.view_virtual.service.VVAnalyticsServiceEmpty;

/** view_virtual's analytics: the module's own inert one, answering the app's push token. */
public class VirtualAnalytics extends VVAnalyticsServiceEmpty {

    private final Context context;

    public VirtualAnalytics(Context context) {
        this.context = context;
    }

    @Override
    public String getToken() {
        return PushService.token(context);
    }
}
