/*
 * Callback for a view reporting a seek value and whether the user caused it.
 */
package com.nw.android.ui;

import android.view.View;

public interface OnSeekListener {
	void onSeek(View touchedSeek, int value, boolean fromUser);
}
