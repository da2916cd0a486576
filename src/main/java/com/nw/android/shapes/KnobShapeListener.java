/*
 * Receives knob value changes during a drag, and the final value when it ends.
 */
package com.nw.android.shapes;

public interface KnobShapeListener {
	void onValueChanged(KnobShape<?> knobShape, float progress);
	void onValueChangedDone(KnobShape<?> knobShape, float progress);
}
