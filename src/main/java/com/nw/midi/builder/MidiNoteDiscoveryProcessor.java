/*
 * Collects the distinct note numbers played on one channel during the first barsToScan bars and
 * returns them sorted ascending. A single missingNoteOff flag follows the last accepted note
 * event. Note offs are accepted only while it is set and within barsToScan + barsToWaitForNoteOff
 * bars, and getResult throws if it is still set.
 */
package com.nw.midi.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MidiNoteDiscoveryProcessor implements
		MidiEventProcessor<List<Integer>> {
	private List<Integer> discoveredNotes = new ArrayList<Integer>();
	private int channel;
	private int barsToScan;
	private int barsToWaitForNoteOff;
	private boolean missingNoteOff = false;

	public MidiNoteDiscoveryProcessor(int channel, int barsToScan,
			int barsToWaitForNoteOff) {
		super();
		this.channel = channel;
		this.barsToScan = barsToScan;
		this.barsToWaitForNoteOff = barsToWaitForNoteOff;
	}

	@Override
	public boolean excepts(MidiEventProcessorContext context,
			MidiEventWrapper event) {
		boolean accepted = true;
		if (event.isChannel(channel)) {
			if (event.isCommand(MidiEventWrapper.NOTE_ON)) {
				if (!event.isWithing(context, 0, barsToScan)) {
					accepted = false;
				}
			} else if (event.isCommand(MidiEventWrapper.NOTE_OFF)) {
				// The flag is shared by all notes, so after any note off, further note offs are
				// rejected until another note on arrives.
				if (!missingNoteOff
						|| !event.isWithing(context, 0, barsToScan
								+ barsToWaitForNoteOff)) {
					accepted = false;
				}
			} else {
				accepted = false;
			}
		} else {
			accepted = false;
		}
		return accepted;
	}

	@Override
	public void process(MidiEventProcessorContext context,
			MidiEventWrapper event) {
		int midiNote = event.getMidiNote();
		if (!discoveredNotes.contains(midiNote)) {
			discoveredNotes.add(midiNote);
		}
		if (event.isCommand(MidiEventWrapper.NOTE_ON)) {
			missingNoteOff = true;
		} else if (event.isCommand(MidiEventWrapper.NOTE_OFF)) {
			missingNoteOff = false;
		} else {
			throw new IllegalStateException();
		}
	}

	@Override
	public List<Integer> getResult() {
		if (missingNoteOff) {
			throw new IllegalStateException("Missing note off ");
		}
		// Sorts and returns the field itself, so later process calls change the returned list.
		Collections.sort(discoveredNotes);
		return discoveredNotes;
	}
}
