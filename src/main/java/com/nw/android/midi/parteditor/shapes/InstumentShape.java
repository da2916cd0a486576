/*
 * A pressable track-definition button drawn with an LED light and top-aligned text. Its label does
 * not come from the TrackDefinition; it is held in a field that other code sets through setText.
 */
package com.nw.android.midi.parteditor.shapes;

import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.ShapeListener;
import com.nw.easyband.R;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.utils.ColorHelper;

public class InstumentShape extends ChorderShape<TrackDefinition> {

	public InstumentShape(TrackDefinition object, int sceneX, int sceneY,
			int width, int height, ShapeListener<TrackDefinition> shapeListener) {
		super(object, sceneX, sceneY, width, height,shapeListener);
		setPressable(true);
		setRotateOversizedText(false);
		setBackgroundColor(ColorHelper.rgb(150, 150, 150));
		setDrawLight(true);
		setTextLocation(TEXT_TOP);
		setLightOnBackgroundDrawable(DrawingFactory.bitmap(context, R.drawable.led_on));
		setLightOffBackgroundDrawable(DrawingFactory.bitmap(context, R.drawable.led_off));
	}
	/**
	 * Stays null until setText is called, and getText returns null until then.
	 */
	private String text;
	
	@Override
	public String getText() {
		
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
