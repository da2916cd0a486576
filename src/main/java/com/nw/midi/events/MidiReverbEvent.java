/*
 * Control change on the given channel for controller 0x5b, the reverb send level; the int volume
 * is narrowed to one byte when written.
 */
package com.nw.midi.events;

import java.nio.ByteBuffer;

public class MidiReverbEvent extends MidiEvent {

    private final int volume;

    public MidiReverbEvent(int timecode, int channel, int volume) {
		super(timecode, (byte) 0xb0);
		this.volume = volume;
        this.channel = (byte) channel;
	}

	@Override
	public int write(int lastTimeCode, ByteBuffer bb) {
        super.write(lastTimeCode, bb);
        bb.put((byte) 0x5b);// Reverb
        bb.put((byte) volume);
        return 0;
	}

}
