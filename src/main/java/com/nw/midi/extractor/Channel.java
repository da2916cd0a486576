/*
 * Holds what is extracted for one MIDI channel: its note pattern, patch, channel index and volume.
 * ChannelProcessor fills it during a read, and PatternUtils.slice copies its volume and patch into
 * sliced pieces.
 */
package com.nw.midi.extractor;

import com.nw.midi.Patch;
import com.nw.midi.Pattern;

public class Channel {
	private Pattern pattern = new Pattern();
	private Patch patch = new Patch(0, Integer.MIN_VALUE, false);
	private int index;
	private int volume;

	public final Pattern getPattern() {
		return pattern;
	}

	public final Patch getPatch() {
		return patch;
	}

	public final void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}

	public final void setPatch(Patch patch) {
		this.patch = patch;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public void dump() {
		pattern.dump();
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public final int getVolume() {
		return volume;
	}
}
