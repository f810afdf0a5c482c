package com.fenritor.app.dialog;

import android.content.DialogInterface;

/**
 * Answer of a confirm dialog: the positive button confirms, the negative one cancels.
 */
public interface ConfirmDialogListener {
	/**
	 * dialog is the dialog whose button was pressed.
	 */
	public void onConfirmAction(DialogInterface dialog);

	public void onCancelAction(DialogInterface dialog);
}
