/*
 * Channel voice event with two data bytes, note number and velocity, written after the status
 * byte.
 */
package com.nw.midi.events;

import java.nio.ByteBuffer;

public class MidiNote extends MidiEvent {

    byte note;
    byte velocity;

    public MidiNote(int timecode, byte command, byte note, byte channel, byte velocity) {
        super(timecode, command);
        this.note = note;
        // Set here because the base constructor leaves the channel at 0.
        this.channel = channel;
        this.velocity = velocity;
    }

    public byte getNote() {
        return note;
    }

    public void setNote(byte note) {
        this.note = note;
    }

    public byte getVelocity() {
        return velocity;
    }

    public void setVelocity(byte volume) {
        this.velocity = volume;
    }

    @Override
    public int write(int lastTimeCode, ByteBuffer byteBuffer) {
        // Returns the base result plus the two data bytes; the base returns 0, so this gives 2.
        int write = super.write(lastTimeCode, byteBuffer);
        byteBuffer.put(note);
        byteBuffer.put(velocity);
        return write + 2;
    }

    @Override
    public String toString() {
        return note + " " + getTimecode();
    }
}
