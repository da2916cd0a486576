/*
 * A KnobShapeListener that does nothing, so a subclass can override only the callbacks it needs.
 */
package com.nw.android.shapes;

public class DefaultKnobShapeListener implements KnobShapeListener {

	@Override
	public void onValueChanged(KnobShape<?> knobShape, float progress) {

	}

	@Override
	public void onValueChangedDone(KnobShape<?> knobShape, float progress) {

	}

}
