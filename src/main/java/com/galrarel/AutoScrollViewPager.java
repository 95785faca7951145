/*
 * Advances the pager one page every INTERVAL ms after startAutoScroll, using a main-thread
 * handler. A touch down cancels the pending step and the release schedules it again. Detaching
 * cancels it, and attaching again reschedules it while autoScroll is still set. With an
 * ImmortalvpAdapter it always steps forward one page and lets the adapter wrap around; with any
 * other adapter it wraps with a modulo itself.
 */
package com.galrarel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every few seconds once startAutoScroll is called.
 * It pauses while touched and stops when detached from the window.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL = 3000;
    /**
     * The main looper is used, so setCurrentItem always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScroll;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // The runnable posts itself again only while autoScroll is set; nothing in this class
            // clears that flag.
            if (autoScroll) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter is connected to the pager here so that it hears page changes and can wrap
        // from the extra pages.
        if (adapter instanceof ImmortalvpAdapter) {
            ((ImmortalvpAdapter) adapter).attachPager(this);
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        // The pending step is removed first, so calling start twice never leaves two loops
        // running.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, INTERVAL);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or only one page there is nothing to scroll, but the timer keeps going.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int current = getCurrentItem();
        if (adapter instanceof ImmortalvpAdapter) {
            // In case the pager was left on one of the two extra pages.
            int inner = ((ImmortalvpAdapter) adapter).innerPosition(current);
            if (inner != current) {
                setCurrentItem(inner, false);
                current = inner;
            }
            // Example with 3 banners (pages 0..4): from page 3 (banner 2) it goes to page 4
            // (banner 0), and the adapter then jumps to page 1 once the pager is idle.
            setCurrentItem(current + 1, true);
        } else {
            // Example with 4 pages: from page 3 it goes to (3+1)%4 = 0.
            setCurrentItem((current + 1) % adapter.getCount(), true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Cancels the pending step so the pager does not move while the user drags.
            handler.removeCallbacks(scrollRunnable);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScroll) {
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, INTERVAL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow removed the pending step, so it is posted again here.
        if (autoScroll) {
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }
}
