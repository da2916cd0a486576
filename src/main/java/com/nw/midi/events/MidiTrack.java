/*
 * Collects the MIDI events of one channel and writes them in time order. The song path is pattern,
 * which for each bar looks up the style variation's pattern for a track definition and then either
 * maps each line to a chord tone or, for non-chorded tracks, plays each line's scanned pitch
 * through patternNotChorded, stepping through the bar position by position and wrapping into the
 * variation. Every note goes through note, which adds a note-on and a note-off; chorded playback
 * records note-offs in the context's TrackProgression so later notes of the same pitch can end or
 * lengthen them. Setup helpers add tempo, time signature, program, bank, volume and reverb events,
 * and write sorts everything first, so events may be added in any order and note-offs moved until
 * then.
 */
package com.nw.midi.events;

import com.nw.midi.Bar;
import com.nw.midi.Line;
import com.nw.midi.NotedChord;
import com.nw.midi.Patch;
import com.nw.midi.Pattern;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.StyleVariation;
import com.nw.midi.builder.TrackConfiguration;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.extractor.TimeSigniture;

import java.nio.ByteBuffer;
import java.util.Collections;

public class MidiTrack {

	/**
	 * Filled by every helper in any order; write sorts this same list in place, and getMidiEvents
	 * hands it out directly.
	 */
	private final MidiEventList midiEvents = new MidiEventList();
	private final MidiFile midiFile;
	private final byte channel;
	/**
	 * Ticks per quarter note taken from the owning MidiFile at construction; midiTime scales every
	 * position by it.
	 */
	private final int tpq;

	public MidiTrack(MidiFile midiFile, int channel) {
		this.midiFile = midiFile;
		this.channel = (byte) channel;
		tpq = midiFile.getTpq();
	}

