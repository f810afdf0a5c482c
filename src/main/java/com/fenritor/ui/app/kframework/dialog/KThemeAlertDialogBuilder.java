/*
 * Builds a themed alert dialog by writing straight into one KThemeAlertDialog made in the
 * constructor, rather than into the platform builder's stored parameters. Each setter changes that
 * dialog's views at once and falls back to the super builder only when a themed view it needs is
 * missing. Buttons 1, 2 and 3 stand for negative, neutral and positive. Each button that is set up
 * is shown, counted in a list that decides which dividers appear, and wired to one shared click
 * listener that maps its view id back to the stored callback. create() hides empty bars and
 * returns that same dialog, and show() displays it only while KUtils.isAliveActivity accepts the
 * context.
 */
package com.fenritor.ui.app.kframework.dialog;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenritor.R;
import com.fenritor.ui.app.kbase.KUtils;
import com.fenritor.util.Log;

import java.util.ArrayList;

public class KThemeAlertDialogBuilder extends Builder {
	private Context mContext;
	private KThemeAlertDialog mCurrentAlertDialog;
	/**
	 * Holds the buttons made visible so far, in the order they were last set, and stays null until
	 * the first one. Its size picks the dividers and, in create(), decides whether the button bar
	 * is hidden or its only button gets the single-button background.
	 */
	private ArrayList<Button> mButtonList;
	private OnClickListener mOnDialogButton1ClickListener;
	private OnClickListener mOnDialogButton2ClickListener;
	private OnClickListener mOnDialogButton3ClickListener;
	private int mButton1Id;// button negative
	private int mButton2Id;// button neutral
	private int mButton3Id;// button positive
	/**
	 * Read on each click, so it can be changed after the buttons are set; when false, a button
	 * click runs the callback and leaves the dialog open.
	 */
	private boolean closeDialogOnButtonClick=true;

	public KThemeAlertDialogBuilder(Context context) {
		super(context);
		this.mContext = context;
		mCurrentAlertDialog = new KThemeAlertDialog(context);
		mButton1Id = R.id.button1;
		mButton2Id = R.id.button2;
		mButton3Id = R.id.button3;
	}

	/**
	 * Returns null when the dialog has no buttons panel, the id is 0, or the panel has no view
	 * with that id; callers then hand the call to the platform builder.
	 */
	private Button initButton(int buttonId) {
		Button btn = null;
		if (mCurrentAlertDialog.buttons_panel != null && buttonId != 0) {
			btn = (Button) mCurrentAlertDialog.buttons_panel.findViewById(buttonId);
			if (btn != null) {
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(mOnButtonClickListener);
				addButton(btn);
			}
		}
		return btn;
	}

	/**
	 * Removing before adding keeps each button in the list once, so setting the same button twice
	 * leaves the count unchanged. Example: setting negative and then positive gives size 2 and
	 * shows the first divider, and adding neutral then gives size 3 and shows the second. The
	 * first button ever added takes the null branch and shows no divider.
	 */
	private void addButton(Button btn) {
		if (mButtonList == null) {
			mButtonList = new ArrayList<Button>();
			mButtonList.add(btn);
		} else {

			mButtonList.remove(btn);
			mButtonList.add(btn);

			if (mButtonList.size() == 2) {
				View div_1 = (View) mCurrentAlertDialog.buttons_panel.findViewById(R.id.divider_button_bar_1);
				div_1.setVisibility(View.VISIBLE);
			} else if (mButtonList.size() == 3) {
				View div_2 = (View) mCurrentAlertDialog.buttons_panel.findViewById(R.id.divider_button_bar_2);
				div_2.setVisibility(View.VISIBLE);
			}
		}
	}

	private Button initButton1(OnClickListener listener) {
		Button btn = initButton(mButton1Id);
		// The callback is kept only when the themed button exists; otherwise the super builder
		// receives it along with the text.
		if (btn != null) {
			mOnDialogButton1ClickListener = listener;
		}
		return btn;
	}

	private Button initButton2(OnClickListener listener) {
		Button btn = initButton(mButton2Id);
		if (btn != null) {
			mOnDialogButton2ClickListener = listener;
		}
		return btn;
	}

	private Button initButton3(OnClickListener listener) {
		Button btn = initButton(mButton3Id);
		if (btn != null) {
			mOnDialogButton3ClickListener = listener;
		}
		return btn;
	}

