/*
 * Tests writing and reading songs and styles with the app's own styles from
 * src/main/assets/styles. styles and song are shared fixtures: song builds a 120 BPM rock song
 * with one part of a C major bar and an A minor fill bar, and the player, client and browser tests
 * use it too. pitchClasses and notes scan a javax.sound.midi Sequence for the note-ons of one
 * channel in a tick range, so tests can check what each channel plays per bar. Other tests cover
 * muting, JSON save and load, missing styles, bar and line helpers, style files and raw event
 * bytes.
 */
package com.nw.midi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nw.easyband.FileSystemInputStreamProvider;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.events.MidiFile;
import com.nw.midi.events.MidiReverbEvent;
import com.nw.midi.events.MidiTimeSig;
import com.nw.midi.utils.MidiUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.TreeSet;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Songs on the app's own styles (src/main/assets/styles), written and read as the app does.
 */
public class SongMidiTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	public static StyleRepository styles() {
		// The path is relative, so these tests must run from the project root.
		return new StyleRepository(new FileSystemInputStreamProvider(new File("src/main/assets/styles")));
	}

	public static Song song(StyleRepository repository) {
		Song song = new Song();
		song.setName("Test");
		song.setTempo(120);
		song.setStyle(repository.getStyle("rock"));
		Part part = new Part();
		song.addPart(part);
		part.addBar(new Bar(Chord.maj, Note.c, Variation.var1, 16));
		part.addBar(new Bar(Chord.min, Note.a, Variation.fill1, 16));
		// Also places the part in the arrangement; the save and load test expects exactly this one
		// part instance back.
		song.addPartInstance(part);
		return song;
	}

	/** Pitch classes of the note-ons of one channel that start within [from, to) ticks. */
	public static Set<Integer> pitchClasses(Sequence sequence, int channel, long from, long to) {
		Set<Integer> result = new TreeSet<Integer>();
		for (int note : notes(sequence, channel, from, to)) {
			// Example: A minor notes 57, 60 and 64 give pitch classes 9, 0 and 4.
			result.add(note % 12);
		}
		return result;
	}

	/** The notes of the note-ons of one channel that start within [from, to) ticks. */
	public static Set<Integer> notes(Sequence sequence, int channel, long from, long to) {
		Set<Integer> result = new TreeSet<Integer>();
		for (Track track : sequence.getTracks()) {
			for (int i = 0; i < track.size(); i++) {
				MidiEvent event = track.get(i);
				if (event.getMessage() instanceof ShortMessage) {
					ShortMessage m = (ShortMessage) event.getMessage();
					// Note-ons with velocity 0 act as note-offs in MIDI and are skipped; the tick
					// range is half-open, so a note at tick to belongs to the next range.
					if (m.getCommand() == ShortMessage.NOTE_ON && m.getData2() > 0 && m.getChannel() == channel
							&& event.getTick() >= from && event.getTick() < to) {
						// The TreeSet keeps each note once, sorted, however often it sounds.
						result.add(m.getData1());
					}
				}
			}
		}
		return result;
	}

	@Test
	public void songIsWrittenAsMidiFollowingChordsAndTracks() throws Exception {
		File file = temp.newFile("song.mid");
		MidiUtils.writeSongMidiFile(song(styles()), file);

		Sequence sequence = MidiSystem.getSequence(file);
		// A bar of four quarter notes in ticks, e.g. resolution 480 gives 1920.
		long bar = sequence.getResolution() * 4L;
		int piano = TrackDefinition.inst1.getTargetChannel();
		// The piano plays C major (0, 4, 7) in the first bar and A minor (9, 0, 4) in the second;
		// the bass plays only the root C.
		assertEquals(new TreeSet<Integer>(java.util.Arrays.asList(0, 4, 7)), pitchClasses(sequence, piano, 0, bar));
		assertEquals(new TreeSet<Integer>(java.util.Arrays.asList(9, 0, 4)), pitchClasses(sequence, piano, bar, 2 * bar));
		assertEquals(new TreeSet<Integer>(java.util.Arrays.asList(0)), pitchClasses(sequence, TrackDefinition.bass.getTargetChannel(), 0, bar));
		assertFalse(pitchClasses(sequence, TrackDefinition.drums.getTargetChannel(), 0, 2 * bar).isEmpty());
		// the style has no fifth instrument: its channel stays silent
		assertTrue(pitchClasses(sequence, TrackDefinition.inst5.getTargetChannel(), 0, 2 * bar).isEmpty());
	}

	@Test
	public void mutedTrackIsNotWritten() throws Exception {
		Song song = song(styles());
		// Mutes the drums; no drum note-on may then appear anywhere in the file.
		song.setUnmuted(TrackDefinition.drums, false);
		File file = temp.newFile("muted.mid");
		MidiUtils.writeSongMidiFile(song, file);
		Sequence sequence = MidiSystem.getSequence(file);
		assertTrue(pitchClasses(sequence, TrackDefinition.drums.getTargetChannel(), 0, Long.MAX_VALUE).isEmpty());
	}

	@Test
	public void savedSongLoadsWithPartsBarsTempoAndMutes() throws Exception {
		StyleRepository repository = styles();
		Song song = song(repository);
		song.setTempo(97);
		song.setUnmuted(TrackDefinition.bass, false);
		File file = temp.newFile("song.js");
		MidiUtils.saveSong(song, file);

		// The reloaded song must keep its name, tempo, style, the bass mute and the fill bar's
		// chord, note and variation.
		Song loaded = MidiUtils.loadSong(file, repository);
		assertEquals("Test", loaded.getName());
		assertEquals(97, loaded.getTempo());
		assertEquals("rock", loaded.getStyle().getName());
		assertFalse(loaded.isUnmuted(TrackDefinition.bass));
		assertTrue(loaded.isUnmuted(TrackDefinition.drums));
		assertEquals(1, loaded.getPartInstances().size());
		Part part = loaded.getPartInstance(0).getPart();
		assertEquals(2, part.getBars().size());
		Bar second = part.getBars().get(1);
		assertEquals(Chord.min, second.getChord());
		assertEquals(Note.a, second.getNote());
		assertEquals(Variation.fill1, second.getVaration());
	}

	@Test
	public void missingStyleIsNull() {
		assertNull(styles().getStyle("no-such-style"));
	}

	@Test
	public void barsKeepTheirSlashAndTextLinesAndChordsTheirNotesAndPartsTheirNames() {
		// A C major bar over a slash note D; transposing by 2 semitones moves the slash note to E.
		Bar bar = new Bar(Chord.maj, Note.c, 0, Note.d, Variation.var1, 16);
		bar.transpose(2);
		assertEquals(Note.e, bar.getSlashNote());
		bar.getText();
		bar.setSilence();
		assertEquals("-", bar.getText());

		// One character marks a velocity-100 note-on at cell 1 of four cells, and the dashes after
		// it extend it, so its duration is 3 (cells 1 to 3).
		Line line = new Line(0, "-" + Line.charFromVelocity(100) + "--");
		assertEquals(3, line.getDurationsProgressive()[1]);
		// DimAdd4 maps chord positions 0 to 3 onto semitone offsets 0, 3, 5 and 6.
		assertArrayEquals(new int[] {0, 3, 5, 6}, Chord.DimAdd4.getMidiNotesByChordPositions(new int[] {0, 1, 2, 3}));

		Song song = song(styles());
		song.addPart(new Part());
		song.removePart(song.getPart(0));
		song.addPart(new Part());
		// After adding, removing and adding parts again, the two parts left must still have
		// different names.
		assertFalse(song.getPart(0).getName().equals(song.getPart(1).getName()));
	}

	@Test
	public void styleIsWrittenOnceAsAFormatOneFileWithEachTracksPatch() throws Exception {
		Style style = styles().getStyle("rock");
		MidiFile midiFile = new MidiFile();
		midiFile.style(style, Chord.maj, Note.c, null, 0, 16);
		File file = temp.newFile("style.mid");
		midiFile.writeFile(file);
		// Type 1 is the multi-track MIDI file format.
		assertEquals(1, MidiSystem.getMidiFileFormat(file).getType());
		Sequence sequence = MidiSystem.getSequence(file);
		// 16 steps a variation are one beat each, and the last notes may ring on past them
		assertTrue(sequence.getTickLength() < 2L * style.getStyleVarations().length * midiFile.getTpq());
		for (Track track : sequence.getTracks()) {
			for (int i = 0; i < track.size(); i++) {
				if (track.get(i).getMessage() instanceof ShortMessage) {
					ShortMessage m = (ShortMessage) track.get(i).getMessage();
					if (m.getCommand() == ShortMessage.PROGRAM_CHANGE) {
						// Each program change is matched to the track definition on its channel,
						// whose program must be the style's instrument for that track.
						for (TrackDefinition definition : TrackDefinition.list) {
							if (definition.getTargetChannel() == m.getChannel()) {
								assertEquals(style.getInstrument(definition).getProgram(), m.getData1());
							}
						}
					}
				}
			}
		}
	}

	@Test
	public void eventsCarryTheirControllerAndTimeSignatureNumbers() {
		ByteBuffer buffer = ByteBuffer.allocate(16);
		new MidiReverbEvent(0, 0, 40).write(0, buffer);
		// Byte 2 of the written event is the controller number, and 91 is the standard MIDI reverb
		// depth controller.
		assertEquals(91, buffer.get(2));
		buffer.clear();
		new MidiTimeSig(0, 6, 8).write(0, buffer);
		// The time signature stores its denominator as a power of two, so 8 is written as 3 (2^3 =
		// 8).
		assertEquals(3, buffer.get(5));
	}
}
