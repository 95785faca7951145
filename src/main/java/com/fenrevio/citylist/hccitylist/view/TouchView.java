/*
 * Draws a vertical letter index and reports which letter is under the finger. onDraw splits the
 * height into equal cells, one per letter, and highlights the touched one. onTouchEvent maps the
 * finger's Y to a letter through indexAt. It then calls the listener: down first, then the letter;
 * moves only when the letter changes; up at the end.
 */
package com.fenrevio.citylist.hccitylist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条："#ABCDEFGHJKLMNPQRSTWXYZ"，自上而下均匀排列。
 * 顺序必须与 ChooseCityActivity 的 arr_idex_char 一致。
 */
public class TouchView extends View {

	/** 索引字母，与 ChooseCityActivity.arr_idex_char 一一对应 */
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
			"P", "Q", "R", "S", "T", "W", "X", "Y", "Z" };

	private static final int COLOR_TEXT = Color.parseColor("#666666");
	private static final int COLOR_SELECTED = Color.parseColor("#FF5722");
	private static final int COLOR_PRESSED_BG = Color.parseColor("#22000000");

	/** 字号上限 (sp) */
	private static final float MAX_TEXT_SP = 14;

	/**
	 * 触摸索引的回调
	 */
	public interface OnSelectedPositionListener {
		/** 手指下的字母位置 (0..22) */
		void onSelected(int position);

		/** 按下 */
		void onTouchDwon();

		/** 抬起或取消 */
		void onTouchUp();
	}

	/**
	 * One Paint is reused for every letter; its colour and boldness are reset on each pass of the
	 * draw loop.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectedPositionListener mListener;
	/** 当前触摸的字母位置，未触摸时为 -1 */
	private int mSelected = -1;

	public TouchView(Context context) {
		this(context, null);
	}

	public TouchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Centre alignment lets drawText take the column's middle as x.
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectedPositionListener(OnSelectedPositionListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Nothing is drawn before layout gives the view a size.
		if (width <= 0 || height <= 0) {
			return;
		}
		// The tinted background shows only while a finger is down, because mSelected is -1
		// otherwise.
		if (mSelected >= 0) {
			canvas.drawColor(COLOR_PRESSED_BG);
		}
		// Example: a height of 690 px over 23 letters gives 30 px cells, and a text size of min(24
		// px, 14 sp in pixels).
		float cell = (float) height / LETTERS.length;
		float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SP,
				getResources().getDisplayMetrics());
		mPaint.setTextSize(Math.min(cell * 0.8f, maxSize));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// 文字在每格中垂直居中
		float baselineOffset = cell / 2 - (fm.ascent + fm.descent) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			boolean selected = i == mSelected;
			mPaint.setColor(selected ? COLOR_SELECTED : COLOR_TEXT);
			mPaint.setFakeBoldText(selected);
			canvas.drawText(LETTERS[i], width / 2f, cell * i + baselineOffset, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The index is worked out for every action; up and cancel ignore it.
		int index = indexAt(event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSelected = index;
			if (mListener != null) {
				mListener.onTouchDwon();
				mListener.onSelected(index);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// During a drag the listener hears only changes of letter, not every move event.
			if (index != mSelected) {
				mSelected = index;
				if (mListener != null) {
					mListener.onSelected(index);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSelected = -1;
			if (mListener != null) {
				mListener.onTouchUp();
			}
			invalidate();
			break;
		default:
			break;
		}
		// Returning true claims the whole gesture, so the moves and the up keep coming to this
		// view.
		return true;
	}

	/** y 坐标对应的字母位置，限制在 0..22 */
	private int indexAt(float y) {
		// Before layout every touch maps to the first letter.
		int height = getHeight();
		if (height <= 0) {
			return 0;
		}
		// Example: y=345 in a 690 px view gives 345/690*23 = 11.5, truncated to 11, which is "L".
		int index = (int) (y / height * LETTERS.length);
		// Clamping keeps the index within 0..22 when the finger drags above or below the view
		// while the gesture is still tracked.
		if (index < 0) {
			index = 0;
		} else if (index > LETTERS.length - 1) {
			index = LETTERS.length - 1;
		}
		return index;
	}
}
