/*
 * Callback through which WheelPickerView passes itself after align changes a user-made selection.
 */
package com.nw.android.ui;

public interface OnWheelPickerSelectionChanged {
	void onSelectionChanged(WheelPickerView wheelPickerView);
}
