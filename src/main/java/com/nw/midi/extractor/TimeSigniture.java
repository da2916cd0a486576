/*
 * Holds a bar count and the beats per bar, and turns them into lengths counted in beats and in
 * sixteenth steps, four steps per beat.
 */
package com.nw.midi.extractor;

public class TimeSigniture {
	
	private int bars;
	private int beats;
	
	public TimeSigniture() {
	}
	
	public TimeSigniture(int bars, int beats) {
		this.bars = bars;
		this.beats = beats;
	}

	public final int getBars() {
		return bars;
	}

	public final int getBeats() {
		return beats;
	}

	public final void setBars(int bars) {
		this.bars = bars;
	}

	public final void setBeats(int beats) {
		this.beats = beats;
	}
	
	public int getPositionByBar(float bar) {
		// The result is truncated: 1 bar of 4 beats is 16 steps long, so bar 1.5 gives 24, and any
		// fraction of a step is cut off.
		return (int) (getBarLengthInSixsteen() * bar);
	}
	
	public int getBarLengthInBeats() {
		return bars * beats;
	}
	
	public int getBarLengthInSixsteen() {
		return bars * beats * 4;
	}
}
