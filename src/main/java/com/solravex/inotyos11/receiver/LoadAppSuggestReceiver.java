/*
 * On every broadcast it receives, asks the shared AppSuggestManager to schedule a refresh, passing
 * along the receiver's context.
 */
package com.solravex.inotyos11.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppSuggestManager;

public class LoadAppSuggestReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppSuggestManager.getInstance().scheduleRefresh(context);
    }
}
