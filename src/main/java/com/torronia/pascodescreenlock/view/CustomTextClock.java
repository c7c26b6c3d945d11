/*
 * A TextClock subclass that every constructor passes through one shared setup hook, and that
 * exposes TextClock's detach handling as a public destroy().
 */
package com.torronia.pascodescreenlock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

public class CustomTextClock extends TextClock {
    public CustomTextClock(Context context) {
        super(context);
        setTypeface(context);
    }

    public CustomTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    public CustomTextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(context);
    }

    @SuppressWarnings("ResourceType")
    private void setTypeface(Context context) {
    }

    public void destroy() {
        // Runs TextClock's own detach step directly, so the clock stops reacting to time changes
        // even while it is still attached.
        super.onDetachedFromWindow();
    }

}
