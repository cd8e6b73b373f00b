/*
 * Stores two counters, run count and rate presses, in the "wefw" private preferences file, with 0
 * when unset.
 */
package com.examples.floatyoutube.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private Context context;

    public Prefs(Context context) {
        this.context = context;
    }

    public int getRunCount() {
        return context.getSharedPreferences("wefw", Context.MODE_PRIVATE).getInt("runCount1", 0);
    }

    /**
     * commit writes synchronously, so the value is on disk when this returns.
     */
    private void setRunCount(int times) {
        SharedPreferences.Editor editor = context.getSharedPreferences("wefw", Context.MODE_PRIVATE).edit();
        editor.putInt("runCount1", times);
        editor.commit();
    }

    /**
     * Read, add one, write. Two calls that interleave can both read the same value and lose one
     * increment.
     */
    public void incRunCount() {
        int times = getRunCount();
        times++;
        setRunCount(times);
    }

    public int getRatePressedTimes() {
        return context.getSharedPreferences("wefw", Context.MODE_PRIVATE).getInt("rateShowTimes", 0);
    }

    /**
     * The counter is stored under the key "rateShowTimes".
     */
    public void incRatePressedTimes() {
        int times = getRatePressedTimes();
        times++;
        setRatePressedTimes(times);
    }

    private void setRatePressedTimes(int times) {
        SharedPreferences.Editor editor = context.getSharedPreferences("wefw", Context.MODE_PRIVATE).edit();
        editor.putInt("rateShowTimes", times);
        editor.commit();
    }

}
