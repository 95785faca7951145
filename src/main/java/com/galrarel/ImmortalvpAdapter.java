/*
 * Makes a banner pager loop endlessly: there is one extra page at each end, and the pager is moved
 * from an extra page to its twin without animation once scrolling settles. initViewList builds and
 * fills all pages up front. setBtmCount builds the row of dots, and the page listener keeps the
 * chosen dot on the real banner index. attachPager, called from the pager or from startUpdate,
 * registers that listener on one pager at a time. scrollState tracks the pager, so the jump
 * happens only while it is idle.
 */
package com.galrarel;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless banner adapter. With count > 1 there are count + 2 pages: page 0 shows the last
 * banner, pages 1..count show banners 0..count-1 and page count + 1 shows the first banner.
 * When the pager comes to rest on page 0 it jumps to page count, on page count + 1 to page 1.
 * With count <= 1 there are count pages and no looping.
 */
public class ImmortalvpAdapter extends PagerAdapter {
    private Activity mActivity;
    /**
     * All pages are made up front and reused, never inflated inside instantiateItem.
     */
    private List<View> viewList = new ArrayList<View>();
    /**
     * The number of real banners, kept separately from getCount, which includes the two extra
     * pages.
     */
    private int realCount;
    private List<ImageView> dots = new ArrayList<ImageView>();
    private int unchosenImage;
    private int chosenImage;
    private ViewPager pager;
    /**
     * Mirrors the pager's scroll state so that fixPosition never jumps in the middle of a drag or
     * a settle.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    private final Runnable fixRunnable = new Runnable() {
        @Override
        public void run() {
            fixPosition();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            chooseDot(getRealPosition(position));
            // No scroll will follow (e.g. a jump without animation): fix the position afterwards.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                pager.removeCallbacks(fixRunnable);
                pager.post(fixRunnable);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            // Settling on an extra page, by a swipe or an animated step, is corrected here.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                fixPosition();
            }
        }
    };

    public ImmortalvpAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setBtmCount(LinearLayout container, int dotLayout, int count, int unchosenImage, int chosenImage, int dotSize) {
        this.unchosenImage = unchosenImage;
        this.chosenImage = chosenImage;
        dots.clear();
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Example: dotSize 8 gives a margin of 4; dotSize 1 gives max(1, 0) = 1.
        int margin = Math.max(1, dotSize / 2);
        for (int i = 0; i < count; i++) {
            View root = inflater.inflate(dotLayout, container, false);
            ImageView dot = findImageView(root);
            // If the dot layout has no ImageView, a plain ImageView takes the place of the whole
            // layout.
            if (dot == null) {
                dot = new ImageView(mActivity);
                root = dot;
            }
            LinearLayout.LayoutParams params;
            // If the root is the dot, the root's params set the size. Otherwise the root wraps its
            // content and the inner dot is resized, which is skipped when the dot has no layout
            // params.
            if (root == dot) {
                params = new LinearLayout.LayoutParams(dotSize, dotSize);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.LayoutParams lp = dot.getLayoutParams();
                if (lp != null) {
                    lp.width = dotSize;
                    lp.height = dotSize;
                    dot.setLayoutParams(lp);
                }
            }
            params.setMargins(margin, margin, margin, margin);
            root.setLayoutParams(params);
            dots.add(dot);
            container.addView(root);
        }
        // The first dot starts chosen, matching the pager's usual first banner.
        chooseDot(0);
    }

    /**
     * Replaces all pages; the caller must then call notifyDataSetChanged, which getItemPosition
     * answers with POSITION_NONE.
     */
    public void initViewList(int count, int itemLayout, FillingViewsListener listener) {
        viewList = new ArrayList<View>();
        realCount = Math.max(0, count);
        // Example: 3 banners give 5 pages, 1 banner gives 1 page and 0 gives none.
        int pages = realCount > 1 ? realCount + 2 : realCount;
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (int i = 0; i < pages; i++) {
            // Inflated without a parent, because instantiateItem adds each page to the pager
            // later.
            View view = inflater.inflate(itemLayout, null, false);
            if (listener != null) {
                // Example with 3 banners: pages 0..4 are filled as banners 2, 0, 1, 2, 0.
                listener.fillingView(view, getRealPosition(i));
            }
            viewList.add(view);
        }
    }

    /**
     * The banner index shown at a pager position.
     */
    public int getRealPosition(int position) {
        if (realCount <= 1) {
            return 0;
        }
        // Java's % can be negative, so realCount is added before the second %. Example with 3:
        // page 0 gives (-1 + 3) % 3 = 2, and page 4 gives 3 % 3 = 0.
        return ((position - 1) % realCount + realCount) % realCount;
    }

    /**
     * The same banner inside 1..count for the two extra pages, the position itself otherwise.
     */
    int innerPosition(int position) {
        if (realCount > 1) {
            // Example with 3 banners: page 0 maps to 3 and page 4 maps to 1; pages 1..3 come back
            // unchanged.
            if (position <= 0) {
                return realCount;
            }
            if (position >= realCount + 1) {
                return 1;
            }
        }
        return position;
    }

    void attachPager(ViewPager viewPager) {
        // The same pager again is ignored, so startUpdate and instantiateItem can call this on
        // every pass without adding the listener twice.
        if (pager == viewPager) {
            return;
        }
        if (pager != null) {
            // The old pager loses the listener and any pending fix, so it no longer drives this
            // adapter.
            pager.removeOnPageChangeListener(pageListener);
            pager.removeCallbacks(fixRunnable);
        }
        pager = viewPager;
        // A new pager starts out treated as idle.
        scrollState = ViewPager.SCROLL_STATE_IDLE;
        pager.addOnPageChangeListener(pageListener);
    }

    private void fixPosition() {
        // Skips if the pager now uses another adapter or is still scrolling; the idle callback
        // will come back later.
        if (pager == null || pager.getAdapter() != this || scrollState != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        int current = pager.getCurrentItem();
        int inner = innerPosition(current);
        if (inner != current) {
            // The jump is not animated, so the swap between twin pages is not seen. The
            // onPageSelected it triggers finds inner == current and stops.
            pager.setCurrentItem(inner, false);
        }
    }

    private void chooseDot(int realPosition) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == realPosition ? chosenImage : unchosenImage);
        }
    }

    private static ImageView findImageView(View view) {
        // Depth-first: returns the first ImageView found in child order.
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the View itself, which instantiateItem returns.
        return view == object;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Attaching here makes looping work even when the pager was not an AutoScrollViewPager
        // calling attachPager.
        if (container instanceof ViewPager) {
            attachPager((ViewPager) container);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (container instanceof ViewPager) {
            attachPager((ViewPager) container);
        }
        View view = viewList.get(position);
        // A reused page may still sit in a container, and addView throws IllegalStateException for
        // a view that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page reports as changed, so notifyDataSetChanged rebuilds them all after
        // initViewList.
        return POSITION_NONE;
    }
}
