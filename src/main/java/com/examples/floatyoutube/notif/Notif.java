/*
 * Holds a fixed notification id and stores a Context passed to the Notif method.
 */
package com.examples.floatyoutube.notif;

import android.content.Context;

public class Notif {

    private static final int NOTIF_ID = 23426;
    private Context context;

    public void Notif(Context context) {
        this.context = context;
    }

}
