/*
 * Shows a pattern-lock grid and checks each finished pattern against the string stored under
 * "password" in TinyDB. A match stops the lock-screen service through its static instance and
 * marks the grid CORRECT. A miss marks it WRONG and clears the drawing 500 ms later. Start and
 * completion events are passed on to the LockViewListener, which must be set through setListener
 * before the user touches the grid.
 */
package com.torronia.pascodescreenlock.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.service.ShowLockScreenService;
import com.torronia.pascodescreenlock.utils.TinyDB;

import java.util.List;

public class LockView extends FrameLayout {

    private Context context;
    private TinyDB tinyDB;
    private LockViewListener listener;

    private PatternLockView patternLockView;

  /**
   * Callbacks for the host: onStarted when drawing begins, onComplete on every finished pattern,
   * right or wrong.
   */
  public interface LockViewListener{
      void onStarted();
      void onComplete();
  }

    public LockView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        this.tinyDB = new TinyDB(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_lock, null);
        addView(view);


        // The listener field below is already assigned here, because field initializers run before
        // the rest of each constructor after super().
        patternLockView = view.findViewById(R.id.patterLockView);
        patternLockView.addPatternLockListener(patternLockViewListener);


    }

    /**
     * Bridges the library's callbacks to this view; progress and clear events are ignored.
     */
    private PatternLockViewListener patternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            listener.onStarted();
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // The host is told before the check, so it hears about wrong patterns as well as right
            // ones.
            listener.onComplete();
            // The pattern becomes a string through the library's helper, so a stored password only
            // matches if it was written in that same string form.
            if(PatternLockUtils.patternToString(patternLockView, pattern).equals(tinyDB.getString("password"))){
                ShowLockScreenService.getInstance().stopService();
                patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
            }else{
                patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                // The Handler is tied to the thread running this callback, so the clear is posted
                // back to that same thread after half a second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        patternLockView.clearPattern();
                    }
                },500);

            }

        }

        @Override
        public void onCleared() {

        }
    };

    public void setListener(LockViewListener listener){
        this.listener = listener;
    }



}
