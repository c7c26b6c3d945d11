package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for SmartRefreshLayout's radar header. SwipeRefreshLayout draws its own spinner, so
 * this view only holds the header's place in the layout.
 */
public class BezierRadarHeader extends View {

    public BezierRadarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The spinner does not follow the finger sideways, so there is nothing to enable.
     */
    public void setEnableHorizontalDrag(boolean enable) {
    }
}
