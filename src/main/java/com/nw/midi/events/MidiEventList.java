/*
 * An ArrayList of MidiEvent under its own type, adding no members.
 */
package com.nw.midi.events;

import java.util.ArrayList;

public class MidiEventList extends ArrayList<MidiEvent> {


}
