package com.allefen.core_virtual.service.synchronize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the synchronize job when the broadcast is received
 */
public class CVBootServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CVSyncServiceWrapper.scheduleJob(context);
    }
}
