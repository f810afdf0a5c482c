/*
 * Replaces the base ActivityHelper's dialog builders with versions built on ProgressDlg and
 * KDialogFactory, and adds error-dialog shortcuts. Both progress dialogs run the helper's own
 * dismissProgressDlg before they forward a cancel to the caller's listener. The alert and confirm
 * dialogs turn button presses or dismissals into calls on the caller's listeners.
 */
package com.fenritor.ui.app.kbase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.fenritor.activities.ActivityHelper;
import com.fenritor.activities.BaseActivity;
import com.fenritor.app.dialog.ConfirmDialogListener;
import com.fenritor.ui.app.kframework.dialog.KDialogFactory;
import com.fenritor.ui.dialog.ProgressDlg;

public class KActivityHelper extends ActivityHelper {
	public KActivityHelper(BaseActivity activity) {
		super(activity);
	}

	@Override
	public ProgressDialog createProgressDlg(String message,
			boolean canceledOnTouchOutside,
			final DialogInterface.OnCancelListener listener) {
		ProgressDlg dialog = new ProgressDlg(getActivity());
		// The flag named canceledOnTouchOutside actually decides whether the dialog can be
		// cancelled at all, for example with the back key. Touching outside the dialog is turned
		// off further down, whatever the flag says.
		dialog.setCancelable(canceledOnTouchOutside);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// The helper's dismissProgressDlg runs first so that its own dialog handling is
				// done before the caller's listener, which may be null, sees the cancel.
				dismissProgressDlg();
				if(listener != null) listener.onCancel(arg0);
			}
		});
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public ProgressDialog createDimProgressDlg(String message,
			boolean canceledOnTouchOutside,
			final DialogInterface.OnCancelListener listener) {
		// This is the same as createProgressDlg, except for the extra false argument to the
		// ProgressDlg constructor.
		ProgressDlg dialog = new ProgressDlg(getActivity(), false);
		dialog.setCancelable(canceledOnTouchOutside);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dismissProgressDlg();
				if(listener != null) listener.onCancel(arg0);
			}
		});
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	public Dialog showErrorDlg(int resId) {
		// The resource id is resolved to text through the activity.
		return showErrorDlg(mMainActivity.getString(resId));
	}
	public Dialog showErrorDlg(String title) {
		// The text is passed as the second argument of showAlertDlg, after an empty string.
		return showAlertDlg("", title);
	}
	
	@Override
	public Dialog createAlertDlg(String title, String message,
			String confirmTitle,
			final DialogInterface.OnClickListener onClickListener) {

		AlertDialog.Builder builder = KDialogFactory.buildAlertDialog(getActivity(), title, message);
		// The button has no listener of its own; the callback is attached to dismissal below.
		builder.setPositiveButton(confirmTitle, null);
		
		Dialog dlg = builder.create();
		if(onClickListener != null)
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					onClickListener.onClick(arg0, 0);
				}
			});
		return dlg;
	}
	
	@Override
	public Dialog createConfirmDlg(String title, String message, String confirmMessage, String cancelMessage,
			final ConfirmDialogListener listener) {
		return KDialogFactory.buildConfirmDialog(getActivity(), title, message, confirmMessage, cancelMessage,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each button notifies the optional listener first and then dismisses the
						// dialog, so the listener still sees it open.
						if(listener!=null)
							listener.onConfirmAction(dialog);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listener!=null)
							listener.onCancelAction(dialog);
						dialog.dismiss();
					}
				}).create();
	}
}
