// Stand-in for the Google Mobile Ads banner (an ad service, not rebuilt here): a plain grey strip
// that says where the banner stands once an ad is asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xffe0e0e0);
        setTextColor(0xff424242);
    }

    public void loadAd(AdRequest request) {
        setText("Ad banner (stand-in)");
    }
}
