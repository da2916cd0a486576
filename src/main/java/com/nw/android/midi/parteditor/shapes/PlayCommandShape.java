/*
 * A play button that switches between play and stop images. It supplies normal and pressed bitmaps
 * for both states. isState1 reports whether the scene's MIDI player is playing, which selects the
 * stop images. getScene narrows the scene type so the player can be reached.
 */
package com.nw.android.midi.parteditor.shapes;

import com.nw.android.shapes.CommandShape;
import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.ShapeListener;
import com.nw.easyband.R;
import com.nw.midi.utils.ColorHelper;

public class PlayCommandShape extends CommandShape {

	public PlayCommandShape(Object object, int sceneX, int sceneY, int width, int height, String text, ShapeListener<Object> listener) {
		super(object, sceneX, sceneY, width, height, text,listener);
		setBackgroudDrawable(DrawingFactory.bitmap(context, R.drawable.play));
		setPressedBackgroundDrawable(DrawingFactory.bitmap(context, R.drawable.play, getPressedBackgroudColor()));
		setBackgroundColor(ColorHelper.rgb(255, 255, 255));
		setPressable(true);
		setChangeBackgroundColorOnPress(true);
		setState1BackgoundDrawable(DrawingFactory.bitmap(context, R.drawable.stop));
		setState1PressedBackgroundDrawable(DrawingFactory.bitmap(context, R.drawable.stop, getPressedBackgroudColor()));
	}
	
	@Override
	public boolean isState1()
	{
		return getScene().getMidiPlayer().isPlaying();
	}

	@Override
	public SongEditorScene getScene() {
		// The cast assumes the shape sits in a SongEditorScene and throws ClassCastException
		// otherwise.
		return (SongEditorScene)super.getScene();
	}
}
