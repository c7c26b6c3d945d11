/*
 * Draws a battery gauge that follows the system battery broadcast. While the view is attached, a
 * receiver passes the level and charging state to setBatterySize, which clears fillWidth so the
 * next onDraw rebuilds every length from the view height. Painting is split into protected helpers
 * that share protected fields with subclasses. While charging below 100%, a Timer repaints every
 * 50 ms and each repaint moves a white shimmer along the fill, and setVisibility can fade the view
 * with reused alpha animators.
 */
package com.torronia.pascodescreenlock.view.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class BatteryValueView extends View {
    private BatteryBroadCast batteryBroadCast;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    /**
     * A zero in bodyWidth, bodyHeight, unitSize, fillWidth or fillHeight makes the next onDraw
     * recompute the whole geometry from the height.
     */
    protected float bodyWidth;
    protected float bodyHeight;
    protected float unitSize;
    protected float fillWidth;
    protected float fillHeight;
    protected boolean charging;
    /**
     * Non-null exactly while the repaint task is scheduled; startAnimation and stopAnimation test
     * it, so at most one Timer runs.
     */
    private Timer timer;
    protected float capWidth;
    protected float strokeWidth;
    protected float cornerRadius;
    protected float padding;
    /**
     * Used directly as a percent; 0 makes onDraw stop the timer and paint nothing.
     */
    protected int batteryLevel;
    protected int animationStep;
    protected int offsetX;
    /**
     * Shimmer head position in pixels from the left; drawShimmer advances it and stopAnimation and
     * reset zero it.
     */
    private int shimmerOffset;
    protected int gradientWidth;
    private long animDuration;

    /**
     * The one- and two-arg constructors pass on to the three-arg one and its defaults. The sizes
     * are rebuilt in onDraw anyway.
     */
    public BatteryValueView(Context context) {
        this(context, null, 0);
    }

    public BatteryValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        batteryLevel = 0;
        capWidth = 20;
        strokeWidth = 5;
        cornerRadius = 5;
        padding = 10;
        animationStep = 5;
        offsetX = 0;
        shimmerOffset = 0;
        gradientWidth = 150;
        animDuration = 300;
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current state
     * at once and the gauge fills without waiting for the next change.
     */
    private void register(Context context) {
        batteryBroadCast = new BatteryBroadCast(this);
        context.registerReceiver(batteryBroadCast, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Log.d("battery_debug", "khoi tao");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached, so each attach pairs with the unregister on detach.
        register(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering ends setBatterySize calls, and stopAnimation cancels the Timer so its
        // thread stops posting repaints.
        getContext().unregisterReceiver(batteryBroadCast);
        batteryBroadCast = null;
        stopAnimation();
    }

    /**
     * Zeroing fillWidth forces onDraw to rebuild the geometry, since the fill edge depends on the
     * level. Charging starts the repaint timer; otherwise stopAnimation cancels it and still posts
     * one repaint, so the new level shows.
     */
    public void setBatterySize(boolean isCharging, int level) {
        this.charging = isCharging;
        this.batteryLevel = level;
        this.fillWidth = 0;
        if (this.charging) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * Cancels the timer and zeros the geometry so the next onDraw rebuilds it, for example after
     * the height changes; unlike stopAnimation it requests no repaint.
     */
    public void reset()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        bodyWidth = 0;
        bodyHeight = 0;
        unitSize = 0;
        shimmerOffset = 0;
        fillWidth = 0;
        fillHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Level 0, which is also the default when the broadcast carries no level, paints nothing,
        // not even the outline.
        if (batteryLevel == 0) {
            stopAnimation();
            return;
        }

        // Every length is an integer division of half the height. Height 220 gives 110: stroke 2,
        // step 2, gradient 55, cap 8, padding 4, body 220x110, and at 50% a fill from 6 to
        // 6+(220-8-8-2)*50/100 = 107. Below height 110 the stroke is 0. Below 100 the step is
        // held at 1, so the shimmer still moves.
        if (bodyWidth == 0 || bodyHeight == 0 || unitSize == 0 || fillWidth == 0 || fillHeight == 0) {
            strokeWidth = getHeight() / 2 / 55;
            cornerRadius = strokeWidth;
            animationStep = Math.max(1, getHeight() / 2 / 50);
            gradientWidth = getHeight() / 2 / 2;
            capWidth = getHeight() / 2 / 13;
            padding = getHeight() / 2 / 27;
            offsetX = 0;
            unitSize = gradientWidth;
            bodyHeight = getHeight() / 2;
            bodyWidth = 2 * (getHeight() / 2);
            fillWidth = padding + strokeWidth + (bodyWidth - capWidth - 2 * padding - strokeWidth) * batteryLevel / 100;
            fillHeight = bodyHeight - strokeWidth - padding;
        }

        // When charging, the green fill is drawn with the shimmer on top; when not charging, the
        // same bar is drawn in translucent white, so the level stays visible either way.
        drawBatteryOutline(canvas);
        if (charging) {
            drawLevelFill(canvas);
            if (batteryLevel < 100) {
                drawShimmer(canvas);
                startAnimation();
            } else {
                stopAnimation();
            }
        }
        else{
            drawEmptyFill(canvas);
        }
        drawPercentText(canvas);
    }

    /**
     * Draws a band that fades from transparent to white toward its right end, so the bright edge
     * runs along the fill, clipped between the fill start and the fill edge.
     */
    protected void drawShimmer(Canvas canvas) {
        // Advances one step per repaint and wraps once the gradient has passed the fill end, e.g.
        // past 107+55 = 162.
        shimmerOffset += animationStep;
        if (shimmerOffset > fillWidth + gradientWidth) {
            shimmerOffset = 0;
        }

        // After the wrap check the offset never exceeds fillWidth + gradientWidth, so this min
        // leaves it unchanged. At height 220 with offset 80, the band runs from max(6, 25) = 25 to
        // min(80, 107) = 80; at offset 140 it runs from 85 to 107, cut off before reaching full
        // white.
        float horizontalOffset = Math.min(shimmerOffset, fillWidth + gradientWidth);
        float gradientStart = Math.max(strokeWidth + padding, horizontalOffset - gradientWidth);
        float gradientEnd = Math.min(horizontalOffset, fillWidth);

        Paint shimmerPaint = new Paint();
        shimmerPaint.setShader(
                new LinearGradient(gradientStart+offsetX, 0, gradientStart + gradientWidth + offsetX,0,
                        new int[]{Color.TRANSPARENT, Color.WHITE},
                        new float[]{0f, 1f},
                        Shader.TileMode.CLAMP));
        // Like the fill, the band covers the middle half of the view height, from h/4 to 3h/4, and
        // offsetX shifts it only horizontally.
        canvas.drawRect(gradientStart+offsetX, getHeight() / 2f - getHeight() / 4f,
                gradientEnd+offsetX, getHeight() / 2f +getHeight() / 4f, shimmerPaint);
    }

    protected void drawLabel(Canvas canvas, String labelString) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(unitSize / 3);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(labelString, (bodyWidth) / 2 - strokeWidth+ offsetX, bodyHeight + unitSize / 3 * 2+ offsetX, textPaint);
    }

    protected void drawLevelFill(Canvas canvas) {
        Paint levelPaint = new Paint();
        levelPaint.setAntiAlias(true);
        // The gradient runs diagonally from the fill's start corner to (fillWidth, fillHeight),
        // with offsetX added on both axes, darker green at the start.
        levelPaint.setShader(
                new LinearGradient(padding + strokeWidth+ offsetX, padding + strokeWidth+ offsetX,
                        fillWidth+ offsetX, fillHeight+ offsetX,
                        new int[]{Color.rgb(108, 186, 0), Color.rgb(149, 217, 0)},
                        new float[]{0f, 1f},
                        Shader.TileMode.CLAMP));
        levelPaint.setStyle(Paint.Style.FILL);
        levelPaint.setStrokeWidth(strokeWidth);
        levelPaint.setStrokeCap(Paint.Cap.ROUND);
        levelPaint.setStrokeJoin(Paint.Join.ROUND);
        // fillWidth is the right edge, not a width: at 0% it is the start edge 6 (height 220).
        canvas.drawRect(padding + strokeWidth+ offsetX, getHeight() / 2f - getHeight() / 4f,
                fillWidth+ offsetX, getHeight() / 2f +getHeight() / 4f, levelPaint);
    }

    protected void drawEmptyFill(Canvas canvas) {
        Paint levelPaint = new Paint();
        levelPaint.setAntiAlias(true);
        levelPaint.setColor(Color.parseColor("#4cffffff"));
        levelPaint.setStyle(Paint.Style.FILL);
        levelPaint.setStrokeWidth(strokeWidth);
        levelPaint.setStrokeCap(Paint.Cap.ROUND);
        levelPaint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawRect(padding + strokeWidth+ offsetX, getHeight() / 2f - getHeight() / 4f,
                fillWidth+ offsetX, getHeight() / 2f +getHeight() / 4f, levelPaint);
    }

    /**
     * Outlines the body with a gap on its right side between 1/4 and 3/4 of its height, then draws
     * the cap as two bent strokes that overlap between 3/8 and 5/8. Every y is shifted by h/4 and
     * by offsetX; at height 220 the body spans x 2 to 212 and y 57 to 163, and the cap reaches x
     * 218.
     */
    protected void drawBatteryOutline(Canvas canvas) {
        Paint batteryPaint = new Paint();
        batteryPaint.setAntiAlias(true);
        batteryPaint.setColor(Color.WHITE);
        batteryPaint.setStyle(Paint.Style.STROKE);
        batteryPaint.setStrokeWidth(strokeWidth);
        batteryPaint.setStrokeCap(Paint.Cap.ROUND);
        batteryPaint.setStrokeJoin(Paint.Join.ROUND);
        batteryPaint.setPathEffect(new CornerPathEffect(cornerRadius));

        Path mPath = new Path();
        mPath.moveTo(bodyWidth - capWidth+ offsetX, bodyHeight / 4+ offsetX+ getHeight() / 4);
        mPath.lineTo(bodyWidth - capWidth+ offsetX, strokeWidth+ offsetX+ getHeight() / 4);
        mPath.lineTo(strokeWidth+ offsetX, strokeWidth+ offsetX+ getHeight() / 4);
        mPath.lineTo(strokeWidth+ offsetX, bodyHeight - (strokeWidth)+ offsetX+ getHeight() / 4);
        mPath.lineTo(bodyWidth - capWidth+ offsetX, bodyHeight - (strokeWidth)+ offsetX+ getHeight() / 4);
        mPath.lineTo(bodyWidth - capWidth+ offsetX, bodyHeight / 4 * 3+ offsetX+ getHeight() / 4);

        mPath.moveTo(bodyWidth - capWidth+ offsetX, bodyHeight / 4+ offsetX+ getHeight() / 4);
        mPath.lineTo(bodyWidth - strokeWidth+ offsetX, bodyHeight / 4+ offsetX+ getHeight() / 4);
        mPath.lineTo(bodyWidth - strokeWidth+ offsetX, bodyHeight / 8 * 5+ offsetX+ getHeight() / 4);

        mPath.moveTo(bodyWidth - capWidth+ offsetX, bodyHeight / 4 * 3+ offsetX+ getHeight() / 4);
        mPath.lineTo(bodyWidth - strokeWidth+ offsetX, bodyHeight / 4 * 3+ offsetX+ getHeight() / 4);
        mPath.lineTo(bodyWidth - strokeWidth+ offsetX, bodyHeight / 8 * 3+ offsetX+ getHeight() / 4);

        canvas.drawPath(mPath, batteryPaint);
    }
    protected void drawPercentText(Canvas canvas)
    {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(bodyHeight / 3);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        int baseLineY = (int) (getHeight()/2- top/2 - bottom/2);//基线中间点的y轴计算公式
        // Text is centered on x = bodyWidth/2 - strokeWidth, which is 108 at height 220; only the
        // baseline depends on the font metrics.
        canvas.drawText( batteryLevel + "%",(bodyWidth) / 2 - strokeWidth+ offsetX, baseLineY+ offsetX,textPaint);
    }


    /**
     * The first tick fires after 1 ms and then every 50 ms, about 20 repaints a second. At height
     * 220, with a step of 2, one sweep to 164 takes 82 ticks, about 4 s. onDraw calls this on
     * every charging frame, and the null check keeps it to one Timer.
     */
    public void startAnimation() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new RefreshTask(this), 1, 50);
        }
    }

    /**
     * Repaints even when no timer is running, so every call shows the current state; after a
     * cancel the shimmer restarts from the left.
     */
    public void stopAnimation() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            shimmerOffset = 0;
        }
        postInvalidate();
    }

    @Override
    public void setVisibility(int value) {
        // The plain setter never animates; the listeners below call it too, so their calls change
        // visibility directly without starting another fade.
        setVisibility(value, false);
    }

    public void setVisibility(int value, boolean withAnimation) {
        if(!withAnimation)
        {
            super.setVisibility(value);
        }
        else
        {
            // Any value other than VISIBLE fades out and ends as GONE, INVISIBLE included. A
            // fade-out still running is cancelled before a fade-in, so it ends as GONE first.
            if (value == View.VISIBLE && fadeOutAnimator != null) {
                fadeOutAnimator.cancel();
            }
            if(getVisibility() == value)
            {
                return;
            }

            if (value == View.VISIBLE) {
                fadeIn();
            } else {
                fadeOut();
            }
        }
    }
    /**
     * Animators are created once on this view's alpha and then reused. A fade-out leaves alpha at
     * 0 and only fadeIn brings it back to 1, so a plain setVisibility(VISIBLE) after a fade-out
     * leaves the view transparent.
     */
    private void fadeIn() {
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            fadeInAnimator.addListener(new FadeInListener(this));
        }
        fadeInAnimator.setDuration(animDuration);
        fadeInAnimator.start();
    }
    private void fadeOut() {
        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            fadeOutAnimator.addListener(new FadeOutListener(this));
        }
        fadeOutAnimator.setDuration(animDuration);
        fadeOutAnimator.start();
    }

    class FadeInListener extends AnimatorListenerAdapter {
        final BatteryValueView view;

        FadeInListener(BatteryValueView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // Made visible at the start so the rising alpha can be seen; a cancelled fade-in still
            // ends visible at whatever alpha it reached.
            view.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            view.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            view.setVisibility(VISIBLE);
        }

    }
    class FadeOutListener extends AnimatorListenerAdapter {
        final BatteryValueView view;

        FadeOutListener(BatteryValueView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // Forced visible while alpha falls, so a fade-out started from INVISIBLE or GONE still
            // plays on screen; both end and cancel finish as GONE.
            view.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            view.setVisibility(GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            view.setVisibility(GONE);
        }


    }
    /**
     * Runs on the Timer's background thread, so it posts the repaint with postInvalidate rather
     * than calling invalidate.
     */
    class RefreshTask extends TimerTask {
        final BatteryValueView view;

        RefreshTask(BatteryValueView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.postInvalidate();
        }
    }

    public class BatteryBroadCast extends BroadcastReceiver {
        private BatteryValueView batteryValueView;

        public BatteryBroadCast(BatteryValueView batteryValueView) {
            this.batteryValueView = batteryValueView;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra gives 0, which makes onDraw draw nothing.
            int level = intent.getIntExtra("level", 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging, so it gets the green fill, and at 100% the
            // shimmer stops.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            Log.d("battery_debug", level+" "+isCharging);
            batteryValueView.setBatterySize(isCharging , level);
        }
    }




}
