/*
 * Creates, labels and shows a ProgressDialog in one call; the caller keeps the returned dialog so
 * it can dismiss it.
 */
package com.dortario.hktravel.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog shown while an operation runs.
 */
public class ProgressHUD extends ProgressDialog {

	private ProgressHUD(Context context) {
		super(context);
	}

	public static ProgressHUD show(Context context, int msg) {
		ProgressHUD hud = new ProgressHUD(context);
		hud.setMessage(context.getString(msg));
		hud.show();
		return hud;
	}
}
