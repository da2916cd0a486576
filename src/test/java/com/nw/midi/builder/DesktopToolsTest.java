/*
 * Runs the desktop style tools through their entry points on an eleven-bar MIDI file built in the
 * test: Slicer, TestStyleFile, ListStyles, ComfortblyNumbExtractor and LineStringBuilderHelper.
 * setUp points StyleBuilderMain's static MIDI folder, styles folder and styles zip at a fresh
 * temporary folder, so the tools read and write there. config writes the JSON StyleConfiguration
 * that sits next to a MIDI file under its name plus .js. tearDown removes files left in the
 * working directory.
 */
package com.nw.midi.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nw.commons.ZipUtils;
import com.nw.easyband.FileSystemInputStreamProvider;
import com.nw.midi.Line;
import com.nw.midi.SongMidiTest;
import com.nw.midi.Style;
import com.nw.midi.StyleRepository;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.extractor.ComfortblyNumbExtractor;
import com.nw.midi.extractor.PatternUtils;
import com.nw.midi.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The desktop style tools, run through their main methods on small input made here.
 */
public class DesktopToolsTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File midiFolder;
	private File styles;

	@Before
	public void setUp() throws Exception {
		midiFolder = temp.newFolder("midi");
		styles = temp.newFolder("styles");
		// Static settings the tools read; they are set before each test so every test sees its own
		// empty folders.
		StyleBuilderMain.midiStylesFolder = midiFolder;
		StyleBuilderMain.defaultStylesFolder = styles;
		StyleBuilderMain.defaultStylesFile = new File(temp.getRoot(), "styles.zip");
	}

	@After
	public void tearDown() {
		// These paths are relative to the working directory, outside the temporary folder, so they
		// are deleted here; out goes after its file because File.delete removes only empty
		// directories.
		new File("out", "small.mid").delete();
		new File("out").delete();
		new File("styles.js.temp").delete();
	}

	private static void note(Track track, int channel, int note, long from, long to) throws Exception {
		// Adds a velocity-100 note-on at tick from and its note-off at tick to.
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, channel, note, 100), from));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, channel, note, 0), to));
	}

	/** Eleven bars of 4/4: a C major chord on channel 0 and a kick on each beat on channel 9, bar b at note 60+b. */
	private File smallMidi(String name) throws Exception {
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		Track track = sequence.createTrack();
		for (int bar = 0; bar < 11; bar++) {
			// At 480 ticks per quarter a 4/4 bar is 1920 ticks; the chord lasts half a bar (960)
			// and each kick an eighth note (240).
			long start = bar * 1920L;
			for (int n : new int[] { 60, 64, 67 }) {
				note(track, 0, n, start, start + 960);
			}
			for (int beat = 0; beat < 4; beat++) {
				note(track, 9, 36, start + beat * 480, start + beat * 480 + 240);
			}
			// Channel 1 plays one quarter note per bar at pitch 40 plus the bar index, so bar 3 is
			// 43; this marks where each source bar ends up after slicing.
			note(track, 1, 40 + bar, start, start + 480);
		}
		File file = new File(midiFolder, name);
		MidiSystem.write(sequence, 1, file);
		return file;
	}

	private void config(String midiName, String styleName) throws Exception {
		// A 4/4 style named styleName, with channel 0 read as inst1 and channel 9 as drums.
		StyleConfiguration config = new StyleConfiguration(styleName, 4, 4,
				new TrackConfiguration(TrackDefinition.inst1, 0, true, true, true, true),
				new TrackConfiguration(TrackDefinition.drums, 9, false, false, false, false));
		// Saved beside the MIDI file as its name plus .js, e.g. small.mid.js.
		Utils.serializeJson(config, new File(midiFolder, midiName + ".js"));
	}

	@Test
	public void slicerWritesTheRequestedBarsAtTheTargetBar() throws Exception {
		File input = smallMidi("source.mid");
		File output = new File(temp.getRoot(), "slice.mid");
		// Takes 2 bars from source bar 3 and writes them starting at bar 1 of the output.
		Slicer.main(new String[] { input.getPath(), "3", "2", output.getPath(), "1" });
		Sequence slice = MidiSystem.getSequence(output);
		long bar = slice.getResolution() * 4L;
		// A one-tick range at the bar start catches only notes that begin exactly on it.
		Set<Integer> bassAtBar1 = SongMidiTest.pitchClasses(slice, 1, bar, bar + 1);
		// source bars 3 and 4 (notes 43 and 44) now start at bars 1 and 2
		assertTrue(bassAtBar1.contains(43 % 12));
		assertTrue(SongMidiTest.pitchClasses(slice, 1, 2 * bar, 2 * bar + 1).contains(44 % 12));
		// Bar 0 and every bar from 3 on must be empty, since only the two requested bars were
		// copied.
		assertTrue(SongMidiTest.pitchClasses(slice, 1, 0, bar).isEmpty());
		assertTrue(SongMidiTest.pitchClasses(slice, 1, 3 * bar, Long.MAX_VALUE).isEmpty());
	}

	@Test
	public void mergeWritesAStyleThatTheAppPlays() throws Exception {
		File midi = smallMidi("small.mid");
		config("small.mid", "Small");
		// merge builds a style from the MIDI file and its configuration into the styles folder,
		// where a StyleRepository then finds it under its configured name.
		TestStyleFile.main(new String[] { midi.getPath(), "merge" });

		StyleRepository repository = new StyleRepository(new FileSystemInputStreamProvider(styles));
		Style style = repository.getStyle("Small");
		assertNotNull(style);
		assertTrue(style.isEnabled(TrackDefinition.inst1));
		assertTrue(style.isEnabled(TrackDefinition.drums));
		assertNotNull(style.getStyleVaraition(Variation.var1));

		File out = new File(temp.getRoot(), "song.mid");
		com.nw.midi.Song song = SongMidiTest.song(SongMidiTest.styles());
		song.setStyle(style);
		com.nw.midi.utils.MidiUtils.writeSongMidiFile(song, out);
		Sequence sequence = MidiSystem.getSequence(out);
		long bar = sequence.getResolution() * 4L;
		// the piano follows the song's C major bar in the octave it was scanned in, the drums play
		assertEquals(Set.of(60, 64, 67), SongMidiTest.notes(sequence, TrackDefinition.inst1.getTargetChannel(), 0, bar));
		assertFalse(SongMidiTest.pitchClasses(sequence, TrackDefinition.drums.getTargetChannel(), 0, bar).isEmpty());
	}

	@Test
	public void pushCopiesTheStyleToTheDevice() throws Exception {
		File midi = smallMidi("small.mid");
		config("small.mid", "Small");
		TestStyleFile.main(new String[] { midi.getPath(), "push" });
		// The push target is the folder named by the ADB_DEVICE_ROOT environment variable plus the
		// device styles location, so this test needs that variable set.
		File device = new File(System.getenv("ADB_DEVICE_ROOT"), StyleBuilderMain.stylesDeviceLocation);
		assertTrue(new File(device, "Small.js").exists());
	}

	@Test
	public void removeTakesTheStyleOutOfTheZipAndCleanEmptiesTheFolder() throws Exception {
		File midi = smallMidi("small.mid");
		config("small.mid", "Small");
		Style small = TestStyleFile.makeStyle(midi, true, false, false, false);
		Style other = new Style();
		other.setName("other");
		// Two styles are merged into the zip entry so that removing one can be shown to leave the
		// other.
		StyleRepository.merge(StyleBuilderMain.defaultStylesFile, StyleBuilderMain.defaultStylesEntry, other);
		StyleRepository.merge(StyleBuilderMain.defaultStylesFile, StyleBuilderMain.defaultStylesEntry, small);

		TestStyleFile.main(new String[] { midi.getPath(), "remove" });
		StyleRepository zip = new StyleRepository(ZipUtils.getEntryStream(StyleBuilderMain.defaultStylesFile,
				StyleBuilderMain.defaultStylesEntry));
		assertNull(zip.getStyle("Small"));
		assertNotNull(zip.getStyle("other"));

		// clean deletes the styles zip and the style files but keeps the styles folder itself.
		TestStyleFile.main(new String[] { "clean" });
		assertFalse(StyleBuilderMain.defaultStylesFile.exists());
		assertFalse(new File(styles, "Small.js").exists());
		assertTrue(styles.isDirectory());
	}

	@Test
	public void listStylesPrintsConfiguredNames() throws Exception {
		smallMidi("a.mid");
		config("a.mid", "Alpha");
		smallMidi("b.mid");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Captures System.out with autoflush and restores it in finally, so a failing tool cannot
		// leave output redirected for later tests.
		System.setOut(new PrintStream(printed, true));
		try {
			ListStyles.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.contains("a.mid\tAlpha"));
		// a.mid is listed tab-separated with its configured style name; b.mid has no configuration
		// file and is listed as No js.
		assertTrue(text.contains("b.mid\tNo js"));
	}

	@Test
	public void extractorReusesItsSliceAndLinesEndOnTheirLastCell() throws Exception {
		File input = smallMidi("source.mid");
		StyleConfiguration config = new StyleConfiguration("Small", 4, 4,
				new TrackConfiguration(TrackDefinition.inst1, 0, true, true, true, true));
		Map<Variation, Float> locations = PatternUtils.locations(0, 1, 2, 3, 4, 5, 6, 7, 8);
		ComfortblyNumbExtractor extractor = new ComfortblyNumbExtractor();
		// The first call, with true, extracts once; the second, with false, must still return a
		// style, reusing what the first call sliced.
		extractor.extractStyle(input, locations, true, false, config);
		assertNotNull(extractor.extractStyle(input, locations, false, false, config));

		// A nine-cell line with a note-on at cell 7 and its note-off at cell 8 gives that note a
		// duration of 2, ending on the last cell.
		LineStringBuilderHelper helper = new LineStringBuilderHelper(9);
		helper.noteOn(7, 100);
		helper.noteOff(8);
		assertEquals(2, new Line(0, helper.getLineString()).duration(7));
	}
}
