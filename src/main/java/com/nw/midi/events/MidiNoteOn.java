/*
 * Note-on event with status 0x90; velocity and channel are narrowed to bytes.
 */
package com.nw.midi.events;

public class MidiNoteOn extends MidiNote {

    public MidiNoteOn(int timecode, byte note, int velocity, int channel) {
        super(timecode, (byte) 0x90, note, (byte) channel, (byte) velocity);
    }

}
