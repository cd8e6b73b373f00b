/*
 * Finishes itself in two ways: on the system back press, after asking FloatService to minimize the
 * window, and when FloatService broadcasts its back action while this screen exists.
 */
package com.examples.floatyoutube;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.examples.floatyoutube.service.FloatService;

/**
 * Transparent screen behind the maximized window: back minimizes the window and closes this
 * screen, and so does the window's own back.
 */
public class TActivity extends Activity {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it can only finish this screen
     * while the screen is alive.
     */
    private BroadcastReceiver backReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(backReceiver, new IntentFilter(FloatService.BROADCAST_BACK_ACTION));
    }

    @Override
    public void onBackPressed() {
        // The minimize extra reaches FloatService's onStartCommand, which shrinks the window to
        // its small size; finishing right after removes this screen from behind it.
        startService(new Intent(this, FloatService.class).putExtra("minimize", true));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; Android reports a leaked receiver if an
        // activity is destroyed with one still registered.
        unregisterReceiver(backReceiver);
    }
}
