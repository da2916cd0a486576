/*
 * Click listener that finishes the Activity owning the clicked view; if the view's context is not
 * an Activity, the cast throws ClassCastException.
 */
package com.nw.android.commons;

import android.app.Activity;
import android.view.View;

public final class OnClickFinisher implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		((Activity) v.getContext()).finish();
	}
}
