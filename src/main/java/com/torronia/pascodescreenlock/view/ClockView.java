/*
 * Inflates the clock layout into this frame and sets up its time and date clocks with one font
 * from the app's assets and fixed patterns. Construction runs the whole setup, so the clocks are
 * live as soon as the view exists. destroy() passes teardown on to both clocks and must only be
 * called after construction has finished.
 */
package com.torronia.pascodescreenlock.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.view.battery.BatteryValueView;

public class ClockView extends FrameLayout {

    private Context context;
    private BatteryValueView batteryValueView;

    private CustomTextClock tvTime;
    private CustomTextClock tvDate;

    private Handler handler;

    public ClockView(Context context) {
        super(context);
        init(context);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;

        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout_ attributes of the XML root, so addView
        // gives it this frame's default layout params.
        View view = inflater.inflate(R.layout.view_clock, null);
        addView(view);

        tvTime = view.findViewById(R.id.tvTime);
        // Each createFromAsset call loads the font file again, so the time and date clocks hold
        // separate Typeface objects.
        tvTime.setTypeface(Typeface.createFromAsset(this.context.getAssets(),  "fonts/time.otf"));

        tvDate = view.findViewById(R.id.tvDate);
        tvDate.setTypeface(Typeface.createFromAsset(this.context.getAssets(),  "fonts/time.otf"));

        setTime();

        handler = new Handler();

        batteryValueView = view.findViewById(R.id.batteryView);

    }

    private void setTime(){
        // Only the 12-hour pattern is set, and TextClock uses it only when the device is not in
        // 24-hour mode; "HH" still prints 0–23 hours, so 5 pm shows as 17:05.
        tvTime.setFormat12Hour("HH:mm");
        // The leading space is part of the output, followed by full weekday and month names and a
        // two-digit day.
        tvDate.setFormat12Hour(" EEEE, MMMM dd");
    }

    public void destroy(){
        tvTime.destroy();
        tvDate.destroy();
    }


}
