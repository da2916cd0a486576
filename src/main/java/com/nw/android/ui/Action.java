package com.nw.android.ui;

import android.view.View;

/**
 * An entry of DialogHelper.showActions.
 */
public interface Action {

	/**
	 * Each entry supplies its own enabled flag, title and click listener.
	 */
	boolean isEnabled();

	CharSequence getTitle();

	View.OnClickListener getListener();
}
