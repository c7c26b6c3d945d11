/*
 * Supplies the two pages of a lock-screen pager. Page 1 is always a LockMainView. Page 0 is a
 * LockView when the lock_screen flag read from TinyDB is true, and an empty FrameLayout otherwise.
 * The flag is read once in the constructor, so a change takes effect only in a new adapter.
 * LockView's start and completion events are passed through to the listener given to setListenr.
 */
package com.torronia.pascodescreenlock.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torronia.pascodescreenlock.utils.TinyDB;
import com.torronia.pascodescreenlock.view.LockMainView;
import com.torronia.pascodescreenlock.view.LockView;

public class LockViewPagerAdapter extends PagerAdapter {

    private Context context;
    private TinyDB tinyDB;
    private boolean isSecurity;
    private LockMainView layout;
    /**
     * Receives LockView events. It needs to be set before page 0 is built with the flag on,
     * because the forwarding calls it directly.
     */
    private LockViewInViewPagerListenr listenr;

    public void setListenr(LockViewInViewPagerListenr listenr) {
        this.listenr = listenr;
    }

    public interface LockViewInViewPagerListenr{
        void onStarted();
        void onComplete();
    }
    public LockViewPagerAdapter(Context context) {
        this.context = context;
        tinyDB = new TinyDB(context);
        isSecurity = tinyDB.getBoolean("lock_screen", false);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout layout;
        if(position == 1) {
            layout = new LockMainView(context);
            // Holds the most recent main page; rebuilding page 1 replaces it.
            this.layout = (LockMainView) layout;
        } else {
            if (isSecurity) {
                layout = new LockView(context);
                ((LockView)layout).setListener(new LockView.LockViewListener() {
                    @Override
                    public void onStarted() {
                        listenr.onStarted();
                    }

                    @Override
                    public void onComplete() {
                        listenr.onComplete();
                    }
                });
            } else {
                layout = new FrameLayout(context);
            }
        }
        // Each page fills the pager and is returned as its own key object, which isViewFromObject
        // relies on.
        container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added. Nothing is cached, so a page that comes
        // back is built anew.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
