/*
 * Mutable holder for one boolean, which starts as false until set.
 */
package com.nw.android.ui;

public class BooleanHolder {
	boolean value;

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

}
