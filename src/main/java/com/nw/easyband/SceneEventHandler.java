/*
 * Drives SceneView redraws through a self-rescheduling message. Each INVALIDATION_EVENT schedules
 * the next one: after 25 ms, with a redraw, while the MIDI player plays or the scene's animation
 * deadline is still ahead; after 250 ms otherwise. Codes at or above
 * Scene.DELAYED_SCENE_CUSTOM_EVENT_BASE are passed to the view if a scene is set.
 */
package com.nw.easyband;

import android.os.Handler;
import android.os.Message;

import com.nw.android.midi.parteditor.shapes.SceneContext;
import com.nw.android.shapes.Scene;
import com.nw.android.shapes.SceneView;

public class SceneEventHandler extends Handler {
	public static final int INVALIDATION_EVENT = 1;
	private final SceneView sceneView;
	
	public SceneEventHandler(SceneView sceneView) {
		this.sceneView = sceneView;
	}
	
	public void startInvalidating() {
		// Dropping pending events first keeps repeated calls from starting several parallel redraw
		// loops.
		removeMessages(INVALIDATION_EVENT);
		sendEmptyMessage(INVALIDATION_EVENT);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch ( msg.what ) {
		case INVALIDATION_EVENT:
			// redraw quickly while playing or animating, otherwise poll slowly
			if ( SceneContext.instance().getMidiPlayer() != null && SceneContext.instance().getMidiPlayer().isPlaying() ||
					(sceneView.getScene() != null && 
					sceneView.getScene().getAnimationWaterMark() > System.currentTimeMillis()) ) {
				sceneView.invalidate();
				sendEmptyMessageDelayed(INVALIDATION_EVENT, 25);
			}
			else {
				sendEmptyMessageDelayed(INVALIDATION_EVENT, 250);
			}
			break;
			
		default:
			if ( msg.what >= Scene.DELAYED_SCENE_CUSTOM_EVENT_BASE ) {
				if ( sceneView.getScene() != null ) {
					sceneView.onEvent(msg.what);
				}
			}
		}
	}
}
