/*
 * An ImageView whose measured height is derived from the width it is offered, so its aspect ratio
 * does not depend on the picture it shows.
 */
package com.torronia.pascodescreenlock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class CustumImage extends ImageView {


    public CustumImage(Context context) {
        super(context);
    }

    public CustumImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustumImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one and a half times the width.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 3 / 2, MeasureSpec.EXACTLY));
    }
}
