package com.nw.easyband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nw.android.midi.parteditor.shapes.ChordShape;
import com.nw.android.midi.parteditor.shapes.SongEditorScene;
import com.nw.android.shapes.DialRotatorShape;
import com.nw.android.shapes.RotatingShapeContainer;
import com.nw.android.shapes.Shape;
import com.nw.android.midi.parteditor.shapes.SwitchShape;
import com.nw.midi.Song;
import com.nw.midi.SongMidiTest;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.Variation;

import java.io.File;
import java.util.Set;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The song editor's jobs, done by touch on the started screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	private ChorderActivity activity;
	private SongEditorScene scene;

	@Before
	public void setUp() {
		activity = App.start().get();
		App.settle(activity);
		scene = App.scene(activity);
	}

	private Song song() {
		return scene.getObject();
	}

	/** Whether the shape is on the page that each rotating container above it shows. */
	private boolean shown(String text) {
		Shape<?> shape = App.find(activity, text);
		for (Shape<?> container = shape.getContainer(); container != null; shape = container, container = container.getContainer()) {
			if (container instanceof RotatingShapeContainer && ((RotatingShapeContainer) container).getCurrentShape() != shape) {
				return false;
			}
		}
		return true;
	}

	/** The next one-bar preview that the editor writes and plays. */
	private Sequence preview() throws Exception {
		File bar = new File(activity.getExternalFilesDir("temp"), "bar.mid");
		App.waitFor(() -> bar.exists());
		Sequence sequence = MidiSystem.getSequence(bar);
		bar.delete();
		return sequence;
	}

	private Shape<?> toolbarSwitch() {
		return App.find(scene, s -> s instanceof SwitchShape && "Notes".equals(s.getText()));
	}

	@Test
	public void switchRotatesToolbarsAndDialPagesChords() {
		assertTrue(shown("C"));
		Shape<?> toolbarSwitch = toolbarSwitch();
		App.tap(activity, toolbarSwitch);
		assertTrue(shown("Var 1"));
		assertFalse(shown("C"));
		App.tap(activity, toolbarSwitch);
		assertTrue(shown("Transport Part"));
		App.tap(activity, toolbarSwitch);
		assertTrue(shown("C"));

		Shape<?> dial = App.find(scene, s -> s instanceof DialRotatorShape);
		App.tap(activity, dial);
		assertTrue(shown("maj9"));
		assertFalse(shown("maj"));
		for (int page = 2; page <= 7; page++) {
			App.tap(activity, dial);
		}
		assertTrue(shown("maj"));
	}

	@Test
	public void palettesSetTheLastChoiceAndPreviewABar() throws Exception {
		// a note lights the chords that the song uses with it, for a second
		App.tapOnly(activity, App.find(activity, "F"));
		Set<Chord> used = song().getChordSuggestor().usedChords(Note.f);
		assertTrue(used.contains(Chord.maj));
		assertTrue(App.find(activity, "maj").isHighlighted());
		assertFalse(used.contains(Chord.byName("maj9")));
		assertFalse(App.find(scene, s -> s instanceof ChordShape && s.getObject() == Chord.byName("maj9")).isHighlighted());
		App.settle(activity);
		App.waitFor(() -> !App.find(activity, "maj").isHighlighted());
		preview();

		// a note plays a second after its tap, with the last chord
		App.tap(activity, App.find(activity, "D"));
		assertEquals(Note.d, scene.getLastNote());
		assertEquals(Set.of(2, 6, 9), SongMidiTest.pitchClasses(preview(), 2, 0, Long.MAX_VALUE));
		App.tap(activity, App.find(activity, "m7"));
		assertEquals(Chord.min7, scene.getLastChord());
		assertEquals(Set.of(0, 2, 5, 9), SongMidiTest.pitchClasses(preview(), 2, 0, Long.MAX_VALUE));

		App.tap(activity, toolbarSwitch());
		App.tap(activity, App.find(activity, "Fill 1"));
		assertEquals(Variation.fill1, scene.getLastVariation());
		assertFalse(SongMidiTest.pitchClasses(preview(), 9, 0, Long.MAX_VALUE).isEmpty());
	}
}
