/*
 * Adds a settable theme id to AlertDialog.Builder, held in a field and returned by getTheme.
 */
package com.nw.android.ui;

import android.app.AlertDialog;
import android.content.Context;

public class ThemedAlertDialogBuilder extends AlertDialog.Builder {

	private int theme;

	public ThemedAlertDialogBuilder(Context context) {
		super(context);
	}

	public int getTheme() {
		return theme;
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}
}