	/**
	 * Adds one bar of one track definition, timed from the context's absolute progression and
	 * indexed into the pattern arrays by its effective variation progression. It reads but never
	 * advances the context, so the caller has to move it between bars.
	 */
	public void pattern(SongWriteContext context, TrackDefinition patternDefinition, Bar bar) {
		if (bar.isSilence()) {
			return;
		}
		TrackProgression trackProgression = context.getTrackProgression(patternDefinition);
		Song song = context.getSong();
		Style style = song.getStyle();
		Variation varation = bar.getVaration();
		StyleVariation styleVaraition = style.getStyleVaraition(varation);
		Pattern pattern = styleVaraition.getPatternFor(patternDefinition);
		// A variation may have no pattern for this track definition; the bar then adds nothing.
		if (pattern == null) {
			return;
		}

		int startPositionInSong = context.getProgression();

		// Track settings are found by the definition's track index; non-chorded tracks skip the
		// chord mapping and every flag read below.
		TrackConfiguration trackConfiguration = style.getTrackConfigurations()[patternDefinition.getTrackIndex()];
		if (!trackConfiguration.isChorded()) {
			patternNotChorded(context, patternDefinition, startPositionInSong, bar);
			return;
		}

		int beats = song.getBeats();
		int barDurationT = bar.getDurationT();
		int singleBarLength = song.getSingleBarLength();
		// Variation length in position units; for example 2 bars with singleBarLength 4 give 2*4*4
		// = 32, and the line arrays are indexed modulo this.
		int variationDurationInSixteenth = varation.getNumberOfBars() * singleBarLength * 4;
		boolean restartAllNotes = context.isRestartAllNotes();

		boolean extendSameNotes = trackConfiguration.isExtendSameNotes();

		boolean cutNotesOnNewBar = trackConfiguration.isCutNotesOnNewBar();
		boolean dontPlayExceedingNotes = trackConfiguration.isDontPlayExceedingNotes();
		boolean sustain = trackConfiguration.isSustain();
		boolean restartVariationOnNewBar = trackConfiguration.isRestartVariationOnNewBar();
		boolean invert = trackConfiguration.isInvert();

		int effectiveVarationProgression = context.getEffectiveVarationProgression();

		// With restartVariationOnNewBar the pedal spans each bar; otherwise it is pressed only on
		// a bar that begins the variation and released after the whole variation, e.g. on at 1 and
		// off at 32 for a 32-long variation starting at 0. The press is always one position after
		// the start.
		if (sustain) {
			int positionInVariation;
			if (restartVariationOnNewBar) {
				positionInVariation = 0;
			} else {
				positionInVariation = effectiveVarationProgression % variationDurationInSixteenth;
			}
			// sustain on beginning
			if (restartVariationOnNewBar) { // run every new bar
				sustainOn(midiTime(1 + startPositionInSong, beats));
				sustainOff(midiTime(startPositionInSong + barDurationT, beats));
			} else { // run every looped pattern
				if (positionInVariation == 0) {
					sustainOn(midiTime(1 + startPositionInSong, beats));
					sustainOff(midiTime(startPositionInSong + variationDurationInSixteenth, beats));
				}
			}
		}

		Line[] lines = pattern.getLines();
		int[] lineChordPositions = pattern.getLineChordPositions();
		int numberOfLines = lines.length;

		Chord chord = bar.getChord();
		// The inverted positions, chosen by the bar note's inversion, are used for this bar
		// instead of the pattern's own mapping.
		if (invert) {
			lineChordPositions = chord.invertPositions(lineChordPositions, bar.getNote().getInversion());
		}

		for (int l = 0; l < numberOfLines; l++) {

			Line line = lines[l];

			int chordPositionIndex = lineChordPositions[l];
			int midiNoteForLine;
			// In a slashed bar only the chord's root position takes the slash note; every other
			// position stays on the bar's note.
			if (bar.isSlashed() && chord.isPositionRoot(chordPositionIndex)) {
				midiNoteForLine = chord.getMidiNoteByChordPosition(bar.getSlashNote(),
						chordPositionIndex);
			} else {
				midiNoteForLine = chord.getMidiNoteByChordPosition(bar.getNote(), chordPositionIndex);
			}

			// A pitch outside MIDI's 0..127 range drops the whole line for this bar.
			if (midiNoteForLine < 0 || midiNoteForLine > 127) {
				continue;
			}

			// Without inversion, roots whose base note is at or above Note.e's are lowered by an
			// octave; inverted voicings keep the computed pitch.
			if (!invert && bar.getNote().getBaseMidiNote() >= Note.e.getBaseMidiNote()) {
				midiNoteForLine -= 12;
			}

			short[] lineDurations = line.getDurations();
			short[] lineDurationsProgressive = line.getDurationsProgressive();
			byte[] lineVelocities = line.getVelocities();
			for (int currentTickInThisBar = 0; currentTickInThisBar < barDurationT; currentTickInThisBar++) {

				int positionInSong = startPositionInSong + currentTickInThisBar;

				int positionInVariation;
				// With restartVariationOnNewBar each bar reads the pattern from its start;
				// otherwise reading continues where the previous bar stopped and wraps, e.g.
				// progression 28, tick 6 and length 32 give index 2.
				if (restartVariationOnNewBar) {
					positionInVariation = currentTickInThisBar % variationDurationInSixteenth;
				} else {
					positionInVariation = (effectiveVarationProgression + currentTickInThisBar)
							% variationDurationInSixteenth;
				}

				int velocity = lineVelocities[positionInVariation];

				if (!extendSameNotes) {
					int duration = lineDurations[positionInVariation];

					// dontPlayExceedingNotes wins over cutNotesOnNewBar: in a 16-long bar starting
					// at 0, a note at 12 lasting 8 would end at 20, so it is dropped rather than
					// cut to 4; with neither flag it rings past the bar.
					if (dontPlayExceedingNotes) {
						if (positionInSong + duration > startPositionInSong + barDurationT) {
							duration = 0;
						}
					} else if (cutNotesOnNewBar) {
						if (positionInSong + duration > startPositionInSong + barDurationT) {
							duration = (startPositionInSong + barDurationT - positionInSong);
						}
					}

					if (duration > 0) {
						// A same-pitch note whose note-off is at or after this time is ended here
						// so the two do not overlap, unless restartAllNotes is set; the new note
						// then becomes the tracked one.
						MidiNoteOff effectiveNoteOff = trackProgression.getPlayableNote(midiNoteForLine,
								midiTime(positionInSong, beats));
						if (effectiveNoteOff != null && !restartAllNotes) {
							effectiveNoteOff.setTimecode(midiTime(positionInSong, beats));
						}
						trackProgression.setLastNoteOff(note((byte) midiNoteForLine, midiTime(positionInSong, beats),
								midiTime(duration, beats), velocity));
					}
				} else {

					/* with progressions */
					if (currentTickInThisBar == 0) { // new chord
						int duration = lineDurationsProgressive[positionInVariation];
						if (duration > 0) {

							if (positionInSong + duration > startPositionInSong + barDurationT) { // pro pattern nehraje za bar
								duration = (startPositionInSong + barDurationT - positionInSong);
							}

							MidiNoteOff effectiveNoteOff = trackProgression.getPlayableNote(midiNoteForLine,
									midiTime(positionInSong, beats));
							if (effectiveNoteOff == null || restartAllNotes) {
								trackProgression.setLastNoteOff(note((byte) midiNoteForLine,
										midiTime(positionInSong, beats), midiTime(duration, beats), velocity));
							} else {
								effectiveNoteOff.setTimecode(midiTime(positionInSong + duration, beats));
							}
						}
					} else { // still the same
						// Later positions in the bar always start new notes, without checking for
						// a held same pitch, and are cut at the bar end.
						int duration = lineDurations[positionInVariation];
						if (duration > 0) {

							if (positionInSong + duration > startPositionInSong + barDurationT) { // pro pattern nehraje za bar
								duration = (startPositionInSong + barDurationT - positionInSong);
							}
							trackProgression.setLastNoteOff(note((byte) midiNoteForLine,
									midiTime(positionInSong, beats), midiTime(duration, beats), velocity));
						}
					}

				}

			}
		}
	}

