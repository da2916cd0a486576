/*
 * Builds a MIDI set-tempo meta event: the constructor turns beats per minute into microseconds per
 * quarter note (120 gives 500000), and write emits the delta, FF 51 03, then three bytes.
 */
package com.nw.midi.events;

import java.nio.ByteBuffer;

public class MidiTempo extends MidiEvent {

	private int tempo;
	private int value;

	public MidiTempo(int timecode, int tempo) {
		super(timecode, (byte) 0xff);
		this.tempo = tempo;
		value = 60000000 / tempo;

	}

	@Override
	public int write(int lastTimeCode, ByteBuffer byteBuffer) {
		sendLength(getTimecode() - lastTimeCode, byteBuffer);
		byteBuffer.put((byte) 0xFF);
		byteBuffer.put((byte) 0x51);
		byteBuffer.put((byte) 0x03);
		sendTripleByte(value, byteBuffer);
		return 0;
	}

	public int getTempo() {
		return tempo;
	}

}
