/*
 * Holds per-track timing data for event processors and converts between MIDI ticks, bar indexes
 * and positions on a grid of resolution/16 ticks. The runner builds one instance per track with a
 * reference start of zero. Processors may move that reference with setRefernceStartTime, and
 * getLocationInSixteenthNote and MidiEventWrapper.isWithing measure ticks from it, so every later
 * processor on the same track sees the moved value.
 */
package com.nw.midi.builder;

import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

/**
 * Caries data used by Midi Event Processors which is not contained in the Midi
 * Event itself.
 * 
 */
public class MidiEventProcessorContext {
	private final Sequence sequence;
	private final Track track;
	private final int trackIndex;
	private final int bars;
	private final int beats;
	private long refernceStartTime;
	private int sixteenthNoteLength;

	public MidiEventProcessorContext(Sequence sequence, Track track,
			int trackIndex, int bars, int beats, long refernceStartTime) {
		super();
		this.sequence = sequence;
		this.track = track;
		this.trackIndex = trackIndex;
		this.bars = bars;
		this.beats = beats;
		this.refernceStartTime = refernceStartTime;
		// Integer division: resolution 96 gives 6 ticks, while a resolution under 16 gives 0, and
		// getBarIndex then throws ArithmeticException.
		this.sixteenthNoteLength = sequence.getResolution() / 16;
	}

	public Sequence getSequence() {
		return sequence;
	}

	public Track getTrack() {
		return track;
	}

	public int getBars() {
		return bars;
	}

	public long getRefernceStartTime() {
		return refernceStartTime;
	}

	public int getLocationInSixteenthNote(MidiEventWrapper event) {
		long relativeTick = event.getTick(refernceStartTime);
		// Rounds to the nearest grid step, e.g. tick 100 with reference 0 and step 6 gives 16.67,
		// so 17.
		float f = (float) relativeTick / sixteenthNoteLength;
		return Math.round(f);
	}

	public long getBarStartTick(int barIndex) {
		// Bars*beats is the bar length in quarters, e.g. bars 4, beats 4, resolution 96 and
		// barIndex 2 give 16*2*96/4 = 768; the product is formed in int before dividing.
		return getBarLengthInQuaters() * barIndex * sequence.getResolution()
				/ 4;
	}

	public int getBarIndex(long tick, boolean lastTickBelongsToPreviousBar) {
		// Same numbers: tick 768 / 6 = 128, and 128 / 64 = 2. With the flag set, 768 equals
		// getBarStartTick(2), so bar 1 is returned and a note off ending exactly on a bar start
		// stays with the bar it closes; tick 0 with the flag gives -1.
		int bar = (int) (tick / sixteenthNoteLength / getBarLengthInSixteens());
		if (lastTickBelongsToPreviousBar) {
			if (getBarStartTick(bar) == tick) {
				bar--;
			}
		}
		return bar;
	}

	public void setRefernceStartTime(long refernceStartTime) {
		this.refernceStartTime = refernceStartTime;
	}

	public int getBeats() {
		return beats;
	}

	public int getBarLengthInQuaters() {
		return bars * beats;
	}

	public int getBarLengthInSixteens() {
		return bars * beats * 4;
	}

	public final int getTrackIndex() {
		return trackIndex;
	}

}
