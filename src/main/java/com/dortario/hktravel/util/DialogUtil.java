/*
 * Helper for a two-button AlertDialog whose button presses are handed to an OnConfirmLinstener
 * callback.
 */
package com.dortario.hktravel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	/**
	 * Callback pair for showTipsDialog: clickConfirm for the positive button, clickCancel for the
	 * negative one.
	 */
	public interface OnConfirmLinstener {
		void clickConfirm();

		void clickCancel();
	}

	/**
	 * Shows msg with an ok and a cancel button (string ids), which report to l.
	 */
	public static void showTipsDialog(Context context, int msg, int ok, int cancel, final OnConfirmLinstener l) {
		// l is called inside both button listeners, so it must be non-null; the dialog closes
		// itself after either button is pressed.
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						l.clickConfirm();
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						l.clickCancel();
					}
				}).show();
	}
}
