/*
 * Inflates the main lock-screen layout into this frame and starts a shimmer animation on its slide
 * hint text during construction. The Shimmer is kept in a field so its state can be checked
 * through isAnimating() and it can be cancelled.
 */
package com.torronia.pascodescreenlock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torronia.pascodescreenlock.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class LockMainView extends FrameLayout {

    private Context context;
    private Shimmer shimmer;

    public LockMainView(Context context) {
        super(context);
        init(context);
    }

    public LockMainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LockMainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root means the XML root's layout_ attributes are not applied; addView then gives
        // the root this frame's default params.
        View view = inflater.inflate(R.layout.view_main_lockscreen, null);
        addView(view);

        ShimmerTextView slideText = view.findViewById(R.id.tvSlide);

        // Starts the shimmer effect on the slide hint text
        if (shimmer != null && shimmer.isAnimating())
            shimmer.cancel();
        else {
            // The field is still null on a new instance, so construction always reaches this
            // branch and starts a fresh Shimmer on the slide text.
            shimmer = new Shimmer();
            shimmer.start(slideText);
        }



    }

}