	@Override
	public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
		// All six button setters share this shape: the themed button takes the text and this
		// builder is returned, and only when there is no themed button does the platform builder
		// take both the text and the listener.
		Button btn = initButton1(listener);
		if (btn != null) {
			btn.setText(text);
			return this;
		} else {
			return super.setNegativeButton(text, listener);
		}
	}

	@Override
	public Builder setNegativeButton(int textId, OnClickListener listener) {
		Button btn = initButton1(listener);
		if (btn != null) {
			btn.setText(textId);
			return this;
		} else {
			return super.setNegativeButton(textId, listener);
		}
	}

	@Override
	public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
		Button btn = initButton2(listener);
		if (btn != null) {
			btn.setText(text);
			return this;
		} else {
			return super.setNeutralButton(text, listener);
		}
	}

	@Override
	public Builder setNeutralButton(int textId, OnClickListener listener) {
		Button btn = initButton2(listener);
		if (btn != null) {
			btn.setText(textId);
			return this;
		} else {
			return super.setNeutralButton(textId, listener);
		}
	}

	@Override
	public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
		Button btn = initButton3(listener);
		if (btn != null) {
			btn.setText(text);
			return this;
		} else {
			return super.setPositiveButton(text, listener);
		}
	}

	@Override
	public Builder setPositiveButton(int textId, OnClickListener listener) {
		Button btn = initButton3(listener);
		if (btn != null) {
			btn.setText(textId);
			return this;
		} else {
			return super.setPositiveButton(textId, listener);
		}
	}
	
	@Override
	public Context getContext() {
		// Builder.getContext() exists only from Honeycomb on, so older releases return the context
		// kept by the constructor.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			return super.getContext();
		} else {
			return mContext;
		}
	}

	@Override
	public Builder setView(View view) {
		// A view that already has a parent cannot be added to another, so it is first detached
		// from its current ViewGroup.
		ViewParent parent = view.getParent();
		if (ViewGroup.class.isInstance(parent)) {
			((ViewGroup) parent).removeView(view);
		}
		// Clears everything in the content panel, including a message view added by an earlier
		// setMessage, so call setMessage after setView to keep both.
		mCurrentAlertDialog.content_panel.removeAllViews();
		mCurrentAlertDialog.content_panel.addView(view);
		return this;
	}

	/**
	 * Must be called before setMessage: a non-zero id stops setMessage from inflating the default
	 * message layout and makes it look up this id instead.
	 */
	public void setMessageViewId(int msgId) {
		mCurrentAlertDialog.mMessageViewId = msgId;
	}
	
	public void setCloseDialogOnButtonClick(boolean isClose){
		closeDialogOnButtonClick=isClose;
	}

	@Override
	public Builder setMessage(CharSequence message) {
		// A message view id of 0 means none was set, so the themed message view is added first in
		// the content panel, beside any view already there, and shows the message.
		if (mCurrentAlertDialog.content_panel != null && mCurrentAlertDialog.mMessageViewId == 0) {
			mCurrentAlertDialog.content_panel.addView(LayoutInflater.from(mContext).inflate(
					R.layout.dialog_alert, mCurrentAlertDialog.content_panel, false), 0);
			mCurrentAlertDialog.mMessageViewId = R.id.tv_dialog;
		}
		// Reached with the default id from the step above or with one from setMessageViewId; if
		// getMessageTextView finds no text view, the platform builder gets the message.
		if (mCurrentAlertDialog.content_panel != null && mCurrentAlertDialog.mMessageViewId != 0) {
			TextView txtMessage = mCurrentAlertDialog.getMessageTextView();

			if (txtMessage != null) {
				txtMessage.setText(message);
				return this;
			}
		}
		return super.setMessage(message);
	}

	@Override
	public Builder setMessage(int messageId) {
		// A resource id of 0 or less becomes a null message through getString.
		return setMessage(getString(mContext, messageId));
	}

	@Override
	public Builder setTitle(int titleId) {
		// A non-positive id leaves the title as it was; if the title is still empty, create()
		// hides the title bar.
		if (titleId <= 0) {
			return this;
		}
		mCurrentAlertDialog.mTitle.setText(titleId);

		return this;
	}

	@Override
	public Builder setTitle(CharSequence title) {
		mCurrentAlertDialog.mTitle.setText(title);
		return this;
	}

	@Override
	public Builder setOnCancelListener(OnCancelListener onCancelListener) {
		// mCurrentAlertDialog is set in the constructor and not reassigned in this class, so these
		// three setters act on the themed dialog and return this builder.
		if (mCurrentAlertDialog != null) {
			mCurrentAlertDialog.setOnCancelListener(onCancelListener);
			return this;
		}
		return super.setOnCancelListener(onCancelListener);
	}

	@Override
	public Builder setCancelable(boolean cancelable) {
		if (mCurrentAlertDialog != null) {
			mCurrentAlertDialog.setCancelable(cancelable);
			return this;
		}
		return super.setCancelable(cancelable);
	}

	@Override
	public Builder setOnDismissListener(OnDismissListener onDismissListener) {
		if (mCurrentAlertDialog != null) {
			mCurrentAlertDialog.setOnDismissListener(onDismissListener);
			return this;
		}
		return super.setOnDismissListener(onDismissListener);
	}

	@Override
	public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
		// Wraps the labels in the platform single-choice row layout, with text1 as the text view.
		return setSingleChoiceItems(new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_list_item_single_choice,
				android.R.id.text1, items), checkedItem, listener);
	}

	@Override
	public Builder setSingleChoiceItems(int arrayResouceId, int checkedItem, OnClickListener listener) {
		return setSingleChoiceItems(mContext.getResources().getStringArray(arrayResouceId), checkedItem, listener);
	}

	@Override
	public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, final OnClickListener listener) {
		// The list replaces the content panel through setView, so a message set earlier is
		// removed; checkedItem is both scrolled to and marked checked.
		ListView mSingleListView = new ListView(mContext);
		mSingleListView.setAdapter(adapter);
		mSingleListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mSingleListView.setSelection(checkedItem);
		mSingleListView.setItemChecked(checkedItem, true);
		setView(mSingleListView);
		mSingleListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses before calling back and passes the tapped position as the which
				// argument, the same order the button listener uses.
				mCurrentAlertDialog.dismiss();
				if (listener != null) {
					listener.onClick(mCurrentAlertDialog, position);
				}
			}
		});

		return this;
	}
	
	/**
	 * Placeholder that create() returns when building fails; its show() does nothing, so callers
	 * still get a dialog to show, but nothing appears.
	 */
	private static class AvoidCrashBadTokenAlertDialog extends AlertDialog {
		protected AvoidCrashBadTokenAlertDialog(Context context) {
			super(context);
		}
		
		@Override
		public void show() {
			// avoid BadTokenException
		}
	}
	
	@Override
	public AlertDialog create() {
		try{
			// With no button set the list is null or empty and the bar is hidden; exactly one
			// button gets the single-button background.
			if (mButtonList == null || mButtonList.isEmpty()) {
				mCurrentAlertDialog.hideButtonBar();
			} else {
				if (mButtonList.size() == 1) {
					mButtonList.get(0).setBackgroundResource(R.drawable.bg_dialog_btn_single);
				}
			}
			
			// An empty title, whether never set or set to empty text, hides the title bar.
			if (TextUtils.isEmpty(mCurrentAlertDialog.mTitle.getText())) {
				mCurrentAlertDialog.hideTitleBar();
			}
			
			return mCurrentAlertDialog;
		}catch(Exception ex){
			Log.printStackTrace(ex);
			return new AvoidCrashBadTokenAlertDialog(getContext());
		}
	}

	@Override
	public AlertDialog show() {
		AlertDialog alert = create();
		try {
			// The dialog is shown only when KUtils.isAliveActivity accepts the context; otherwise,
			// or if show() throws, the dialog is still returned without being shown.
			if (KUtils.isAliveActivity(getContext())) {
				alert.show();
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}

		return alert;
	}

	/**
	 * Returns null for ids of 0 or less instead of passing them to Context.getString.
	 */
	private static String getString(Context context, int resId) {
		if (resId <= 0) {
			return null;
		} else {
			return context.getString(resId);
		}
	}

	private View.OnClickListener mOnButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissal happens before the callback, so the callback receives a dialog that is
			// already dismissed; a view whose id matches none of the three button ids is only
			// dismissed.
			if (mCurrentAlertDialog != null && closeDialogOnButtonClick) {
				mCurrentAlertDialog.dismiss();
			}

			if (v.getId()== mButton1Id) {
				if (mOnDialogButton1ClickListener != null) {
					mOnDialogButton1ClickListener.onClick(mCurrentAlertDialog, DialogInterface.BUTTON_NEGATIVE);
				}
			} else if (v.getId()==mButton2Id) {
				if (mOnDialogButton2ClickListener != null) {
					mOnDialogButton2ClickListener.onClick(mCurrentAlertDialog, DialogInterface.BUTTON_NEUTRAL);
				}
			} else if (v.getId()==mButton3Id) {
				if (mOnDialogButton3ClickListener != null) {
					mOnDialogButton3ClickListener.onClick(mCurrentAlertDialog, DialogInterface.BUTTON_POSITIVE);
				}
			}
		}
	};
}
