/*
 * Builds, shows and returns an indeterminate ProgressDialog with the given message. The caller
 * keeps the returned dialog to dismiss it, and the cancel listener runs when a cancelable dialog
 * is cancelled.
 */
package com.bravalio.app.Dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomDialog {
	public static ProgressDialog show(Context context, String message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
