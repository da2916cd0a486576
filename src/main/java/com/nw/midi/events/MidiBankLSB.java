/*
 * Writes a control change with controller 0x20, the bank-select LSB, carrying the given bank
 * value; its channel stays 0 unless setChannel is called.
 */
package com.nw.midi.events;

import java.nio.ByteBuffer;

public class MidiBankLSB extends MidiEvent {

    private final byte bank;

    public MidiBankLSB(int timecode, byte bank) {
        super(timecode, (byte) 0xb0);
        this.bank = bank;
    }

    @Override
    public int write(int lastTimeCode, ByteBuffer byteBuffer) {
        super.write(lastTimeCode, byteBuffer);
        byteBuffer.put( (byte) (0x20));
        byteBuffer.put( bank);
        return 0;
    }


}
