/*
 * Click listener that finishes the Activity owning the clicked view.
 */
package com.nw.easyband;

import android.app.Activity;
import android.view.View;

final class OnClickFinisher implements View.OnClickListener {
	public void onClick(View view) {
		((Activity)view.getContext()).finish();
	}
}
