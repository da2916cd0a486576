/*
 * Builds a MIDI time-signature meta event: write emits the delta, FF 58 04, the numerator from
 * bars, the denominator as a power of two, then two zero bytes.
 */
package com.nw.midi.events;

import java.nio.ByteBuffer;

public class MidiTimeSig extends MidiEvent {

	private final int bars;
	private final int beats;

	public MidiTimeSig(int timecode, int bars, int beats) {
		super(timecode, (byte) 0xff);
		this.bars = bars;
		this.beats = beats;
	}

	@Override
	public int write(int lastTimeCode, ByteBuffer byteBuffer) {
		sendLength(getTimecode() - lastTimeCode, byteBuffer);
		byteBuffer.put((byte) 0xff);
		byteBuffer.put((byte) 0x58);
		byteBuffer.put((byte) 4);

		// Writes the denominator as a power of two, so 4 gives 2 and 8 gives 3.
		byte root = (byte) Integer.numberOfTrailingZeros(beats);

		byteBuffer.put((byte) bars);
		byteBuffer.put(root);
		byteBuffer.put((byte) 0);
		byteBuffer.put((byte) 0);
		return 0;
	}

}
