/*
 * Writes a control change with controller 0, the bank-select MSB, carrying the bank value; the
 * channel stays 0 unless setChannel is called.
 */
package com.nw.midi.events;

import java.nio.ByteBuffer;

public class MidiBank extends MidiEvent {

    private final byte bank;

    public MidiBank(int timecode, byte bank) {
        super(timecode, (byte) 0xb0);
        this.bank = bank;
    }

    @Override
    public int write(int lastTimeCode, ByteBuffer byteBuffer) {
        super.write(lastTimeCode, byteBuffer);
        byteBuffer.put((byte) (0x00));
        byteBuffer.put(bank);
        return 0;
    }

}
