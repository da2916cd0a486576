/*
 * Reads MIDI files into Pieces and cuts bar windows out of them. The Piece slice runs the Pattern
 * slice on each of 16 channels. That slice copies each line's per-step durations inside the window
 * into a new line string starting at step 0. locations turns one start bar per variation into the
 * map that extractStyle takes.
 */
package com.nw.midi.extractor;

import com.nw.midi.Line;
import com.nw.midi.Pattern;
import com.nw.midi.builder.LineStringBuilderHelper;
import com.nw.midi.builder.MidiFileProcessorRunner;
import com.nw.midi.domain.Variation;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.sound.midi.InvalidMidiDataException;

public class PatternUtils {
	public static Piece read(File file, TimeSigniture timeSigniture,
			int numberOfBars) throws InvalidMidiDataException,
			IOException {
		PieceProcessor processor = new PieceProcessor(
				numberOfBars, timeSigniture);
		MidiFileProcessorRunner runner = new MidiFileProcessorRunner(file,
				timeSigniture.getBars(), timeSigniture.getBeats());
		runner.process(processor);

		return processor.getResult();
	}

	public static Pattern slice(Pattern pattern,
			TimeSigniture timeSigniture, float fromBar, int numberOfBars,
			int numberOfBarsToWaitForNoteOff) {
		Pattern ret = new Pattern();
		int startAt = timeSigniture.getPositionByBar(fromBar);
		int stopAt = timeSigniture.getPositionByBar(numberOfBars + fromBar);
		// Room for the notes plus trailing note-offs; with a 16-step bar, 1 bar and 1 wait bar
		// give (1 + 1) * 16 + 1 = 33.
		int maxLength = (numberOfBars + numberOfBarsToWaitForNoteOff)
				* timeSigniture.getBarLengthInSixsteen() + 1;
		for (Line line : pattern.getLines()) {
			int p = 0;
			LineStringBuilderHelper lineStringBuilderHelper = new LineStringBuilderHelper(
					maxLength);
			short[] durations = line.getDurations();
			byte[] velocities = line.getVelocities();
			for (int c = startAt; c < stopAt; c++) {
				// notes that would run past the slice length are dropped
				if (durations[c] > 0 && p + durations[c] <= maxLength) {
					lineStringBuilderHelper.noteOn(p, velocities[c]);
					lineStringBuilderHelper.noteOff(p + durations[c] - 1);
				}
				p++;
			}
			Line addLine = ret.addLine(new Line(Integer.MIN_VALUE,
					lineStringBuilderHelper.getLineString()));
			addLine.setOriginalyScannedMidiNote(line
					.getOriginalyScannedMidiNote());
		}
		return ret;
	}

	public static Piece slice(Piece piece, float fromBar, int numberOfBars,
			int numberOfBarsToWaitForNoteOff) {
		Piece ret = new Piece();
		TimeSigniture timeSigniture = piece.getTimeSigniture();
		ret.setTimeSigniture(timeSigniture);
		// Loops over the new Piece's 16 channels and reads the source by the same index, so the
		// source must hold at least 16 channels.
		for (int c = 0; c < ret.getChannels().size(); c++) {
			Channel channel = piece.getChannel(c);
			Pattern slicedPattern = slice(channel.getPattern(), timeSigniture,
					fromBar, numberOfBars, numberOfBarsToWaitForNoteOff);
			Channel slicedPatternTrack = ret.getChannel(c);
			slicedPatternTrack.setVolume(channel.getVolume());
			// The Patch object is shared with the source, not copied, and tempo and bar count are
			// left at their defaults.
			slicedPatternTrack.setPatch(channel.getPatch());
			slicedPatternTrack.setPattern(slicedPattern);
		}
		return ret;
	}

	public static Map<Variation, Float> locations(float... location) {
		if (location.length != Variation.list.size()) {
			throw new IllegalArgumentException("should specifiy "
					+ Variation.list.size() + " locations");
		}
		Map<Variation, Float> ret = new HashMap<Variation, Float>();
		for (Variation variation : Variation.list) {
			// Each variation takes the argument at its getIndex position, so arguments are ordered
			// by variation index.
			ret.put(variation, location[variation.getIndex()]);
		}
		return ret;
	}
}