	/**
	 * Converts a position to MIDI ticks in integer math: tpq*position/16, then divided by beats/4.
	 * With tpq 480 and beats 4, position 16 gives 480*16/16/1 = 480; beats 8 halves it to 240.
	 * Multiplying first keeps precision before the truncating divisions.
	 */
	private int midiTime(int positionSixtheen, int beats) {
		return tpq * positionSixtheen / 16 / (beats / 4);
	}

	/**
	 * Plays each line at its own scanned pitch, with no chord lookup, bar clipping or same-pitch
	 * tracking. The pattern is not null-checked here, and positions always follow the effective
	 * variation progression whatever the track flags are.
	 */
	public void patternNotChorded(SongWriteContext context, TrackDefinition patternDefinition, int startPositionInSong,
			Bar bar) {
		Variation varation = bar.getVaration();
		Song song = context.getSong();
		Style style = song.getStyle();
		StyleVariation styleVaraition = style.getStyleVaraition(varation);
		Pattern pattern = styleVaraition.getPatternFor(patternDefinition);

		int effectiveVarationProgression = context.getEffectiveVarationProgression();
		int varationDurationInSixteenth = varation.getNumberOfBars() * song.getSingleBarLength() * 4;

		Line[] lines = pattern.getLines();
		int numberOfLines = lines.length;
		int barDurationT = bar.getDurationT();

		int driftingBars = varation.getDriftingBars();

		for (int lineIndex = 0; lineIndex < numberOfLines; lineIndex++) {
			Line line = lines[lineIndex];
			short[] lineDurations = line.getDurations();
			byte[] lineVelocities = line.getVelocities();

			int midiNote = line.getOriginalyScannedMidiNote();

			for (int currentTickInThisBar = 0; currentTickInThisBar < barDurationT; currentTickInThisBar++) {
				int positionInSong = startPositionInSong + currentTickInThisBar;
				int positionInVariation = (effectiveVarationProgression + currentTickInThisBar)
						% varationDurationInSixteenth;

				int duration = lineDurations[positionInVariation];
				int beats = song.getBeats();

				if (duration > 0) {
					int velocity = lineVelocities[positionInVariation];
					note((byte) midiNote, midiTime(positionInSong, beats), midiTime(duration, beats),
							velocity);
				}

				/* extending last note */
				if (positionInVariation == varationDurationInSixteenth - 1) {
					// On the variation's last position, also plays notes stored past the variation
					// length, up to driftingBars*16-1 positions further, placed right after this
					// position; with length 32 and one drifting bar this reads indices 32..46, so
					// the line arrays must be that long.
					for (int i = 1; i < (driftingBars * 16); i++) {

						int duration2 = lineDurations[positionInVariation + i];

						if (duration2 > 0) {
							int velocity = line.velocity(positionInVariation + i);
							note((byte) midiNote, midiTime(positionInSong + i, beats),
									midiTime(duration2, beats), velocity);
						}
					}

				}
			}
		}
	}

