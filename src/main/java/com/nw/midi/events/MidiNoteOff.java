/*
 * Note-off event with status 0x80 and velocity 0.
 */
package com.nw.midi.events;

public class MidiNoteOff extends MidiNote {

    public MidiNoteOff(int timecode, byte note, int channel) {
        super(timecode, (byte) 0x80, note, (byte) channel, (byte) 0);
    }


}
