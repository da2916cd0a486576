/*
 * Loads a MIDI file as a Sequence and feeds every event of every track to the given processors.
 * Tracks and their events are visited in order. A new context with reference start 0 is built per
 * track and shared by all processors for that track, so one processor's change to its reference
 * start is seen by the later ones for the rest of that track.
 */
package com.nw.midi.builder;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

public class MidiFileProcessorRunner {
	private final int bars;
	private final int beats;
	private final Sequence sequence;

	public MidiFileProcessorRunner(File midiFile, int bars, int beats)
			throws InvalidMidiDataException, IOException {
		super();
		this.bars = bars;
		this.beats = beats;
		sequence = MidiSystem.getSequence(midiFile);
	}

	/**
	 * Same event can be processed by different processors
	 * @param processors
     */
	public void process(MidiEventProcessor<?>... processors) {
		for (int t=0;t<sequence.getTracks().length;t++) {
			Track track = sequence.getTracks()[t];
			MidiEventProcessorContext context = new MidiEventProcessorContext(
					sequence, track, t, bars, beats, 0L);
			for (int i = 0; i < track.size(); i++) {
				MidiEventWrapper midiEventWrapper = new MidiEventWrapper(
						track.get(i));
				// Processors are tried in argument order, and each one whose excepts returns true
				// processes the event.
				for (MidiEventProcessor<?> processor : processors) {
					if (processor.excepts(context, midiEventWrapper)) {
						processor.process(context, midiEventWrapper);
					}
				}
			}
		}
	}

}
