/*
 * Adds controller 7 (channel volume) after the base event's output: the status handed to MidiEvent
 * is 0xB0, the control-change status, followed by 7 and the volume byte.
 */
package com.nw.midi.events;

import java.nio.ByteBuffer;

public class MidiVolumeEvent extends MidiEvent {

	private final int volume;

	public MidiVolumeEvent(int timecode, int channel, int volume) {
		super(timecode, (byte) (0xb0));
		this.volume = volume;
		this.channel = (byte) channel;
	}

	@Override
	public int write(int lastTimeCode, ByteBuffer byteBuffer) {
		super.write(lastTimeCode, byteBuffer);
		byteBuffer.put((byte) 7);
		byteBuffer.put((byte) volume);
		return 0;
	}

}
