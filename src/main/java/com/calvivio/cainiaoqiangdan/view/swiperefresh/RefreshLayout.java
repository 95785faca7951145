/*
 * Adds pull-up loading to SwipeRefreshLayout by watching every touch before its children do.
 * dispatchTouchEvent records where a gesture starts and ends. On release, canLoad checks that the
 * gesture was an upward pull past the touch slop, that the list's last row is visible and that no
 * load or refresh is running. It then adds the footer through setLoading(true) and calls the
 * listener. The caller ends the load with setLoading(false), which removes the footer and allows
 * the next load.
 */
package com.calvivio.cainiaoqiangdan.view.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A SwipeRefreshLayout that also loads more: pulling up at the end of its ListView calls onLoad
 * once and shows a loading footer until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private ListView mListView;
    private TextView mFooter;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading;
    private float mYDown;
    private float mLastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's minimum movement for a drag, so a tap or small wobble does not count as a
        // pull.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooter = new TextView(context);
        mFooter.setText("正在加载...");
        mFooter.setGravity(Gravity.CENTER);
        // The footer's vertical padding is 12 dp converted to pixels, e.g. 24 px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooter.setPadding(0, padding, 0, padding);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw screen Y is used, so values stay comparable even though the ListView scrolls under
        // the finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = event.getRawY();
                if (canLoad()) {
                    // The loading flag is set before onLoad, so a second release during the load
                    // fails canLoad and does not fire onLoad twice.
                    setLoading(true);
                    mOnLoadListener.onLoad();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True after a pull up, with the last row of the list in view and nothing loading.
     */
    private boolean canLoad() {
        ListView listView = getListView();
        // Example: down at y=800 and up at y=700 gives 100, which passes with a slop of, say, 16;
        // a downward pull gives a negative value and never passes.
        return mOnLoadListener != null && !isLoading && !isRefreshing()
                && mYDown - mLastY >= mTouchSlop
                && listView != null && listView.getCount() > 0
                && listView.getLastVisiblePosition() == listView.getCount() - 1;
    }

    private ListView getListView() {
        // Once found, the ListView is cached. If there is none, this stays null and the children
        // are scanned again on every call.
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    // The loop does not stop, so with several ListView children the last one is
                    // used.
                    mListView = (ListView) child;
                }
            }
        }
        return mListView;
    }

    public void setLoading(boolean loading) {
        ListView listView = getListView();
        // Only a real change touches the footer, so calling setLoading(true) twice never adds the
        // footer twice.
        if (listView != null && loading != isLoading) {
            if (loading) {
                // The footer is added as not selectable, so tapping it does not act as a row
                // click.
                listView.addFooterView(mFooter, null, false);
            } else {
                listView.removeFooterView(mFooter);
            }
        }
        // The flag is updated even without a list, so canLoad still sees the load in progress.
        isLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.mOnLoadListener = loadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
