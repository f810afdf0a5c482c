/*
 * Manages one alert, one confirm and one progress dialog for a BaseActivity, dismissing the
 * previous dialog of a kind before showing the next. Show calls go through showDialog, which does
 * nothing once the activity is destroyed. While the activity is paused, showDialog parks the
 * dialog in mBackupDlg for onResumeActivity to show later. For progress dialogs it arms a Handler
 * timer that cancels the dialog after mProccessTimeOut milliseconds. dismissProgressDlg disarms
 * that timer and restores the default timeout, and onDestroyActivity clears every reference.
 */
package com.fenritor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.fenritor.app.dialog.ConfirmDialogListener;
import com.fenritor.util.Log;

public class ActivityHelper {
	private static final long DEFAULT_PROGRESS_TIMEOUT = 60000;
	protected Dialog mAlertDlg;
	protected Dialog mConfirmDlg;
	protected ProgressDialog mProgressDlg;
	protected BaseActivity mMainActivity;
	protected Dialog mBackupDlg;
	private Dialog mTimeOutProgressDlg;
	/**
	 * Created on the thread that builds the helper, normally the activity's main thread, so the
	 * timeout runnable runs there.
	 */
	private Handler mHandler = new Handler();
	private long mDefaultProcessTimeOut = DEFAULT_PROGRESS_TIMEOUT;
	/**
	 * Timeout for the next progress dialog shown. The timed overloads override it once, and
	 * dismissProgressDlg puts mDefaultProcessTimeOut back.
	 */
	private long mProccessTimeOut = DEFAULT_PROGRESS_TIMEOUT;

	public ActivityHelper(BaseActivity activity) {
		mMainActivity = activity;
	}

	public void setDefaultProgressTimeOut(long proTimeout) {
		// Takes effect when dismissProgressDlg next restores the timeout; mProccessTimeOut itself
		// is not changed here.
		mDefaultProcessTimeOut = proTimeout;
	}

	public Dialog showAlertDlg(String titleMsg, String content) {
		return showAlertDlg(titleMsg, content, null);
	}

	public Dialog showAlertDlg(String title, String message,
			DialogInterface.OnClickListener listener) {
		return showAlertDlg(title, message, getDefaultOkBtnLabel(), listener);
	}

	public Dialog showAlertDlg(String title, String message,
			String okButton, DialogInterface.OnClickListener listener) {
		dismissAlertDlg();
		mAlertDlg = createAlertDlg(title, message, okButton, listener);
		showDialog(mAlertDlg, false);
		return mAlertDlg;
	}

