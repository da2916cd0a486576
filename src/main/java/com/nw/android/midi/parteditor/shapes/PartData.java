/*
 * Per-part view state kept in the scene's table: the scroll offset that PartShape saves and
 * restores when it switches parts, plus a timestamp. Both start at zero.
 */
package com.nw.android.midi.parteditor.shapes;

public class PartData {
	private long lastGeneratedTimeStamp = 0;
	private int scrollX=0;
	
	public final long getLastGeneratedTimeStamp() {
		return lastGeneratedTimeStamp;
	}
	
	public final int getScrollX() {
		return scrollX;
	}
	
	public final void setLastGeneratedTimeStamp(long lastGeneratedTimeStamp) {
		this.lastGeneratedTimeStamp = lastGeneratedTimeStamp;
	}
	
	public final void setScrollX(int scrollX) {
		this.scrollX = scrollX;
	}

}
