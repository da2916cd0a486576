/*
 * Control change on controller 64, the sustain pedal, on the given channel, written as 127 when on
 * and 0 when off.
 */
package com.nw.midi.events;

import java.nio.ByteBuffer;

public class MidiSustainEvent extends MidiEvent {

    byte value;

    public MidiSustainEvent(int timecode, int channel, boolean on) {
        super(timecode, (byte) 0xb0);
        value = (byte) (on ? 127 : 0);
        this.channel = (byte) channel;
    }

    @Override
    public int write(int lastTimeCode, ByteBuffer byteBuffer) {
        super.write(lastTimeCode, byteBuffer);
        byteBuffer.put((byte) 64);
        byteBuffer.put(value);
        return 0;
    }

}
