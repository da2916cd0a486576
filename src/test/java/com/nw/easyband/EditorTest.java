/*
 * Robolectric tests that drive the song editor by simulated touches and then check the Song model,
 * the scene's state and the MIDI files the editor writes. setUp starts a fresh activity before
 * each test, and the helpers look shapes up again on every call instead of caching them. Model
 * objects such as bars, parts and part instances are mapped back to their shapes by identity, so a
 * helper can be called again after an edit has moved things. Several tests depend on the song the
 * app opens at start, for example part 4 being empty and part 3 starting with an ending bar.
 */
package com.nw.easyband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nw.android.midi.parteditor.shapes.BarShape;
import com.nw.android.midi.parteditor.shapes.ChordShape;
import com.nw.android.midi.parteditor.shapes.FullSongSettingDialog;
import com.nw.android.midi.parteditor.shapes.GarbageShape;
import com.nw.android.midi.parteditor.shapes.SongSettingDialog;
import com.nw.android.midi.parteditor.shapes.StylesDialog;
import com.nw.android.midi.parteditor.shapes.TempoDialog;
import com.nw.android.midi.parteditor.shapes.InstumentShape;
import com.nw.android.midi.parteditor.shapes.PlayCommandShape;
import com.nw.android.midi.parteditor.shapes.SceneContext;
import com.nw.android.midi.songeditorshapes.PartInstanceShape;
import com.nw.android.midi.parteditor.shapes.PartShape;
import com.nw.android.midi.parteditor.shapes.SilentBarShape;
import com.nw.android.midi.songeditorshapes.PartSelectionShape;
import com.nw.android.midi.parteditor.shapes.SongEditorScene;
import com.nw.android.shapes.CommandShape;
import com.nw.android.shapes.DialRotatorShape;
import com.nw.android.shapes.RotatingShapeContainer;
import com.nw.android.shapes.SceneView;
import com.nw.android.shapes.Shape;
import com.nw.android.midi.parteditor.shapes.SwitchShape;
import com.nw.midi.Bar;
import com.nw.midi.Part;
import com.nw.midi.PartInstance;
import com.nw.midi.Song;
import com.nw.midi.SongMidiTest;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.fourtracks.midi.MidiPlayer;
import com.nw.midi.domain.Variation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.nw.android.ui.WheelPickerView;

