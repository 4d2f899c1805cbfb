/*
 * Starts GlobalTouchService whenever any broadcast arrives, with the START_ON_BOOT boolean extra
 * set to true. The intent's action is not checked.
 */
package com.misatec.aircommand.operation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartOnBootReciever extends BroadcastReceiver {

    public static final String START_ON_BOOT = "start on boot";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mIntent = new Intent(context, GlobalTouchService.class);
        mIntent.putExtra(START_ON_BOOT, true);
        context.startService(mIntent);
    }

}
