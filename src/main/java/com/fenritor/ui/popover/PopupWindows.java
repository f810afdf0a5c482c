package com.fenritor.ui.popover;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow that closes when touched outside; subclasses set its content and show it.
 * mWidthLayout / mHeightLayout, when above 0, are the window's size; otherwise it wraps its
 * content.
 */
public class PopupWindows {
	protected Context mContext;
	protected PopupWindow mWindow;
	protected View mRootView;
	protected WindowManager mWindowManager;
	protected int mWidthLayout;
	protected int mHeightLayout;

	public PopupWindows(Context context) {
		mContext = context;
		mWindow = new PopupWindow(context);
		mWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE only arrives because preShow sets setOutsideTouchable(true).
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Gets the window ready to show: content, size, touch and focus.
	 */
	protected void preShow() {
		if (mRootView == null) {
			// Subclasses must call setContentView before showing.
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		// A transparent background is set so that outside touches and back dismiss the window on
		// older Android versions.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		// e.g. mWidthLayout 0 gives WRAP_CONTENT, 400 gives 400 px.
		mWindow.setWidth(mWidthLayout > 0 ? mWidthLayout : ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(mHeightLayout > 0 ? mHeightLayout : ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		// Focusable so the window takes key events such as back.
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		// mRootView is protected; this also picks up a root view a subclass assigned directly.
		mWindow.setContentView(mRootView);
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	/**
	 * Not public: Popover offers its own setOnDismissListener to its users.
	 */
	protected void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	public boolean isShowing() {
		return mWindow.isShowing();
	}
}
