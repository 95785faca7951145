/*
 * Keeps one shared instance holding the current page's Context and root view, both set by init;
 * showNotice does nothing until a Context is set. Each notice replaces the previous popup and is
 * pinned to the top of the root within its window. A delayed task removes it, and the helper falls
 * back to a Toast whenever the root is missing or not attached.
 */
package noticeutil;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 在当前页面顶部短暂显示一条提示。每个页面创建时用 init 传入自己的根布局。
 */
public class NoticeHelper {

	/** 提示显示的时长（毫秒）。 */
	private static final long SHOW_TIME = 2000;

	private static NoticeHelper instance;

	private Context mContext;
	private View mRoot;
	private PopupWindow mPopup;

	private NoticeHelper() {
	}

	public static synchronized NoticeHelper getInstance() {
		if (instance == null) {
			instance = new NoticeHelper();
		}
		return instance;
	}

	/** 记录当前页面的 Context 和根布局，root 可以为 null。 */
	public void init(Context context, View root) {
		mContext = context;
		mRoot = root;
	}

	/** 在根布局顶部显示提示，约2秒后消失；根布局不可用时改用 Toast。 */
	public void showNotice(String msg) {
		if (mContext == null) {
			return;
		}
		final View root = mRoot;
		// A root without a window token is not attached to a window, so no popup can be anchored
		// to it.
		if (root == null || root.getWindowToken() == null) {
			showToast(msg);
			return;
		}
		dismiss();

		float density = mContext.getResources().getDisplayMetrics().density;
		// Converts dp to px: at density 2.0 this gives 32 px at the sides and 20 px at top and
		// bottom.
		int padH = (int) (16 * density);
		int padV = (int) (10 * density);
		TextView tv = new TextView(mContext);
		tv.setText(msg);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(0xE6F2552C);
		tv.setPadding(padH, padV, padH, padV);

		final PopupWindow popup = new PopupWindow(tv,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(false);
		popup.setTouchable(false);
		int[] location = new int[2];
		root.getLocationInWindow(location);
		try {
			// location[1] is the root's y within its window, so the popup starts at the root's top
			// edge.
			popup.showAtLocation(root, Gravity.TOP, 0, location[1]);
		} catch (WindowManager.BadTokenException e) {
			showToast(msg);
			return;
		}
		mPopup = popup;
		root.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only the popup this task was posted for is dismissed. For example, with notices
				// at 0 s and 1.5 s, the first task finds the second popup and skips it, and the
				// second popup goes at 3.5 s.
				if (mPopup == popup) {
					dismiss();
				}
			}
		}, SHOW_TIME);
	}

	/** 关闭正在显示的提示。 */
	private void dismiss() {
		if (mPopup != null) {
			try {
				if (mPopup.isShowing()) {
					mPopup.dismiss();
				}
			} catch (IllegalArgumentException ignored) {
				// 页面已关闭，窗口已移除
			}
			mPopup = null;
		}
	}

	private void showToast(String msg) {
		if (msg == null || msg.length() == 0) {
			return;
		}
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