	/**
	 * Gives the same kind of output as patternNotChorded, but scales velocities by the song's
	 * volume for this track definition and detects the variation end from Variation.getDuration()
	 * instead of the computed length; positions form the outer loop and lines the inner one.
	 */
	public void patternNotChorded2(SongWriteContext context, TrackDefinition patternDefinition, int startPositionInSong,
			Bar bar) {

		Pattern pattern = context.getSong().getStyle().getStyleVaraition(bar.getVaration())
				.getPatternFor(patternDefinition);

		Variation varation = bar.getVaration();
		float volume = context.getSong().getVolume(patternDefinition);

		int effectiveVarationProgression = context.getEffectiveVarationProgression();
		int varationDurationInSixteenth = varation.getNumberOfBars() * context.getSong().getSingleBarLength() * 4;

		for (int currentTickInThisBar = 0; currentTickInThisBar < bar.getDurationT(); currentTickInThisBar++) {

			int positionInSong = startPositionInSong + currentTickInThisBar;

			int positionInVariation = (effectiveVarationProgression + currentTickInThisBar)
					% varationDurationInSixteenth;

			for (int l = 0; l < pattern.getLines().length; l++) {
				Line line = pattern.getLines()[l];

				int duration = line.duration(positionInVariation);

				if (duration > 0) {
					int velocity = line.velocity(positionInVariation, volume);
					note((byte) line.getOriginalyScannedMidiNote(), midiTime(positionInSong,
							context.getSong().getBeats()), midiTime(duration, context.getSong().getBeats()), velocity);
				}

				/* extending last note */
				if (positionInVariation == bar.getVaration().getDuration() - 1) {
					int driftingBars = bar.getVaration().getDriftingBars();
					for (int i = 1; i < (driftingBars * 16); i++) {

						int duration2 = line.duration(positionInVariation + i);

						if (duration2 > 0) {
							int velocity = line.velocity(positionInVariation + i);
							note((byte) line.getOriginalyScannedMidiNote(),
									midiTime(positionInSong + i, context.getSong().getBeats()),
									midiTime(duration2, context.getSong().getBeats()), velocity);
						}

					}

				}

			}

		}

	}

	/**
	 * Picks the slash note only for the chord's root position in a slashed bar, otherwise the
	 * bar's note, then lowers roots at or above Note.gd's base note by an octave, a higher
	 * threshold than the Note.e one used in pattern.
	 */
	public static int getMidiNoteFor(Bar bar, int chordPositionIndex, int octave) {
		int midiNote;
		if (!bar.isSlashed()) {
			midiNote = bar.getChord().getMidiNoteByChordPosition(bar.getNote(),
					chordPositionIndex);
		} else if (bar.getChord().isPositionRoot(chordPositionIndex)) {
			midiNote = bar.getChord().getMidiNoteByChordPosition(bar.getSlashNote(),
					chordPositionIndex);
		} else {
			midiNote = bar.getChord().getMidiNoteByChordPosition(bar.getNote(),
					chordPositionIndex);
		}

		if (bar.getNote().getBaseMidiNote() >= Note.gd.getBaseMidiNote()) {
			midiNote -= 12;
		}
		return midiNote;
	}

