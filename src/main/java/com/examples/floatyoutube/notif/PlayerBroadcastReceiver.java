/*
 * A BroadcastReceiver whose onReceive body is empty, so delivered intents have no effect.
 */
package com.examples.floatyoutube.notif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlayerBroadcastReceiver extends BroadcastReceiver {


    /**
     * Android creates receivers through a public no-argument constructor.
     */
    public PlayerBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