	public Dialog createAlertDlg(String title, String message,
			String okButton, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mMainActivity);
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(message);
		// The button is added only for a non-empty label, so null or "" gives a dialog with no
		// button, closed by back or a touch outside.
		if (okButton != null && !okButton.equals("")) {
			builder.setPositiveButton(okButton, listener);
		}
		AlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(true);
		return dlg;
	}

	public void dismissAlertDlg() {
		dismissDialog(mAlertDlg);
		mAlertDlg = null;
	}

	public Dialog showConfirmDlg(String title, String msg) {
		return showConfirmDlg(title, msg, null);
	}

	public Dialog showConfirmDlg(String title, String message,
			final ConfirmDialogListener listener) {
		return showConfirmDlg(title, message, getDefaultOkBtnLabel(), getDefaultCancelBtnLabel(), listener);
	}
	
	public Dialog showConfirmDlg(String title, String message, String okButton,
			String cancelBtn, final ConfirmDialogListener listener) {
		dismissConfirmDlg();
		mConfirmDlg = createConfirmDlg(title, message, okButton, cancelBtn, listener);
		showDialog(mConfirmDlg, false);
		return mConfirmDlg;
	}

	public Dialog createConfirmDlg(String title, String message, String okButton,
			String cancelBtn, final ConfirmDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mMainActivity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(message);
		if (okButton != null && !okButton.equals("")) {
			// Each button calls the listener, when one is given, before dismissing, so the
			// listener sees the dialog still open.
			builder.setPositiveButton(okButton,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int which) {
							if (listener != null) {
								listener.onConfirmAction(dlg);
							}
							dlg.dismiss();
						}
					});
		}
		if (cancelBtn != null && !cancelBtn.equals("")) {
			builder.setNegativeButton(cancelBtn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int which) {
							if (listener != null) {
								listener.onCancelAction(dlg);
							}
							dlg.dismiss();
						}
					});
		}
		AlertDialog dlg = builder.create();
		// Unlike the alert, a touch outside does not close it, so the user must pick a button or
		// press back.
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}

	public void dismissConfirmDlg() {
		dismissDialog(mConfirmDlg);
		mConfirmDlg = null;
	}

	public ProgressDialog showProgressDlg() {
		return showProgressDlg("");
	}

	public ProgressDialog showProgressDlg(String message) {
		return showProgressDlg(message, true, null);
	}

	public ProgressDialog showProgressDlg(boolean cancelable) {
		return showProgressDlg(null, cancelable, null);
	}

	public ProgressDialog showProgressDlg(String message, boolean cancelable) {
		return showProgressDlg(message, cancelable, null);
	}

	public ProgressDialog showProgressDlg(String message,
			DialogInterface.OnCancelListener listener) {
		return showProgressDlg(message, true, listener);
	}

	public ProgressDialog showProgressDlg(DialogInterface.OnCancelListener listener) {
		return showProgressDlg(null, true, listener);
	}

	/**
	 * Exceptions while creating or showing are logged, and the returned value may then be null or
	 * a dialog that was never shown.
	 */
	public ProgressDialog showProgressDlg(String message, boolean cancelable,
			DialogInterface.OnCancelListener listener) {
		try {
			dismissProgressDlg();
			mProgressDlg = createProgressDlg(message, cancelable, listener);
			showDialog(mProgressDlg, false);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "displayProgressDlg Exception: " + e.getMessage());
			Log.printStackTrace(e);
		}
		return mProgressDlg;
	}

	public ProgressDialog createProgressDlg(String message, boolean cancelable,
			DialogInterface.OnCancelListener listener) {
		final ProgressDialog prog = new ProgressDialog(mMainActivity);
		prog.setMessage(message == null ? "" : message);
		prog.setCancelable(cancelable);
		prog.setOnCancelListener(listener);
		prog.setCanceledOnTouchOutside(false);
		return prog;
	}

	public ProgressDialog showProgressDlg(long timeout) {
		// Dismissing first matters. The inner showProgressDlg dismisses again, and because nothing
		// is tracked by then, that second call keeps the timeout just set instead of resetting it
		// to the default.
		dismissProgressDlg();
		mProccessTimeOut = timeout;
		return showProgressDlg(false);
	}

	public ProgressDialog showProgressDlg(long timeout,
			DialogInterface.OnCancelListener listener) {
		dismissProgressDlg();
		mProccessTimeOut = timeout;
		return showProgressDlg(listener);
	}

	public ProgressDialog showProgressDlg(long timeout, String message,
			boolean cancelable, DialogInterface.OnCancelListener listener) {
		dismissProgressDlg();
		mProccessTimeOut = timeout;
		return showProgressDlg(message, cancelable, listener);
	}

	public void showProgressDlg(ProgressDialog pd, int timeOutInMilliSec) {
		dismissProgressDlg();
		mProccessTimeOut = timeOutInMilliSec;
		mProgressDlg = pd;
		showDialog(mProgressDlg, false);
	}

	public void dismissProgressDlg() {
		// The default is restored only when a progress dialog or timer target was tracked. A
		// timeout set just after an empty dismiss therefore survives until the next dialog is
		// shown.
		if (getCurrentProgressDlg() != null || mTimeOutProgressDlg != null)
			mProccessTimeOut = mDefaultProcessTimeOut;
		mTimeOutProgressDlg = null;
		mHandler.removeCallbacks(mProcessTimeOutRunnable);
		if(mProgressDlg != null){
			dismissDialog(mProgressDlg);
			mProgressDlg = null;
		}
		// A progress dialog parked while paused is dropped too, so it is not shown on resume.
		if (mBackupDlg != null && mBackupDlg instanceof ProgressDialog) {
			dismissDialog(mBackupDlg);
			mBackupDlg = null;
		}
	}

	public void dismissDialog(Dialog dlg) {
		if (dlg == null)
			return;
		// Once the activity reports destruction the dialog is left alone; callers still clear
		// their field.
		if (mMainActivity.isDestroyedActivity()) {
			return;
		}
		dlg.dismiss();
	}

	public void showDialog(final Dialog dlg, boolean runOnUiThread) {
		if (dlg == null)
			return;
		try {
			if (mMainActivity.isDestroyedActivity()) {
				return;
			}
			// Example: with the 60000 ms default, a progress dialog shown now is cancelled a
			// minute later unless dismissProgressDlg runs first. A timeout of zero or less arms no
			// timer. The timer is armed even when the dialog is only parked, so it can expire
			// while the activity is paused.
			if (ProgressDialog.class.isInstance(dlg)) {
				mHandler.removeCallbacks(mProcessTimeOutRunnable);
				if (mProccessTimeOut > 0) {
					mTimeOutProgressDlg = dlg;
					mHandler.postDelayed(mProcessTimeOutRunnable,
							mProccessTimeOut);
				}
			}
			// While paused, keep the dialog and show it on resume
			if (mMainActivity.isPausedActivity()) {
				mBackupDlg = dlg;
				return;
			}

			// Every call in this class passes false, so the dialog is shown on the caller's
			// thread.
			if (runOnUiThread) {
				mMainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dlg.show();
					}
				});
			} else {
				dlg.show();
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "showDialog Exception: " + e.getMessage());
			Log.printStackTrace(e);
		}
	}

	public void onResumeActivity() {
		try {
			if (mBackupDlg != null) {
				if (mMainActivity.isDestroyedActivity())
					return;
				mBackupDlg.show();
				mBackupDlg = null;
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "onResumeActivity Exception: " + e.getMessage());
		}
	}

	public void onDestroyActivity() {
		// BaseActivity calls this after marking itself destroyed, so the dismiss calls only clear
		// fields and pending callbacks rather than touch the dialogs.
		dismissAlertDlg();
		dismissConfirmDlg();
		dismissProgressDlg();
		mBackupDlg = null;
		mAlertDlg = null;
		mConfirmDlg = null;
		mMainActivity = null;
		mProgressDlg = null;
		// Removes every pending callback and message on this handler, not just the timeout
		// runnable.
		mHandler.removeCallbacksAndMessages(null);
		mTimeOutProgressDlg = null;
	}

	private Runnable mProcessTimeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.w(getClass().getSimpleName(), "Time out processing, cancel "
					+ "processing.mTimeOutProgressDlg="
					+ mTimeOutProgressDlg);
			if (mTimeOutProgressDlg != null) {
				// cancel() runs the dialog's OnCancelListener, letting the caller stop its work,
				// before the helper forgets the dialog.
				mTimeOutProgressDlg.cancel();
				dismissProgressDlg();
			}
		}
	};

	public Dialog getCurrentAlertDlg() {
		return mAlertDlg;
	}

	public boolean isShowingAlertDlg() {
		if (mAlertDlg != null)
			return mAlertDlg.isShowing();
		return false;
	}

	public Dialog getCurrentConfirmDlg() {
		return mConfirmDlg;
	}

	public boolean isShowingProgressDlg() {
		if (mProgressDlg != null) {
			return mProgressDlg.isShowing();
		}
		return false;
	}

	public Dialog getCurrentProgressDlg() {
		return mProgressDlg;
	}

	public boolean isShowingConfirmDlg() {
		if (mConfirmDlg != null)
			return mConfirmDlg.isShowing();
		return false;
	}

	public BaseActivity getActivity() {
		return mMainActivity;
	}
	
	protected String getDefaultOkBtnLabel(){
		return mMainActivity.getString(android.R.string.ok);
	}
	
	protected String getDefaultCancelBtnLabel(){
		return mMainActivity.getString(android.R.string.cancel);
	}
	
}