	/**
	 * Gives the same result as the three-argument form.
	 */
	public static int getMidiNoteFor(Bar bar, int chordPositionIndex) {
		int midiNote;
		if (!bar.isSlashed()) {
			midiNote = bar.getChord().getMidiNoteByChordPosition(bar.getNote(),
					chordPositionIndex);
		} else if (bar.getChord().isPositionRoot(chordPositionIndex)) {
			midiNote = bar.getChord().getMidiNoteByChordPosition(bar.getSlashNote(),
					chordPositionIndex);
		} else {
			midiNote = bar.getChord().getMidiNoteByChordPosition(bar.getNote(),
					chordPositionIndex);
		}

		if (bar.getNote().getBaseMidiNote() >= Note.gd.getBaseMidiNote()) {
			midiNote -= 12;
		}
		return midiNote;
	}

	/**
	 * Plays a pattern once from tick for duration positions, with beats fixed at 4 and no
	 * wrapping, so duration must not exceed the line arrays; each note's pitch comes from the
	 * line's chord position through a Bar built for it.
	 */
	public void patternTester(Pattern pattern, Chord chord, Note base, Note slashNote, int tick, int duration) {

		if (pattern == null) {
			return;
		}

		for (int currentTick = 0; currentTick < duration; currentTick++) {
			int positionInVariation = currentTick;

			for (int l = 0; l < pattern.getLines().length; l++) {
				Line line = pattern.getLines()[l];

				int noteDuration = line.getDurations()[positionInVariation];
				if (noteDuration > 0) {
					int chordPositionIndex = line.getChordPositionIndex();
					int midiNote = getMidiNoteFor(new Bar(chord, base, slashNote, null, duration), chordPositionIndex);

					int velocity = line.getVelocities()[positionInVariation];
					note((byte) midiNote, midiTime(tick + currentTick, 4), midiTime(noteDuration, 4), velocity);
				}

			}
		}

	}

	/**
	 * Adds a note-on at midiTime and a note-off midiDuration ticks later on this track's channel,
	 * and returns the note-off so callers can move it afterwards.
	 */
	private MidiNoteOff note(byte note, int midiTime, int midiDuration, int velocity) {
		MidiNoteOn on = new MidiNoteOn(midiTime, note, velocity, channel);
		midiEvents.add(on);

		MidiNoteOff off = new MidiNoteOff(midiTime + midiDuration, note, channel);
		midiEvents.add(off);
		return off;
	}

	public byte getChannel() {
		return channel;
	}

	/**
	 * Sorts in place and passes each event the previous event's timecode, starting at 0, so it can
	 * write a delta. Sorting here is what lets events arrive out of order and lets note-offs be
	 * moved after they were added.
	 */
	public void write(ByteBuffer buffer) {
		Collections.sort(midiEvents);
		int timecode = 0;
		for (MidiEvent e : midiEvents) {
			e.write(timecode, buffer);
			timecode = e.timecode;
		}
	}

	/**
	 * Tempo and time-signature events are always placed at time 0.
	 */
	public void tempo(int tempo) {
		MidiEvent midiTempo = new MidiTempo(0, tempo);
		midiTempo.setChannel(channel);
		midiEvents.add(midiTempo);
	}

	public void timeSig(int bars, int beats) {
		MidiEvent midiEvent = new MidiTimeSig(0, bars, beats);
		midiEvent.setChannel(channel);
		midiEvents.add(midiEvent);
	}

	public void program(int instument, int timecode) {
		MidiProgram midiProgram = new MidiProgram(timecode, (byte) instument);
		midiProgram.setChannel(channel);
		midiEvents.add(midiProgram);
	}

