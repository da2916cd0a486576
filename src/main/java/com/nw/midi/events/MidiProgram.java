/*
 * Program change, status 0xc0, with a single data byte, the patch number; the channel stays 0
 * unless setChannel is called.
 */
package com.nw.midi.events;

import java.nio.ByteBuffer;

public class MidiProgram extends MidiEvent {

    private final byte patch;

    public MidiProgram(int timecode, byte patch) {
        super(timecode, (byte) 0xc0);
        this.patch = patch;
    }

    @Override
    public int write(int lastTimeCode, ByteBuffer byteBuffer) {
        super.write(lastTimeCode, byteBuffer);
        byteBuffer.put(patch);
        return 0;
    }

}
