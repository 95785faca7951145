// Stand-in for MagicIndicator, written for this project (called members only).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A rounded line at the bottom, under the selected title. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title view. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text only. */
    public static final int MODE_WRAP_CONTENT = 1;

    private int mMode = MODE_MATCH_EDGE;
    private List<Integer> mColors = new ArrayList<>();
    private final float mLineHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private List<PositionData> mPositions = new ArrayList<>();
    private int mPosition;
    private float mOffset;
    private int mSelected;
    private boolean mScrolling;

    public LinePagerIndicator(Context context) {
        super(context);
        // Height is fixed at 3dp with no setter, where the library lets callers set line height,
        // width, radius and offsets.
        mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        // Any value is stored; the library throws IllegalArgumentException for an unknown mode,
        // and this stub lacks its third, exact-width mode.
        mMode = mode;
        invalidate();
    }

    /** The first colour is used. */
    public void setColors(Integer... colors) {
        mColors = colors == null ? new ArrayList<Integer>() : new ArrayList<>(Arrays.asList(colors));
        invalidate();
    }

    private boolean computeLineRect() {
        if (mPositions.isEmpty()) {
            mLineRect.setEmpty();
            return false;
        }
        int last = mPositions.size() - 1;
        PositionData cur = mPositions.get(Math.max(0, Math.min(mPosition, last)));
        PositionData next = mPositions.get(Math.max(0, Math.min(mPosition + 1, last)));
        boolean wrap = mMode == MODE_WRAP_CONTENT;
        float l1 = wrap ? cur.contentLeft : cur.left, r1 = wrap ? cur.contentRight : cur.right;
        float l2 = wrap ? next.contentLeft : next.left, r2 = wrap ? next.contentRight : next.right;
        float bottom = getHeight();
        mLineRect.set(l1 + (l2 - l1) * mOffset, bottom - mLineHeight, r1 + (r2 - r1) * mOffset, bottom);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!computeLineRect()) {
            return;
        }
        // The library blends neighbouring pages' colours while scrolling; this stub never does.
        Integer color = mColors.isEmpty() ? null : mColors.get(0);
        mPaint.setColor(color == null ? Color.RED : color);
        float radius = mLineHeight / 2;
        canvas.drawRoundRect(mLineRect, radius, radius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        if (!mScrolling) {
            mPosition = position;
            mOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0 is ViewPager.SCROLL_STATE_IDLE: settle on the selected title.
        mScrolling = state != 0;
        if (!mScrolling) {
            mPosition = mSelected;
            mOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositions = dataList == null ? new ArrayList<PositionData>() : dataList;
        invalidate();
    }
}