	/**
	 * Bank select is written as the given value plus a second event with value 0 at the same time.
	 */
	public void bank(int bank, int timecode) {
		MidiBank midiBank = new MidiBank(timecode, (byte) bank);
		midiBank.setChannel(channel);
		midiEvents.add(midiBank);

		MidiBankLSB midiBankLSB = new MidiBankLSB(timecode, (byte) 0);
		midiBankLSB.setChannel(channel);
		midiEvents.add(midiBankLSB);

	}

	private void sustainOff(int midiTime) {
		MidiSustainEvent e = new MidiSustainEvent(midiTime, channel, false);
		midiEvents.add(e);
	}

	private void sustainOn(int midiTime) {
		MidiSustainEvent e = new MidiSustainEvent(midiTime, channel, true);
		midiEvents.add(e);
	}

	/**
	 * Plays getDurationInQuarterNote positions, wrapping at the durations array length, so 8
	 * positions over a 4-long array repeat it twice; velocities use the same wrap and need at
	 * least that length.
	 */
	public void line(int midiNote, Line line, int tick) {
		int duration = line.getDurationInQuarterNote();
		for (int i = 0; i < duration; i++) {
			int dduration = line.getDurations()[(i) % line.getDurations().length];
			if (dduration > 0) {
				note((byte) midiNote, midiTime(tick + i, 4), midiTime(dduration, 4),
						line.getVelocities()[(i) % line.getDurations().length]);
			}
		}
	}

	/**
	 * Every note gets velocity 100, with times converted at beats 4.
	 */
	public void midiNotes(int[] chordNotes, int tick, int duration) {
		for (int midiNote : chordNotes) {
			note((byte) midiNote, midiTime(tick, 4), midiTime(duration, 4), 100);
		}
	}

	public void notes(Note[] chordNotes, int octave, int tick, int duration) {
		for (Note note : chordNotes) {
			note((byte) note.getMidiNoteByOctave(octave), midiTime(tick, 4), midiTime(duration, 4), 100);
		}
	}

	public void chordByPositionsInOctave(NotedChord notedChord, int octave, int tick, int duration) {
		notes(notedChord.getChordNotes(), octave, tick, duration);
	}

	public void chordByPositions(NotedChord notedChord, int octave, int tick, int duration) {
		midiNotes(notedChord.getChordNotes(octave), tick, duration);
	}

	public MidiFile getMidiFile() {
		return midiFile;
	}

	/**
	 * Writes the pattern once from the position where startAtBar begins in the time signature,
	 * without wrapping, each line at its scanned pitch.
	 */
	public void pattern(int startAtBar, Pattern pattern, TimeSigniture timeSigniture) {
		int beats = timeSigniture.getBeats();

		int startAtPositionSixteen = timeSigniture.getPositionByBar(startAtBar);
		for (Line line : pattern.getLines()) {
			short[] durations = line.getDurations();
			byte[] velocities = line.getVelocities();
			byte midiNote = (byte) line.getOriginalyScannedMidiNote();
			for (int pos = 0; pos < line.getDuration(); pos++) {
				int duration = durations[pos];
				if (duration > 0) {
					note(midiNote, midiTime((pos + startAtPositionSixteen), beats),
							midiTime(duration, beats), velocities[pos]);
				}
			}
		}
	}

	public void patch(Patch patch) {
		program(patch.getProgram(), 0);
	}

	public void volume(int volume) {
		MidiVolumeEvent event = new MidiVolumeEvent(0, channel, volume);
		midiEvents.add(event);
	}

	public void reverb(int value) {
		MidiReverbEvent event = new MidiReverbEvent(0, channel, value);
		midiEvents.add(event);
	}

	/**
	 * Returns the live list, so events added through it are also written.
	 */
	public final MidiEventList getMidiEvents() {
		return midiEvents;
	}

	public final int numberOfEvents() {
		return midiEvents.size();
	}

}
