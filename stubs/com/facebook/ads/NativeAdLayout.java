package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the ad network's native ad container, which is not rebuilt here: it stays
 * empty.
 */
public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