import java.io.File;
import java.util.List;
import java.util.Set;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The song editor's jobs, done by touch on the started screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * setUp assigns both fields before each test, so tests share no activity or scene through
	 * them.
	 */
	private ChorderActivity activity;
	private SongEditorScene scene;

	@Before
	public void setUp() {
		activity = App.start().get();
		App.settle(activity);
		// Every helper below searches this scene, so it has to be set before any test body runs.
		scene = App.scene(activity);
	}

	private Song song() {
		// The song is read from the scene on each call, so it follows whatever object the scene
		// holds after an edit.
		return scene.getObject();
	}

	/** Whether the shape is on the page that each rotating container above it shows. */
	private boolean shown(String text) {
		Shape<?> shape = App.find(activity, text);
		// At each step, shape becomes the child just left behind, so each RotatingShapeContainer
		// is compared with the branch that leads down to the text. For example, a chord on a dial
		// page inside a toolbar counts as shown only if the dial's current page and the toolbar's
		// current shape both lie on its path.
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
		// The file is deleted after reading so that the next call waits for a newly written
		// preview instead of returning this one again.
		bar.delete();
		return sequence;
	}

	private Shape<?> toolbarSwitch() {
		// The switch is picked by type plus the text Notes; the tests tap it to step the toolbar
		// through its pages.
		return App.find(scene, s -> s instanceof SwitchShape && "Notes".equals(s.getText()));
	}

	@Test
	public void switchRotatesToolbarsAndDialPagesChords() {
		assertTrue(shown("C"));
		Shape<?> toolbarSwitch = toolbarSwitch();
		// Three taps step through three toolbars (chords, then variations, then transport), and
		// the third tap brings the chords back.
		App.tap(activity, toolbarSwitch);
		assertTrue(shown("Var 1"));
		assertFalse(shown("C"));
		App.tap(activity, toolbarSwitch);
		assertTrue(shown("Transport Part"));
		App.tap(activity, toolbarSwitch);
		assertTrue(shown("C"));

		Shape<?> dial = App.find(scene, s -> s instanceof DialRotatorShape);
		// The first dial tap leaves the page holding maj for one holding maj9.
		App.tap(activity, dial);
		assertTrue(shown("maj9"));
		assertFalse(shown("maj"));
		// Six more taps make seven in all, and the test expects the first page back, so the dial
		// wraps around after its seventh page.
		for (int page = 2; page <= 7; page++) {
			App.tap(activity, dial);
		}
		assertTrue(shown("maj"));
	}

	@Test
	public void palettesSetTheLastChoiceAndPreviewABar() throws Exception {
		// a note lights the chords that the song uses with it, for a second
		App.tapOnly(activity, App.find(activity, "F"));
		// The model says which chords the song pairs with F; maj is one of them and must be lit,
		// while maj9 is not used and must stay dark.
		Set<Chord> used = song().getChordSuggestor().usedChords(Note.f);
		assertTrue(used.contains(Chord.maj));
		assertTrue(App.find(activity, "maj").isHighlighted());
		assertFalse(used.contains(Chord.byName("maj9")));
		assertFalse(App.find(scene, s -> s instanceof ChordShape && s.getObject() == Chord.byName("maj9")).isHighlighted());
		App.settle(activity);
		// The highlight has to go off by itself. The preview call then consumes the bar written
		// for F, so the next preview belongs to D.
		App.waitFor(() -> !App.find(activity, "maj").isHighlighted());
		preview();

		// a note plays a second after its tap, with the last chord
		App.tap(activity, App.find(activity, "D"));
		assertEquals(Note.d, scene.getLastNote());
		// The D bar is expected to be a D major triad: D, F sharp and A are pitch classes 2, 6 and
		// 9.
		assertEquals(Set.of(2, 6, 9), SongMidiTest.pitchClasses(preview(), 2, 0, Long.MAX_VALUE));
		App.tap(activity, App.find(activity, "m7"));
		assertEquals(Chord.min7, scene.getLastChord());
		// Tapping m7 replays the last note D with the new chord: D, F, A and C give pitch classes
		// 2, 5, 9 and 0.
		assertEquals(Set.of(0, 2, 5, 9), SongMidiTest.pitchClasses(preview(), 2, 0, Long.MAX_VALUE));

		App.tap(activity, toolbarSwitch());
		App.tap(activity, App.find(activity, "Fill 1"));
		assertEquals(Variation.fill1, scene.getLastVariation());
		// For the fill, the check asks only that the preview has notes, not which pitches they
		// are.
		assertFalse(SongMidiTest.pitchClasses(preview(), 9, 0, Long.MAX_VALUE).isEmpty());
	}

	private Shape<?> part(String name) {
		// Parts in the row are matched through the Part object each shape holds, by its name.
		return App.find(scene, s -> s instanceof PartSelectionShape && ((Part) s.getObject()).getName().equals(name));
	}

	private Part shownPart() {
		// The shown part is whatever the part shape holds; tapping a part in the row replaces it.
		return scene.getPartShape().getObject();
	}

	private Shape<?> bar(int index) {
		// The index goes into the model's bar list, so it must be in range, and the shape is then
		// found by holding that same Bar instance.
		Bar bar = shownPart().getBars().get(index);
		return App.find(scene, s -> s instanceof BarShape && s.getObject() == bar);
	}

	/** Drags a shape onto another, let go at the given fraction of the target's width. */
	private void drop(Shape<?> from, Shape<?> to, float atWidth) {
		// The drop lands on the target's vertical centre at a given fraction of its width: the
		// tests use 0.05 and 0.95 to aim at the left and right edges, and 0.5 for the middle.
		App.drag(activity, App.centerX(from), App.centerY(from), to.getSceneX() + to.getWidth() * atWidth, App.centerY(to));
	}

	@Test
	public void partIsBuiltByDragAndDrop() {
		App.tap(activity, part("4"));
		assertEquals("4", shownPart().getName());
		assertEquals(0, shownPart().getBars().size());

		// A note dropped onto Drop Notes appends a bar that carries that note.
		drop(App.find(activity, "D"), App.find(activity, "Drop Notes"), 0.5f);
		assertEquals(1, shownPart().getBars().size());
		assertEquals(Note.d, shownPart().getBars().get(0).getNote());

		// bar(1) is used right after this, so this drop near the left edge must add a bar: the new
		// min bar takes index 0 and the D bar moves to index 1.
		drop(App.find(activity, "m"), bar(0), 0.05f);
		Bar before = shownPart().getBars().get(0);
		assertEquals(Chord.min, before.getChord());

		// Dropped near the right edge of bar 1, the silent bar goes after it, which gives three
		// bars with the silence at index 2.
		drop(App.find(scene, s -> s instanceof SilentBarShape), bar(1), 0.95f);
		assertEquals(3, shownPart().getBars().size());
		assertTrue(shownPart().getBars().get(2).isSilence());

		// A chord dropped in the middle of a bar replaces that bar's chord, and a note dropped
		// there sets its slash note; neither adds a bar.
		drop(App.find(activity, "7"), bar(1), 0.5f);
		assertEquals(Chord._7, shownPart().getBars().get(1).getChord());
		drop(App.find(activity, "A"), bar(1), 0.5f);
		assertEquals(Note.a, shownPart().getBars().get(1).getSlashNote());

		App.tap(activity, toolbarSwitch());
		drop(App.find(activity, "Fill 2"), bar(1), 0.5f);
		assertEquals(Variation.fill2, shownPart().getBars().get(1).getVaration());
		// The variation drop also changes only bar 1, so the count stays at three.
		assertEquals(3, shownPart().getBars().size());
	}

	@Test
	public void barsAreSelectedMovedCopiedAndResized() {
		List<Bar> bars = shownPart().getBars();
		Bar third = bars.get(2);
		App.tap(activity, bar(2));
		assertTrue(bar(2).isSelected());
		// Selecting a bar moves the part's play marker to that bar's start time.
		assertEquals(shownPart().getStartMillis(third), scene.getPartShape().getMillis());

		// from its bottom zone a selected bar moves
		Shape<?> selected = bar(2);
		// Starting at 68% of the height, the press is in the bar's bottom zone, which moves a
		// selected bar. Releasing 2 px inside bar 0 puts it at index 0.
		float bottom = selected.getSceneY() + selected.getHeight() * 0.68f;
		App.drag(activity, App.centerX(selected), bottom, bar(0).getSceneX() + 2, App.centerY(bar(0)));
		assertEquals(0, shownPart().getBars().indexOf(third));

		// onto "Drop Notes" a copy is appended
		int count = shownPart().getBars().size();
		selected = bar(0);
		// The moved bar stays selected at its new index.
		assertTrue(selected.isSelected());
		Shape<?> dropNotes = App.find(activity, "Drop Notes");
		App.drag(activity, App.centerX(selected), selected.getSceneY() + selected.getHeight() * 0.68f, dropNotes.getSceneX() + 10,
				App.centerY(dropNotes));
		assertEquals(count + 1, shownPart().getBars().size());
		Bar copy = shownPart().getBars().get(count);
		// The copy is appended at index count and is a different Bar object with the same chord
		// and note.
		assertTrue(copy != third && copy.getChord() == third.getChord() && copy.getNote() == third.getNote());

		// from elsewhere it resizes by whole beats
		App.tap(activity, bar(3));
		selected = bar(3);
		int duration = shownPart().getBars().get(3).getDuration();
		// At 90% of the width and 30% of the height the press is outside the bottom zone, so the
		// drag resizes instead of moving.
		float x = selected.getSceneX() + selected.getWidth() * 0.9f;
		float y = selected.getSceneY() + selected.getHeight() * 0.3f;
		App.drag(activity, x, y, x + PartShape.beatWidth * 9.5f, y);
		// A drag of 9.5 beat widths is expected to add 8 to the duration.
		assertEquals(duration + 8, shownPart().getBars().get(3).getDuration());
	}

	@Test
	public void cancelledResizeGivesTheBarItsLengthBack() {
		App.tap(activity, bar(3));
		Shape<?> selected = bar(3);
		int duration = shownPart().getBars().get(3).getDuration();
		float x = selected.getSceneX() + selected.getWidth() * 0.9f;
		float y = selected.getSceneY() + selected.getHeight() * 0.3f;
		// The same drag ends with ACTION_CANCEL instead of a release, and the duration must not
		// change.
		App.drag(activity, x, y, x + PartShape.beatWidth * 9.5f, y, MotionEvent.ACTION_CANCEL);
		assertEquals(duration, shownPart().getBars().get(3).getDuration());
		// the next gesture starts fresh
		App.drag(activity, x, y, x + PartShape.beatWidth * 9.5f, y);
		assertEquals(duration + 8, shownPart().getBars().get(3).getDuration());
	}

	@Test
	public void shapesKeepTheirPlaceTypeAndOverlayColour() {
		Shape<?> shape = bar(0);
		int height = shape.getHeight();
		// NO_VALUE leaves x, y and height as they were; only the width becomes 100.
		shape.setPosition(Shape.NO_VALUE, Shape.NO_VALUE, 100, Shape.NO_VALUE);
		assertEquals(100, shape.getWidth());
		assertEquals(height, shape.getHeight());
		// getShapeFor maps a model bar back to its shape, asked for as the general Shape type.
		assertTrue(scene.getPartShape().getShapeFor(shownPart().getBars().get(0), Shape.class) instanceof BarShape);

		// A red overlay at full alpha over a blank bitmap leaves the centre pixel exactly red.
		shape.setOverlayAlphaColor(Color.RED);
		shape.setOverlayAlpha(255);
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		shape.drawOverlay(new Canvas(bitmap));
		assertEquals(Color.RED, bitmap.getPixel(5, 5));

		// a view with no scene yet takes no touch
		assertFalse(new SceneView(activity).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
	}

	private Shape<?> trash() {
		return App.find(scene, s -> s instanceof GarbageShape);
	}

	private Shape<?> instance(int index) {
		PartInstance partInstance = song().getPartInstance(index);
		return App.find(scene, s -> s instanceof PartInstanceShape && s.getObject() == partInstance);
	}

	/** Drags a selected shape from low inside it, away from the rows below it. */
	private void dragSelected(Shape<?> selected, float toX, float toY) {
		App.drag(activity, App.centerX(selected), selected.getSceneY() + selected.getHeight() * 0.68f, toX, toY);
	}

	@Test
	public void trashRemovesBarsAndInstancesAndClearsParts() {
		// The removed bar is checked by identity, so a bar with equal content that is still there
		// cannot pass.
		int bars = shownPart().getBars().size();
		Bar second = shownPart().getBars().get(1);
		App.tap(activity, bar(1));
		dragSelected(bar(1), App.centerX(trash()), App.centerY(trash()));
		assertEquals(bars - 1, shownPart().getBars().size());
		assertFalse(shownPart().getBars().contains(second));

		Part two = song().getParts().get(1);
		assertFalse(two.getBars().isEmpty());
		// A part dragged onto the trash is not removed: a Clear Part dialog asks first, and
		// confirming empties the same Part object's bars.
		App.drag(activity, part("2"), trash());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Clear Part", Shadows.shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle(activity);
		assertTrue(two.getBars().isEmpty());

		// Part instances have shapes only in song mode, so the mode is switched before instance(0)
		// is used.
		App.tap(activity, App.find(activity, "Song"));
		int instances = song().getPartInstances().size();
		PartInstance first = song().getPartInstance(0);
		App.tap(activity, instance(0));
		dragSelected(instance(0), App.centerX(trash()), App.centerY(trash()));
		assertEquals(instances - 1, song().getPartInstances().size());
		assertFalse(song().getPartInstances().contains(first));
	}

	@Test
	public void partsRowEditsAppendsAndAppliesVariations() {
		App.tap(activity, part("3"));
		assertEquals("3", shownPart().getName());
		int three = shownPart().getBars().size();
		int one = song().getParts().get(0).getBars().size();
		// Dragging part 1 onto part 3 appends part 1's bars to part 3, which is index 2 in the
		// parts list.
		App.drag(activity, part("1"), part("3"));
		assertEquals(three + one, song().getParts().get(2).getBars().size());

		App.tap(activity, toolbarSwitch());
		App.drag(activity, App.find(activity, "Var 2"), part("3"));
		// the part's own ending stays, fills take the new variation's fill
		List<Bar> bars = song().getParts().get(2).getBars();
		assertEquals(Variation.ending, bars.get(0).getVaration());
		assertEquals(Variation.var2, bars.get(three).getVaration());
		assertEquals(Variation.var2.getFill(), bars.get(three + 3).getVaration());
	}

	@Test
	public void songModeAppendsInsertsMovesAndSeeks() {
		App.tap(activity, App.find(activity, "Song"));
		assertEquals(SongEditorScene.MODE_SONG, scene.getMode());
		int instances = song().getPartInstances().size();
		// A part dropped on Drop Parts is appended, so it lands at the old count.
		App.drag(activity, part("4"), App.find(activity, "Drop Parts"));
		assertEquals(instances + 1, song().getPartInstances().size());
		assertEquals("4", song().getPartInstance(instances).getPart().getName());

		Shape<?> firstShape = instance(0);
		// Dropped 2 px inside the left edge of instance 0, part 3 is inserted before it.
		App.drag(activity, App.centerX(part("3")), App.centerY(part("3")), firstShape.getSceneX() + 2, App.centerY(firstShape));
		assertEquals("3", song().getPartInstance(0).getPart().getName());
		// Dropped 2 px inside the right edge, part 2 is inserted after instance 0, at index 1.
		App.drag(activity, App.centerX(part("2")), App.centerY(part("2")),
				instance(0).getSceneX() + instance(0).getWidth() - 2, App.centerY(instance(0)));
		assertEquals("2", song().getPartInstance(1).getPart().getName());

		PartInstance moved = song().getPartInstance(0);
		App.tap(activity, instance(0));
		// Moving instance 0 to the right edge of instance 2 ends at index 2: once it is taken out,
		// old instances 1 and 2 become 0 and 1, and the slot after the old instance 2 is index 2.
		dragSelected(instance(0), instance(2).getSceneX() + instance(2).getWidth() - 2, App.centerY(instance(2)));
		assertEquals(2, song().getPartInstances().indexOf(moved));

		App.tap(activity, instance(3));
		// Tapping an instance seeks the song marker to its start time.
		assertEquals(song().getStartMillis(song().getPartInstance(3)), scene.getSongShape().getMillis());
	}

	@Test
	public void transposeMuteAndZoom() {
		Shape<?> toolbarSwitch = toolbarSwitch();
		App.tap(activity, toolbarSwitch);
		Shape<?> guitar = App.find(scene, s -> s instanceof InstumentShape && s.getObject() == TrackDefinition.inst1);
		// Each tap on this instrument flips its mute in the song.
		App.tap(activity, guitar);
		assertFalse(song().isUnmuted(TrackDefinition.inst1));
		App.tap(activity, guitar);
		assertTrue(song().isUnmuted(TrackDefinition.inst1));
		Shape<?> missing = App.find(scene, s -> s instanceof InstumentShape && s.getObject() == TrackDefinition.inst2);
		// The inst2 shape shows N/A, and a tap on it leaves the track unmuted.
		assertEquals("N/A", missing.getText());
		App.tap(activity, missing);
		assertTrue(song().isUnmuted(TrackDefinition.inst2));

		App.tap(activity, toolbarSwitch);
		Note first = shownPart().getBars().get(0).getNote();
		Note otherPart = song().getParts().get(1).getBars().get(0).getNote();
		// In part mode, minus transposes only the shown part, down by one step.
		App.tap(activity, App.find(scene, s -> s instanceof CommandShape && "-".equals(s.getText())));
		assertEquals(first.transpose(-1), shownPart().getBars().get(0).getNote());
		assertEquals(otherPart, song().getParts().get(1).getBars().get(0).getNote());

		// The zoom switch is one with empty text; the y bound picks the one in the lower area.
		Shape<?> zoom = App.find(scene, s -> s instanceof SwitchShape && "".equals(s.getText()) && s.getSceneY() > 250);
		App.tap(activity, zoom);
		// In part mode the parts start expanded, and each tap toggles that.
		assertFalse(scene.isExpandedParts());
		App.tap(activity, zoom);
		assertTrue(scene.isExpandedParts());

		App.tap(activity, App.find(activity, "Song"));
		// In song mode, plus transposes every part: the shown part returns from -1 to its start
		// note and part 2 goes up by one.
		App.tap(activity, App.find(scene, s -> s instanceof CommandShape && "+".equals(s.getText())));
		assertEquals(first, shownPart().getBars().get(0).getNote());
		assertEquals(otherPart.transpose(1), song().getParts().get(1).getBars().get(0).getNote());
		// In song mode the zoom cycles through three states: expanded at 0.5, expanded at 1, then
		// collapsed.
		App.tap(activity, zoom);
		assertTrue(scene.isExpandedPartInstances());
		assertEquals(0.5f, scene.getExpandedPartInstancesZoom(), 0);
		App.tap(activity, zoom);
		assertEquals(1f, scene.getExpandedPartInstancesZoom(), 0);
		App.tap(activity, zoom);
		assertFalse(scene.isExpandedPartInstances());
	}

	@Test
	public void playButtonPlaysFromTheMarkerAndStops() throws Exception {
		// The player comes from the shared SceneContext instance, so its state is read straight
		// from there.
		MidiPlayer player = SceneContext.instance().getMidiPlayer();
		Shape<?> play = App.find(scene, s -> s instanceof PlayCommandShape);
		Shape<?> guitar = App.find(scene, s -> s instanceof InstumentShape && s.getObject() == TrackDefinition.inst1);
		App.tap(activity, toolbarSwitch());
		// Tapping bar 4 sets a marker after the part's start, which gives the loop check below a
		// value to fall under.
		App.tap(activity, bar(4));
		int marker = scene.getPartShape().getMillis();
		assertTrue(marker > 0);
		// while it plays, taps wait without drawing: the player's thread moves the marker
		App.tapOnly(activity, play);
		App.waitFor(() -> player.isPlaying());
		// the marker follows the part as it loops
		App.waitFor(() -> scene.getPartShape().getMillis() < marker);
		// The part is written to the temp folder as its name plus _part.mid; its time is taken
		// before any edit.
		File partFile = new File(activity.getExternalFilesDir("temp"), shownPart().getName() + "_part.mid");
		long written = partFile.lastModified();

		// an edit while playing writes the part again and goes on playing
		Thread.sleep(1100);
		App.tapOnly(activity, guitar);
		App.waitFor(() -> partFile.lastModified() > written);
		App.waitFor(() -> player.isPlaying());
		// A second tap on play stops playback.
		App.tapOnly(activity, play);
		App.waitFor(() -> !player.isPlaying());

		// the song plays through, the marker following it
		App.tap(activity, App.find(activity, "Song"));
		App.tapOnly(activity, play);
		App.waitFor(() -> scene.getSongShape().getMillis() > 0);
		// In song mode the player is expected to stop on its own, so the song ends instead of
		// looping.
		App.waitFor(() -> !player.isPlaying());
	}

	/** Drags the finger across a view by dx, dy from low in its middle, as a person scrolls or turns it. */
	private static void swipe(View view, int dx, int dy) {
		// All events share one down time; ten moves 30 ms apart are followed by the release at 400
		// ms.
		long down = SystemClock.uptimeMillis();
		// The press starts 10 px above the bottom, so an upward swipe of up to nearly the full
		// height stays inside the view.
		float x = view.getWidth() / 2f, y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	@Test
	public void stylesDrawerAndTempoPanel() {
		SlidingDrawer drawer = activity.findViewById(R.id.stylesView);
		// The style label reads name - metre, and tapping it opens the drawer.
		App.tap(activity, App.find(activity, "popguitar2 - 4/4"));
		App.waitFor(() -> drawer.isOpened());
		ListView list = activity.findViewById(R.id.styleList);
		int rock = 1;
		// Index 1 is checked to be rock before the click, so the click is known to pick it.
		assertEquals("rock", SceneContext.instance().styleRepository.getStyleList().get(rock).getName());
		list.performItemClick(list.getAdapter().getView(rock, null, list), rock, rock);
		assertEquals("rock", song().getStyle().getName());
		assertTrue(song().getStyle().isEnabled(TrackDefinition.drums));
		// Closing the drawer leaves the new style's label in the scene.
		activity.findViewById(R.id.close).performClick();
		App.waitFor(() -> !drawer.isOpened());
		assertTrue(App.texts(scene).contains("rock - 4/4"));
		App.tap(activity, App.find(activity, "rock - 4/4"));
		App.waitFor(() -> drawer.isOpened());
		// The back key closes an open drawer.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.waitFor(() -> !drawer.isOpened());

		View panel = activity.findViewById(R.id.tempoView);
		int tempo = song().getTempo();
		// The tempo label reads the number plus BPM, and tapping it shows the panel.
		App.tap(activity, App.find(activity, tempo + " BPM"));
		assertEquals(View.VISIBLE, panel.getVisibility());
		WheelPickerView picker = activity.findViewById(R.id.metronomeTempo);
		// The swipe waits for the picker to reach a nonzero scroll offset first, so it starts from
		// a settled position.
		App.waitFor(() -> picker.getScrollY() > 0);
		// An upward swipe of two thirds of the picker's height is expected to raise the tempo by
		// 2.
		swipe(picker, 0, -picker.getHeight() * 2 / 3);
		App.waitFor(() -> song().getTempo() == tempo + 2);
		assertTrue(App.texts(scene).contains((tempo + 2) + " BPM"));
		activity.findViewById(R.id.closeTempo).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		App.tap(activity, App.find(activity, (tempo + 2) + " BPM"));
		assertEquals(View.VISIBLE, panel.getVisibility());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** Scrolls a picker of a shown dialog one row up, once it has laid out. */
	private static void nextRow(WheelPickerView picker) {
		// A first child taller than the picker means the rows are laid out and can scroll; a third
		// of the height then moves one row.
		App.waitFor(() -> picker.getHeight() > 0 && picker.getChildAt(0).getHeight() > picker.getHeight());
		swipe(picker, 0, -picker.getHeight() / 3);
	}

	@Test
	public void settingDialogsApplyTheirChoice() {
		// the style pickers give the parsed style, whose tracks play
		SongSettingDialog songSettings = new SongSettingDialog(activity, scene);
		songSettings.show();
		nextRow(songSettings.style);
		App.waitFor(() -> song().getStyle().getName().equals("rock"));
		assertTrue(song().getStyle().isEnabled(TrackDefinition.drums));

		StylesDialog styles = new StylesDialog(activity, scene);
		styles.show();
		// Item 0 of the dialog's list is expected to be popguitar2, which enables bass.
		styles.styleList.performItemClick(null, 0, 0);
		assertEquals("popguitar2", song().getStyle().getName());
		assertTrue(song().getStyle().isEnabled(TrackDefinition.bass));

		int tempo = song().getTempo();
		TempoDialog tempoDialog = new TempoDialog(activity, scene);
		tempoDialog.show();
		nextRow(tempoDialog.metronomeTempo);
		// One row up raises the tempo by exactly one.
		App.waitFor(() -> song().getTempo() == tempo + 1);

		FullSongSettingDialog full = new FullSongSettingDialog(activity, scene);
		full.show();
		// it opens on the song's own settings
		assertTrue(full.bassCheckBox.isChecked());
		assertEquals(FullSongSettingDialog.fromVolumeToKnob(song().getVolume(TrackDefinition.bass)), full.bassKnob.getProgress());
		nextRow(full.style);
		App.waitFor(() -> song().getStyle().getName().equals("rock"));
		assertTrue(song().getStyle().isEnabled(TrackDefinition.drums));
		nextRow(full.metronomeTempo);
		// This picker starts from the tempo already raised by 1, so one more row gives tempo + 2.
		App.waitFor(() -> song().getTempo() == tempo + 2);
		full.drumsCheckBox.performClick();
		// Whatever state the click leaves the drums box in, the drums' mute must match it.
		assertEquals(full.drumsCheckBox.isChecked(), song().isUnmuted(TrackDefinition.drums));
		float volume = song().getVolume(TrackDefinition.bass);
		swipe(full.bassKnob, -20, 0);
		assertTrue(song().getVolume(TrackDefinition.bass) != volume);
		// The volume equals the knob's progress over 100; for example, progress 50 gives 0.5.
		assertEquals(full.bassKnob.getProgress() / 100f, song().getVolume(TrackDefinition.bass), 0.001);
	}
}
