/*
 * Paints a smaller battery gauge using BatteryValueView's receiver, timer and draw helpers, with
 * its own geometry taken from half the view height. Unlike the parent, it always paints the green
 * level fill and adds the shimmer only while charging below 100%.
 */
package com.torronia.pascodescreenlock.view.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class BatteryValueSmallView extends BatteryValueView {
    public BatteryValueSmallView(Context context) {
        super(context);
    }

    public BatteryValueSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryValueSmallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (batteryLevel == 0) {
            stopAnimation();
            return;
        }

        // Height 220 gives a half of 110: body 110x55, offsetX 81, and at 50% a fill edge of
        // 6+(110-8-8-2)*50/100 = 52. cornerRadius is not set here, so it keeps the constructor's
        // 5.
        if (bodyWidth == 0 || bodyHeight == 0 || unitSize == 0 || fillWidth == 0 || fillHeight == 0) {
            strokeWidth = getHeight() / 2 / 55;
            animationStep = Math.max(1, getHeight() / 2 / 50);
            gradientWidth = getHeight() / 2 / 2;
            capWidth = getHeight() / 2 / 13;
            padding = getHeight() / 2 / 27;
            offsetX = getHeight() / 2 /4*3;
            bodyHeight = unitSize = gradientWidth;
            bodyWidth = getHeight() / 2;
            fillWidth = padding + strokeWidth + (bodyWidth - capWidth - 2 * padding - strokeWidth) * batteryLevel / 100;
            fillHeight = bodyHeight - strokeWidth - padding;
        }

        drawBatteryOutline(canvas);
        drawLevelFill(canvas);
        drawPercentText(canvas);
        // When not charging, the method returns here, so stopping the timer is left to
        // setBatterySize.
        if (!charging) {
            return;
        }
        if (batteryLevel < 100) {
            drawShimmer(canvas);
            startAnimation();
        }
        else {
            stopAnimation();
        }
    }
}
