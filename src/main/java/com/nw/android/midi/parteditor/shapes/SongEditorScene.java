/*
 * Builds and runs the song editor screen. The screen stacks rotating toolbar pages (notes and
 * chords, instruments and variations, tools) above a middle area that switches between one part's
 * bars and the whole song, with a part-selection row and a bottom row for play, name, style and
 * tempo. Note, chord and variation taps record the last choice and preview a single bar; play()
 * goes to playPart or playSong, which write a MIDI file on a worker thread and hand it to the
 * shared MidiPlayer. The player's callbacks set the playing field, and onMusicChanged uses it to
 * restart playback after an edit. buildShapes depends on the button sizes and part table filled by
 * the constructor, and readState must run after it because its setters reposition the built views.
 */
package com.nw.android.midi.parteditor.shapes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;

import com.nw.android.commons.LogWrapper;
import com.nw.android.midi.songeditorshapes.PartInstanceShape;
import com.nw.android.midi.songeditorshapes.PartsShape;
import com.nw.android.shapes.CommandShape;
import com.nw.android.shapes.DefaultKnobShapeListener;
import com.nw.android.shapes.DefaultShapeListener;
import com.nw.android.shapes.DialRotatorShape;
import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.KnobShape;
import com.nw.android.shapes.LinearShapeContainer;
import com.nw.android.shapes.RotatingShapeContainer;
import com.nw.android.shapes.Scene;
import com.nw.android.shapes.SceneView;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeContainer;
import com.nw.android.shapes.TextShape;
import com.nw.android.shapes.ToolBarShape;
import com.nw.android.ui.AbstractProject;
import com.nw.android.ui.DialogHelper;
import com.nw.commons.ThreadUtils;
import com.nw.easyband.Chorder;
import com.nw.easyband.ChorderActivity;
import com.nw.easyband.ChorderProject;
import com.nw.easyband.Initializer;
import com.nw.easyband.Launchers;
import com.nw.easyband.R;
import com.nw.easyband.SceneEventHandler;
import com.nw.fourtracks.midi.LocationListener;
import com.nw.fourtracks.midi.MidiPlayer;
import com.nw.midi.Bar;
import com.nw.midi.Part;
import com.nw.midi.PartInstance;
import com.nw.midi.Patch;
import com.nw.midi.PatchDescription;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.ChordSuggestor;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.utils.ColorHelper;
import com.nw.midi.utils.MidiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The scene's object is the Song being edited; every getObject() call in this class returns it.
 */
public class SongEditorScene extends Scene<Song> {

	/**
	 * Holds what the player is doing, as reported by the LocationListener callbacks.
	 * onMusicChanged restarts playback only for PART_PLAYING and SONG_PLAYING, and note taps treat
	 * BAR_PLAYING like idle so that a new preview can replace a bar preview.
	 */
	private static final int NONE_PLAYING = 0;
	private static final int PART_PLAYING = 1;
	private static final int SONG_PLAYING = 2;
	private static final int BAR_PLAYING = 3;

	private int playing = NONE_PLAYING;

	/**
	 * The mode is public because writeState saves it. It decides which of partShape and songShape
	 * is visible, what doTranspose changes and what play() plays.
	 */
	public static final int MODE_PART = 1;
	public static final int MODE_SONG = 2;
	private int mode = MODE_PART;

	private PartShape partShape;

	private SongShape songShape;

	/**
	 * These three values make up the bar that playLastBar previews. They start as a C major chord
	 * with the first variation.
	 */
	private Chord lastChord = Chord.maj;
	private Note lastNote = Note.c;
	private Variation lastVariation = Variation.var1;

	/**
	 * playLastBar sets this to true, and a note tap resets it to false while the player is idle.
	 * The delayed runnable queued by a note tap plays the bar only if the flag is still false, so
	 * a chord or variation tap inside the wait window stops a second preview.
	 */
	private boolean lastBarPlayed = false;
	/**
	 * Holds the time of the previous note tap. It is compared with PLAY_NOTE_WAIT_INTERVAL, in
	 * milliseconds, to detect a quick second tap.
	 */
	private long notePressedTimeStamp = 0;
	private static final int PLAY_NOTE_WAIT_INTERVAL = 1000;
	
	/**
	 * Read only while the shapes are built. It hides or shows the volume, reverb and chorus knobs,
	 * and when true it halves the width of the variation buttons.
	 */
	private boolean showKnobs = false;

	/**
	 * play() clears this flag; other code reads and sets it through the accessors.
	 */
	private boolean autoMarkerTrackingBailedOut = false;

	/**
	 * In song mode the zoom button cycles through collapsed, expanded at zoom 0.5, expanded at
	 * zoom 1, and back to collapsed.
	 */
	private boolean expandedPartInstances = false;
	private float expandedPartInstancesZoom = 0.5f;

	/**
	 * In part mode the zoom button switches this flag on and off.
	 */
	private boolean expandedParts = true;

	// ui
	private LinearShapeContainer sceneArea;
	private RotatingShapeContainer rotator;	
	private TextShape styleShape;
	private TextShape tempoShape;
	private TextShape nameshape;
	private CommandShape songCommandShape;
	private LinearShapeContainer partsAndSongArea;
	private LinearShapeContainer bottomShapeContainer;

	private StylesView stylesView;
	private TempoView tempoView;
	private ExportManager exportManager;

	private ToolBarShape chordsToolbarShape;
	private ToolBarShape instrumentsToolbarShape;
	private ToolBarShape notesToolbar;
	private ToolBarShape varationsToolbarShape;
	private ToolBarShape volumesToolbarShape;

	private ToolBarShape toolsToolbarShape;
	private ToolBarShape bottomToolsToolbarShape;

	private ShapeContainer<Object> toolsContainer;
	private ShapeContainer<Object> notesChordsContainer;
	private ShapeContainer<Object> varsContainer;

	private RotatingShapeContainer chordsRotator;
	private DialRotatorShape chordsDialRotatorShape;
	private SwitchShape toolBarsSwitchShape;

	private KnobShape<Object> volumeKnob;
	private KnobShape<Object> reverbKnob;
	private KnobShape<Object> chorusKnob;

	private TextShape transportText;

	/**
	 * Both maps are keyed by toolbar page container. The first gives the icon shown on the
	 * page-switch button and the second gives the same icon with the pressed background colour.
	 */
	private Map<Shape<?>,Drawable> toolbarsDrawablesMap = new HashMap<Shape<?>,Drawable>(10);
	private Map<Shape<?>,Drawable> toolbarsPressedDrawablesMap = new HashMap<Shape<?>,Drawable>(10);
	/**
	 * playSong rewrites song.mid when this value is not later than the song's last change.
	 * playPart sets it to 0 whenever it regenerates a part file.
	 */
	private long lastGeneratedSongTimeStamp;

	/**
	 * The wake lock is acquired in each playback onStart and released in onStop. The part table
	 * gets one PartData for each part that exists at construction, and playPart reads it to decide
	 * whether a part's MIDI file must be rewritten.
	 */
	public SongEditorScene(ShapeContainer<?> parent, Song song, SceneEventHandler eventHandler, SceneView sceneView, int x, int y, int width, int height) {
		super(parent, song, eventHandler, sceneView, x, y, width, height);
		setPaddingHorizontal(0);
		setDrawBackground(false);
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | 
				PowerManager.ON_AFTER_RELEASE, 
				ChorderActivity.class.getCanonicalName());
		partDataTable = new HashMap<Part,PartData>();
		for (Part part : song.getParts()) {
			partDataTable.put(part, new PartData());
		}

		// Button sizes come from the scene width. For example, a width of 1300 gives small buttons
		// of 100 by 100 and big buttons of 125 by 125.
		smallButtonWidth = getWidth()/13;
		smallButtonHeight = smallButtonWidth;	

		bigButtonWidth = (int)(smallButtonWidth*1.25);
		bigButtonHeight = bigButtonWidth;

	}

	/**
	 * The order of steps matters. onSongSettingChanged needs the knobs, the instrument toolbar,
	 * partShape and songShape, so it runs only after every area exists. The dialog views are
	 * created last and must exist before openDialog, openTempoDialog or onBackButtonPressed is
	 * called.
	 */
	@Override
	public void buildShapes() {
		setAutoExtendSize(false);
		int width = getWidth();
		int height = getHeight();

		System.out.println("SongEditorScene.buildShapes()" + width + " " + height);

		// content
		sceneArea = addShape(new LinearShapeContainer(0, padding, width, height, VERTICAL, padding));

		// toolbars
		int defaultRotatorHeight = smallButtonHeight*2+padding+2;
		rotator = sceneArea.addShape(new RotatingShapeContainer(0, 0, width, defaultRotatorHeight, VERTICAL, -defaultRotatorHeight, 0));

		// The switch button sits just right of the note buttons (x is the small width times the
		// number of notes) and one row down. Each tap moves the rotator to its next page and shows
		// that page's icons.
		toolBarsSwitchShape = addShape(new SwitchShape(null, smallButtonWidth*Note.list.size(), smallButtonHeight+padding*2, smallButtonWidth, smallButtonHeight, "Notes", new DefaultShapeListener<Object>() {

			public void onTap(Shape<Object> shape) {
				rotator.rotate();
				toolBarsSwitchShape.setBackgroudDrawable(toolbarsDrawablesMap.get(rotator.getCurrentShape()));
				toolBarsSwitchShape.setPressedBackgroundDrawable(toolbarsPressedDrawablesMap.get(rotator.getCurrentShape()));
			}
		}));
		toolBarsSwitchShape.setDrawText(false);
		toolBarsSwitchShape.setPressable(true);
		toolBarsSwitchShape.setChangeBackgroundColorOnPress(true);
		// Each rotator page is a vertical container holding two toolbars.
		notesChordsContainer = rotator.addShape(new LinearShapeContainer(0, 0, rotator.getWidth(), rotator.getHeight(), VERTICAL, padding));
		createNotesToolbar(notesChordsContainer);
		createChordsToolBar(notesChordsContainer);
		notesChordsContainer.setHeight(rotator.getHeight());
		toolbarsDrawablesMap.put(notesChordsContainer, DrawingFactory.bitmap(context, R.drawable.note));
		toolbarsPressedDrawablesMap.put(notesChordsContainer, DrawingFactory.bitmap(context, R.drawable.note, getPressedBackgroudColor()));
		varsContainer = rotator.addShape(new LinearShapeContainer(0, 0, rotator.getWidth(), rotator.getHeight(), VERTICAL, padding));
		createInstrumentsToolBar(varsContainer);
		createVariationsToolbar(varsContainer);
		toolbarsDrawablesMap.put(varsContainer, DrawingFactory.bitmap(context, R.drawable.inst));
		toolbarsPressedDrawablesMap.put(varsContainer, DrawingFactory.bitmap(context, R.drawable.inst, getPressedBackgroudColor()));
		toolsContainer = rotator.addShape(new LinearShapeContainer(0, 0, rotator.getWidth(), rotator.getHeight(), VERTICAL, padding));
		createToolsToolBar(toolsContainer);
		createBottomToolsToolBar(toolsContainer);
		toolbarsDrawablesMap.put(toolsContainer, DrawingFactory.bitmap(context, R.drawable.tools));
		toolbarsPressedDrawablesMap.put(toolsContainer, DrawingFactory.bitmap(context, R.drawable.tools, getPressedBackgroudColor()));
		// The switch icons are taken from whichever page the rotator reports as current at this
		// point; the notes and chords page is then made current.
		toolBarsSwitchShape.setBackgroudDrawable(toolbarsDrawablesMap.get(rotator.getCurrentShape()));
		toolBarsSwitchShape.setPressedBackgroundDrawable(toolbarsPressedDrawablesMap.get(rotator.getCurrentShape()));
		rotator.setCurrentShape(notesChordsContainer);
		
		// middle part - song area
		createPartAndSongArea();

		// part/song selection area
		createPartSelectionArea();

		// bottom area
		createBottomArea();
		// Fills the style and tempo texts, the knob values and the instrument labels from the
		// song's current style.
		onSongSettingChanged();
		sceneArea.repositionShapes(false, false);

		stylesView = new StylesView(context, this);
		tempoView = new TempoView(context, this);
		exportManager = new ExportManager(context,this);
	}

	private void createPartAndSongArea() {
		// Starts on the part of the first part instance if the song has any, otherwise on the
		// first part. This requires the song to have at least one part, because get(0) throws on
		// an empty list.
		Part initialPart = getObject().hasPartsInstances() ? getObject().getPartInstance(0).getPart() : getObject().getParts().get(0);

		// compute height
		int partShapeAndSongShapeHeight = getHeight()
				- (smallButtonHeight*2+18+2)
				- smallButtonHeight
				-bigButtonHeight
				;

		// part/songs rotator
		RotatingShapeContainer partSongRotatingShape = sceneArea.addShape(new RotatingShapeContainer(0, 0, getWidth(), partShapeAndSongShapeHeight, HORIZONTAL, Integer.MIN_VALUE, Integer.MIN_VALUE));
		partShape = partSongRotatingShape.addShape(new PartShape(initialPart, 0, 0, getWidth(), partShapeAndSongShapeHeight));
		songShape = partSongRotatingShape.addShape(new SongShape(getObject(), 0, 0, getWidth(), partShapeAndSongShapeHeight));
		songShape.setHidden(true);		
	}

	private void createBottomArea() {
		// The bottom row is pinned to the foot of the scene at height minus the big button height.
		bottomShapeContainer = addShape(new LinearShapeContainer(0, getHeight()-bigButtonHeight, getWidth(), bigButtonHeight, HORIZONTAL, 0));

		bottomShapeContainer.addShape(new GarbageShape(null, 0, 0, bigButtonWidth, bigButtonHeight));

		// One button toggles playback: if the player is running it stops, otherwise play() starts
		// the current mode from its marker.
		bottomShapeContainer.addShape(new PlayCommandShape(null, 0, 0, bigButtonWidth, bigButtonHeight, "", new DefaultShapeListener<Object>() {

			public void onTap(Shape<Object> shape) {				
				if (getMidiPlayer().isPlaying()) {
					getMidiPlayer().stop();
				}
				else {
					play();
				}
			}
		}));


		// getText is overridden, so the label tracks the song's current name on each read. The
		// asterisk appears only when the song is dirty and the app is licensed, whatever the
		// constructor text says.
		nameshape = bottomShapeContainer.addShape(new TextShape(null, 0, 0, bigButtonWidth*3, bigButtonHeight, getObject().getName()+"*") {
			@Override
			public String getText() {
				Song object = SongEditorScene.this.getObject();
				return object.getName() + (object.getDirtyManager().isDirty() && Launchers.isLicensed(context) ? "*" : "");
			}
		});
		nameshape.setRotateOversizedText(false);
		nameshape.setShapeListener(new DefaultShapeListener<Object>() {

			public void onTap(Shape<Object> shape) {

			}
		});
		nameshape.setTextPaint(DrawingFactory.textPaint(Color.WHITE, 15));
		nameshape.setDrawBackground(false);



		// The style and tempo labels start empty; updateTexts fills them. Tapping either label
		// opens its dialog.
		styleShape = bottomShapeContainer.addShape(new TextShape(null, 0, 0, bigButtonWidth*4, bigButtonHeight, ""));
		styleShape.setShapeListener(new DefaultShapeListener<Object>() {

			public void onTap(Shape<Object> shape) {
				openDialog();
			}
		});		
		styleShape.setDrawBackground(false);
		styleShape.setChangeTextColorOnPress(true);


		tempoShape = bottomShapeContainer.addShape(new TextShape(null, 0, 0, bigButtonWidth*2, bigButtonHeight, ""));
		tempoShape.setShapeListener(new DefaultShapeListener<Object>() {

			public void onTap(Shape<Object> shape) {
				openTempoDialog();
			}
		});
		tempoShape.setDrawBackground(false);
		tempoShape.setChangeTextColorOnPress(true);

	}

	private void createPartSelectionArea() {
		// parts/song
		partsAndSongArea = addShape(new LinearShapeContainer(0, getHeight()-bigButtonHeight-smallButtonHeight, getWidth(), smallButtonHeight, HORIZONTAL, 5));
		partsShape = partsAndSongArea.addShape(new PartsShape(getScene(), this, getObject(), 0, 0, 0, smallButtonHeight, smallButtonWidth, smallButtonHeight) );
		
		// Resets the mode to part mode, which matches partShape being the visible view.
		mode = MODE_PART;
		songCommandShape = partsAndSongArea.addShape(new CommandShape(null, 0, 0, smallButtonWidth*3, smallButtonHeight, "Song", new DefaultShapeListener<Object>() {

			public void onTap(Shape<Object> shape) {
				onSongModeSelected();
			}
		}));
		songCommandShape.setBackgroudDrawable(DrawingFactory.ninePatch(context, R.drawable.shape));
		songCommandShape.setBackgroundColor(ColorHelper.rgb(100, 100, 150));


		// In song mode the cycle is: collapsed goes to expanded at 0.5; expanded at 0.5 goes to
		// zoom 1; any other zoom collapses. In part mode each tap inverts expandedParts. Every
		// setter repositions its view at once.
		SwitchShape zoomShape = partsAndSongArea.addShape(new SwitchShape(null, 0, 0, smallButtonWidth, smallButtonHeight, "", new DefaultShapeListener<Object>() {

			public void onTap(Shape<Object> shape) {
				if (mode == MODE_SONG) {
					if (isExpandedPartInstances()) {
						if (expandedPartInstancesZoom == 0.5f) {
							setExpandedPartInstancesZoom(1f);
						}
						else {
							setExpandedPartInstances(false);
						}
					}
					else {
						setExpandedPartInstances(true);
						setExpandedPartInstancesZoom(0.5f);
					}
				}
				else {
					if (isExpandedParts()) {
						setExpandedParts(false);
					}
					else {
						setExpandedParts(true);
					}
				}
			}
		}));
		zoomShape.setBackgroudDrawable(DrawingFactory.bitmap(context, R.drawable.zoom));
		zoomShape.setPressedBackgroundDrawable(DrawingFactory.bitmap(context, R.drawable.zoom, getPressedBackgroudColor()));
		zoomShape.setDrawText(false);
		zoomShape.setPressable(true);
		zoomShape.setChangeBackgroundColorOnPress(true);
	}

	private void createInstrumentsToolBar(ShapeContainer<?> parent) {
		instrumentsToolbarShape = parent.addShape(new ToolBarShape("Inst"));

		// The scene width is split evenly among the track definitions. For example, 1300 px and 4
		// tracks give buttons 325 px wide.
		int width = getWidth()/TrackDefinition.list.size();
		int x = 0;
		for (TrackDefinition trackDefinition : TrackDefinition.list) {
			instrumentsToolbarShape.addShape(new InstumentShape(trackDefinition, x, 0, width, smallButtonHeight, new DefaultShapeListener<TrackDefinition>() {

				public void onTap(Shape<TrackDefinition> shape) {
					// Disabled buttons, for tracks the style does not enable, ignore taps. On
					// enabled ones the light shows the song's unmute state, and
					// onMusicChanged(false) restarts any running part or song at its current
					// position so the change is heard.
					if (!shape.isDisabled()) {
						if (shape.isLightOn()) {
							shape.setLightOn(false);
							getObject().setUnmuted(shape.getObject(), false);
						}
						else {
							shape.setLightOn(true);
							getObject().setUnmuted(shape.getObject(), true);
						}
						onMusicChanged(false);
					}

				}
			}));
			x += width;
		}
	}

    /**
     * Adds one knob per track. When a drag finishes, the knob value divided by 100 becomes that
     * track's song volume, so 150 becomes 1.5, and running playback restarts. The switch at the
     * end moves the toolbar rotator to its next page.
     */
    private void createVolumesToolBar(ShapeContainer<?> parent) {
        volumesToolbarShape = parent.addShape(new ToolBarShape("Inst"));

        int width = getWidth()/TrackDefinition.list.size();
        int x = 0;
        
		int w = smallButtonWidth;
        
        for (TrackDefinition trackDefinition : TrackDefinition.list) {
        	KnobShape<TrackDefinition> knobShape = volumesToolbarShape.addShape(new KnobShape<TrackDefinition>(trackDefinition, x, 0, w, smallButtonHeight, 200, new DefaultKnobShapeListener() {

    			@Override
    			public void onValueChangedDone(KnobShape<?> knobShape, float value) {
    				TrackDefinition track =  (TrackDefinition)knobShape.getObject();
    				Song song = getObject();
    				song.setVolume(track, value/100f);
    				onMusicChanged(false);
    			}
    		}));
            x += width;
        }
        
		SwitchShape zoomShape = volumesToolbarShape.addShape(new SwitchShape(null, Note.list.size()*smallButtonWidth, 0, smallButtonWidth, smallButtonHeight, "Notes", new DefaultShapeListener<Object>() {

			public void onTap(Shape<Object> shape) {
				rotator.rotate();
			}
		}));
		zoomShape.setBackgroudDrawable(DrawingFactory.bitmap(context, R.drawable.tools));
		zoomShape.setPressedBackgroundDrawable(DrawingFactory.bitmap(context, R.drawable.tools, getPressedBackgroudColor()));
		zoomShape.setDrawText(false);
		zoomShape.setPressable(true);
		zoomShape.setChangeBackgroundColorOnPress(true);

    }

    private void createBottomToolsToolBar(ShapeContainer<?> parent) {
        bottomToolsToolbarShape = parent.addShape(new ToolBarShape("Tools2"));
    }

	private void createToolsToolBar(ShapeContainer<?> parent) {

		toolsToolbarShape = parent.addShape(new ToolBarShape("Tools"));

		CommandShape decTranspose = toolsToolbarShape.addShape(new CommandShape(null, 0, 0, smallButtonWidth, smallButtonHeight, "-", new DefaultShapeListener<Object>() {
			public void onTap(Shape<Object> shape) {
				doTranspose(-1);
			}
		}));
		decTranspose.setBackgroudDrawable(DrawingFactory.bitmap(context, R.drawable.traspose_left));
		decTranspose.setPressedBackgroundDrawable(DrawingFactory.bitmap(context, R.drawable.traspose_left, getPressedBackgroudColor()));
		decTranspose.setDrawText(false);
		decTranspose.setPressable(true);
		decTranspose.setChangeBackgroundColorOnPress(true);

		transportText = toolsToolbarShape.addShape(new TextShape(null, 0+smallButtonWidth, 0, 100, smallButtonHeight, "Transport Part"));

		CommandShape incTranspose = toolsToolbarShape.addShape(new CommandShape(null, 100+smallButtonWidth, 0, smallButtonWidth, smallButtonHeight, "+", new DefaultShapeListener<Object>() {

			public void onTap(Shape<Object> shape) {
				doTranspose(+1);
			}
		}));
		incTranspose.setBackgroudDrawable(DrawingFactory.bitmap(context, R.drawable.transpose_right));
		incTranspose.setPressedBackgroundDrawable(DrawingFactory.bitmap(context, R.drawable.transpose_right, getPressedBackgroudColor()));
		incTranspose.setDrawText(false);
		incTranspose.setPressable(true);
		incTranspose.setChangeBackgroundColorOnPress(true);

	}

	/**
	 * Transposes the shown part in part mode or the whole song in song mode. Bar colours are then
	 * refreshed, and playback restarts from 0 because the music has changed.
	 */
	private void doTranspose(int step) {
		if (mode == MODE_PART) {
			getPartShape().getObject().transpose(step);
		}
		else if (mode == MODE_SONG) {
			getObject().transpose(step);
		}
		partShape.refreshBarsColors();
		onMusicChanged(true);
		invalidate();
	}

	private void createVariationsToolbar(ShapeContainer<?> parent) {

		varationsToolbarShape = parent.addShape(new ToolBarShape("Vars"));

		// The variation buttons share the per-track width, halved when the knobs are shown. For
		// example, 1300 px with 4 tracks gives 325, or 162 with knobs.
		int width = getWidth()/TrackDefinition.list.size()/(showKnobs ? 2 : 1);

		int x = 0;
		for (Variation varation : Variation.list) {
			// Hidden variations are skipped, and x advances only for the buttons that are added,
			// so the row has no gaps.
			if (!varation.isHidden()) {
				varationsToolbarShape.addShape(new VariationShape(varation, x, 0, width, smallButtonHeight, partShape, new DefaultShapeListener<Variation>() {

					public void onTap(Shape<Variation> shape) {
						setLastVariation(shape.getObject());
						playLastBar();
					}
				}));
				x += width;
			}
		}

		// The knobs start right after the last variation button.
		createKnobs(varationsToolbarShape, x);	
	}

	/**
	 * Each of the three knobs, placed one small width apart, writes its value into the song and
	 * also straight into the native MIDI reader, so the change is heard at once without writing a
	 * new file.
	 */
	private void createKnobs(ToolBarShape toolbar, int x) {
		int w = smallButtonWidth;
		volumeKnob = toolbar.addShape(new KnobShape<Object>(null, x, 0, w, smallButtonHeight, 100, new DefaultKnobShapeListener() {
			@Override
			public void onValueChanged(KnobShape<?> knobShape, float value) {
				Song song = getObject(); 
				song.setVolume((int)value);
				getMidiPlayer().getNativeMidiReader().setVolume((int)value);
			}
		}));
		volumeKnob.setHidden(!showKnobs);

		x+=w;
		reverbKnob = toolbar.addShape(new KnobShape<Object>(null, x, 0, w, smallButtonHeight, 100, new DefaultKnobShapeListener() {
			@Override
			public void onValueChanged(KnobShape<?> knobShape, float value) {
				getObject().setReverb((int)value);
				getMidiPlayer().getNativeMidiReader().setReverb((int)value);
			}
		}));
		reverbKnob.setHidden(!showKnobs);
		
		x+=w;
		chorusKnob = toolbar.addShape(new KnobShape<Object>(null, x, 0, w, smallButtonHeight, 100, new DefaultKnobShapeListener() {
			@Override
			public void onValueChanged(KnobShape<?> knobShape, float value) {
				getObject().setChorus((int)value);
				getMidiPlayer().getNativeMidiReader().setChorus((int)value);
			}
		}));
		chorusKnob.setHidden(!showKnobs);

	}

	private void createChordsToolBar(ShapeContainer<?> parent) {
		chordsToolbarShape = parent.addShape(new ToolBarShape("Chord"));

		// Each of the seven chord pages is one small row plus padding plus 2 high, and the rotator
		// is twelve small buttons wide.
		int h = smallButtonHeight+padding+2;
		chordsRotator = chordsToolbarShape.addShape(new RotatingShapeContainer(0, 0, smallButtonWidth*12, h, VERTICAL, -h, 0));

		ToolBarShape chords1Toolbar = chordsRotator.addShape(new ToolBarShape("chords1"));
		ToolBarShape chords2Toolbar = chordsRotator.addShape(new ToolBarShape("chords2"));
		ToolBarShape chords3Toolbar = chordsRotator.addShape(new ToolBarShape("chords3"));
		ToolBarShape chords4Toolbar = chordsRotator.addShape(new ToolBarShape("chords4"));
		ToolBarShape chords5Toolbar = chordsRotator.addShape(new ToolBarShape("chords5"));
		ToolBarShape chords6Toolbar = chordsRotator.addShape(new ToolBarShape("chords6"));
		ToolBarShape chords7Toolbar = chordsRotator.addShape(new ToolBarShape("chords7"));

		addChordsToToolBar(Chord.list, chords1Toolbar);
		addChordsToToolBar(Chord.list2, chords2Toolbar);
		addChordsToToolBar(Chord.list3, chords3Toolbar);
		addChordsToToolBar(Chord.list4, chords4Toolbar);
		addChordsToToolBar(Chord.list5, chords5Toolbar);
		addChordsToToolBar(Chord.list6, chords6Toolbar);
		addChordsToToolBar(Chord.list7, chords7Toolbar);
		chordsRotator.setCurrentShape(chords1Toolbar);

		// The dial sits under the last note button. A tap moves to the next chord page and moves
		// the dial's dot to that page's index.
		chordsDialRotatorShape = chordsToolbarShape.addShape(new DialRotatorShape(null, smallButtonWidth*(Note.list.size()-1), 0, smallButtonWidth, smallButtonHeight, "", new DefaultShapeListener<Object>() {

			public void onTap(Shape<Object> shape) {
				chordsRotator.rotate();
				chordsDialRotatorShape.setCurrentIndex(chordsRotator.getCurrentShapeIndex());
			}


		}));
		// One dot per chord page.
		chordsDialRotatorShape.setNumberOfDots(chordsRotator.getShapes().size());
		chordsDialRotatorShape.setCurrentIndex(chordsRotator.getCurrentShapeIndex());
		chordsDialRotatorShape.setDrawText(false);
		chordsDialRotatorShape.setPressable(true);
	}

	private void addChordsToToolBar(List<Chord> chords, ToolBarShape chordsToolbar) {
	int x = 0;
		for (Chord chord : chords) {
			// Chords with long names get a button twice as wide, and x advances by the same width
			// so the buttons never overlap.
			int w = chord.isLongName()?smallButtonWidth*2 : smallButtonWidth;
			chordsToolbar.addShape(new ChordShape(chord, x, 0, w, smallButtonHeight, new DefaultShapeListener<Chord>() {

				public void onTap(Shape<Chord> shape) {
					setLastChord(shape.getObject());
					playLastBar();
				}
			}));
			x+=w;
		}
	}

	/**
	 * The chord buttons of every chord page.
	 */
	private List<Shape<?>> getChordShapes() {
		List<Shape<?>> chordShapes = new ArrayList<Shape<?>>();
		for (Shape<?> page : chordsRotator.getShapes()) {
			chordShapes.addAll(((ShapeContainer<?>) page).getShapes());
		}
		return chordShapes;
	}

	private void createNotesToolbar(ShapeContainer<?> parent) {
		notesToolbar = parent.addShape(new ToolBarShape("Notes", 0, 0));

		int x = 0;
		for (final Note note : Note.list) {
			notesToolbar.addShape(new NoteShape(note, x, 0, smallButtonWidth, smallButtonHeight, new DefaultShapeListener<Note>() {

				// A tap records the note and highlights chords for one wait interval. A second
				// quick tap plays the bar at once; otherwise the delayed runnable plays it when
				// the interval ends.
				public void onTap(Shape<Note> shape) {
					setLastNote(shape.getObject());

					// heighlight suggestions for a a small interval of time
					ChordSuggestor chordSuggestor = getObject().getChordSuggestor();
					Set<Chord> usedChords = chordSuggestor.usedChords(shape.getObject());
					// If the suggestor has used chords for this note, only those chords light up;
					// if it has none, every chord lights up.
					boolean someChordsFound = !usedChords.isEmpty();
					for (Shape<?> s : getChordShapes()) {
						if (s instanceof ChordShape) {
							if (someChordsFound) {
								if (usedChords.contains(s.getObject())) {
									s.setHighlighted(true);
								}
							}
							else {
								s.setHighlighted(true);
							}
						}
					}
					// After 1000 ms the highlights are cleared. The bar then plays only if no bar
					// was played in the meantime, nothing is being dragged, and the player is idle
					// or previewing a bar.
					requestDeleyedEvent(PLAY_NOTE_WAIT_INTERVAL, new Runnable() {
						public void run() {
							for (Shape<?> s : getChordShapes()) {
								if (s instanceof ChordShape) {
									s.setHighlighted(false);
								}
							}
							if (!lastBarPlayed && getScene().getDragContext().getDraggedShape() == null) {
								if (!getMidiPlayer().isPlaying() || (getMidiPlayer().isPlaying() && (playing == BAR_PLAYING))) {
									playLastBar();
								}
							}
						}
					});

					// Double-tap check. For example, a first tap at t=0 stores 0, and a second tap
					// at t=400 finds 400 < 1000 and plays at once, which also stops the delayed
					// runnable from playing again. When a part or song is playing, this block is
					// skipped entirely.
					if (!getMidiPlayer().isPlaying() || (getMidiPlayer().isPlaying() && (playing == BAR_PLAYING))) {
						lastBarPlayed = false;
						long currentTimeMillis = System.currentTimeMillis();
						if (currentTimeMillis - notePressedTimeStamp < PLAY_NOTE_WAIT_INTERVAL) {
							playLastBar();
						}
						notePressedTimeStamp = currentTimeMillis;
					}
				}
			}));
			x += smallButtonWidth;
		}
		// A silent-bar button follows the note buttons in the same row.
		notesToolbar.addShape(new SilentBarShape(null, x, 0, smallButtonWidth, smallButtonHeight, null));
		x += smallButtonWidth;
	}


	/**
	 * For example, a tempo of 120 shows as "120 BPM".
	 */
	public void updateTexts() {
		styleShape.setText(getObject().getStyle().getLabel());
		tempoShape.setText(getObject().getTempo()+" BPM");
	}

	/**
	 * Clears the bail-out flag, then plays from the marker of the visible view: the shown part in
	 * part mode, otherwise the whole song.
	 */
	public void play() {
		setAutoMarkerTrackingBailedOut(false);
		if (mode == MODE_PART) {
			playPart(getPartShape().getObject(), getPartShape().getMillis());
		}
		else {
			playSong(getSongShape().getMillis());
		}
	}

	/**
	 * The flag is set before playing so that a pending delayed runnable from a note tap does not
	 * play the bar a second time.
	 */
	private void playLastBar() {
		lastBarPlayed = true;
		Bar bar = new Bar(getLastChord(), getLastNote(), getLastVariation(), getObject().getSingleBarLength());
		playBar(bar);
	}
	
	/**
	 * Each call overwrites the same bar.mid in the external temp folder from a worker thread, then
	 * plays it once with no looping from 0 to its duration. A failure is logged and shown through
	 * showError.
	 */
	public synchronized void playBar(final Bar bar) {
		ThreadUtils.runInThread(new Runnable() {
			public void run() {
				File barMidiFile = new File(context.getExternalFilesDir("temp"), "bar.mid");
				try {
					final Song barSong = MidiUtils.writeBarMidiFile(getObject(), bar, getObject().getTempo(), barMidiFile);
					getMidiPlayer().play(barMidiFile, 0, barSong.getDurationMillis(), false, 1, new LocationListener() {

						public void onStop(boolean stopForRestart) {
							wakeLock.release();
							partShape.setHighlightedBarShape(null);
							playing = NONE_PLAYING;
						}

						public void onStart() {
							playing = BAR_PLAYING;
							wakeLock.acquire();
						}

						public void onLocation(long millis) {
						}
					});
				} catch (Exception e) {
					LogWrapper.log("SongEditorScene.playBar()", e);
					showError();
				}
			}
		});
	}

	/**
	 * When style checking is on and the repository file is newer than the last read, the style
	 * list is rebuilt and the song's style is reloaded by name. If that name is no longer found,
	 * the old style object is kept.
	 */
	private synchronized void playPart(final Part part, final int startMillis) {
		// check if any style changed
		if (Chorder.checkStylesOnPlay) {
			File repository = Initializer.getRepositoryFile();
			if (repository.exists() && repository.lastModified() > SceneContext.instance().styleRepository.getReadTime()) {
				LogWrapper.log("Rebuilding styles");
				SceneContext.instance().styleRepository.rebuildStyleList();
				// reload current style
				String styleName = getObject().getStyle().getName();
				Style newStyle = SceneContext.instance().styleRepository.getStyle(styleName);
				if (newStyle != null) {
					getObject().setStyle(newStyle);
				}
				stylesView.refreshStyles();
			}
		}
		final PartData partData = partDataTable.get(part);
		final long lastGeneratedTimeStamp = partData.getLastGeneratedTimeStamp();
		// The file is reused only if it was generated after both the part's last change and the
		// song's last change. For example, generated at 5000, part changed at 4000 and song
		// changed at 6000 gives 5000 > 6000, which is false, so the file is rewritten.
		final boolean regenerate = !((lastGeneratedTimeStamp > part.getDirtyManager().getLastChangeTimeStamp()) && (lastGeneratedTimeStamp > getObject().getDirtyManager().getLastChangeTimeStamp()));
		if (regenerate) {
			long currentTimeMillis = System.currentTimeMillis();
			// The time is stored on the calling thread before the file is written. Clearing the
			// song time stamp makes the next playSong rewrite song.mid as well.
			partData.setLastGeneratedTimeStamp(currentTimeMillis);
			lastGeneratedSongTimeStamp = 0;
		}
		ThreadUtils.runInThread(new Runnable() {
			public void run() {
				// Each part has its own file name, so a cached file for one part is never replayed
				// for another.
				File outputFile = new File(context.getExternalFilesDir("temp"), part.getName()+"_part.mid");
				// The same count of 5 is written into the file and passed to the looping player.
				int repeateCount = 5;

				MidiPlayer midiPlayer = getMidiPlayer();
				int endMillis = part.getDurationMillis();
				int marker = startMillis;
				// A marker exactly at the end restarts from 0 instead of playing nothing.
				if (marker == endMillis) {
					marker = 0;
				}
				partShape.setPlayerLocation(marker);
				try {
					if (regenerate) {
						MidiUtils.writePartMidiFile(getObject(), part, outputFile, repeateCount);
					}
					midiPlayer.play(outputFile, marker, endMillis, true, repeateCount, new LocationListener() {

						// When the stop is only for a restart, playing keeps its value, so the
						// state does not drop to idle between the two runs.
						public void onStop(boolean stopForRestart) {
							wakeLock.release();
							partShape.setHighlightedBarShape(null);
							if (!stopForRestart) {
								playing = NONE_PLAYING;
							}
						}

						public void onStart() {
							playing = PART_PLAYING;
							wakeLock.acquire();
						}


						public void onLocation(long millis) {
							partShape.setPlayerLocation((int)millis);
						}
					});
				} catch (Exception e) {
					LogWrapper.log("SongEditorScene.playPart()", e);
					showError();
				}
			}
		});
	}


	/**
	 * Unlike a part, the song is played once with no looping, and the file is rewritten whenever
	 * the stored time is not later than the song's last change.
	 */
	private synchronized void playSong(final int startMillis) {
		final boolean regenerate = lastGeneratedSongTimeStamp <= getObject().getDirtyManager().getLastChangeTimeStamp();
		if (regenerate) {
			lastGeneratedSongTimeStamp = 0;
		}
		ThreadUtils.runInThread(new Runnable() {
			public void run() {
				final int endMillis = getObject().getDurationMillis();
				int marker = startMillis;
				if (marker == endMillis) {
					marker = 0;
				}
				songShape.setPlayerLocation(marker);

				File outputFile = new File(context.getExternalFilesDir("temp"), "song.mid");
				try {
					if (regenerate) {
						MidiUtils.writeSongMidiFile(getObject(), outputFile);
					}
					MidiPlayer midiPlayer = getMidiPlayer();
					midiPlayer.play(outputFile, marker, endMillis, false, 1, new LocationListener() {

						public void onStop(boolean stopForRestart) {
							wakeLock.release();
							songShape.setHighlightePartInstanceShape(null);
							if (!stopForRestart) {
								playing = NONE_PLAYING;
							}
						}

						public void onStart() {
							playing = SONG_PLAYING;
							wakeLock.acquire();
						}


						public void onLocation(long millis) {
							songShape.setPlayerLocation((int)millis);
						}
					});
				} catch (Exception e) {
					LogWrapper.log("SongEditorScene.playSong()", e);
					showError();
				}
			}
		});
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Does nothing if the mode is unchanged, and any value other than MODE_SONG counts as part
	 * mode. Entering song mode highlights the first part instance, if there is one, then lays out
	 * and fades in the song view. Leaving it clears that highlight.
	 */
	public void setMode(int newMode) {
		if (mode != newMode) {
			if (newMode == MODE_SONG) {
				mode = MODE_SONG;
				transportText.setText("Transport Song");
				songCommandShape.setHighlighted(true);
				PartInstance partInstance = null;
				if (getObject().hasPartsInstances()) {
					partInstance = getObject().getPartInstance(0);
				}
				if (partInstance != null) {
					PartInstanceShape partInstanceShape = songShape.getShapeFor(partInstance, PartInstanceShape.class);
					songShape.setHighlightePartInstanceShape(partInstanceShape);
				}

				songShape.repositionShapes(false,  true);

				partShape.setHidden(true);
				songShape.setHidden(false);
				songShape.animateFadeInAlpha(0);
			}
			else {
				transportText.setText("Transport Part");
				songCommandShape.setHighlighted(false);
				mode = MODE_PART;
				songShape.setHighlightePartInstanceShape(null);

				partShape.setHidden(false);
				songShape.setHidden(true);
			}
		}
	}

	/**
	 * Restarts only a part or song that is playing, from 0 when restart is true, otherwise from
	 * the view's marker. A marker at or past the end also restarts from 0; for example, a part of
	 * 8000 ms with the marker at 8000 plays from 0. Bar previews and idle are left alone.
	 */
	public synchronized void onMusicChanged(boolean restart) {
		if (playing != NONE_PLAYING) {
			if (playing == PART_PLAYING) {
				int millis = restart ? 0 : partShape.getMillis();
				if (millis < getPartShape().getObject().getDurationMillis()) {
					playPart(partShape.getObject(), millis);
				}
				else {
					playPart(partShape.getObject(), 0);
				}

			}
			else if (playing == SONG_PLAYING) {
				int millis = restart ? 0 : songShape.getMillis();
				if (millis < getObject().getDurationMillis()) {
					playSong(millis);
				}
				else {
					playSong(0);
				}
			}
		}
	}

	/**
	 * In song mode the bar's offset within its part is added to the start of the highlighted part
	 * instance. For example, a bar at 2000 in an instance starting at 16000 gives 18000. This
	 * relies on songShape having a highlighted part instance.
	 */
	public void onBarShapeSelected(BarShape barShape) {
		partShape.select(barShape);
		if (mode == MODE_PART) {
			int startMillis = barShape.getObject().getStartMillisRelativeToPart();
			if (getMidiPlayer().isPlaying()) {
				playPart(barShape.getObject().getPart(), startMillis);
			}
			else {
				partShape.setPlayerLocation(startMillis);
			}
		}
		else if (mode == MODE_SONG) {
			int startMillis = barShape.getObject().getStartMillisRelativeToPart();
			startMillis += getObject().getStartMillis(songShape.getHighlightePartInstanceShape().getObject());
			if (getMidiPlayer().isPlaying()) {
				playSong(startMillis);
			}
			else {
				songShape.setPlayerLocation(startMillis);
			}			
		}
	}

	/**
	 * Stops the player before loading the new part so the old part does not keep sounding. If it
	 * was playing, the new part then plays from 0.
	 */
	public void onPartSelected(Part part) {
		boolean isPlaying = getMidiPlayer().isPlaying();
		if (isPlaying) {
			getMidiPlayer().stop();
		}
		partShape.loadPart(part, false);
		setMode(MODE_PART);
		if (isPlaying) {
			playPart(part, 0);
		}
		else {
			partShape.setPlayerLocation(0);
		}
	}

	/**
	 * Selects the instance, then either restarts the song at the instance's start time or just
	 * moves the marker there, depending on whether the player was running.
	 */
	public void onPartInstanceShapeSelected(PartInstanceShape partInstanceShape) {
		songShape.select(partInstanceShape);

		boolean isPlaying = getMidiPlayer().isPlaying();
		if (isPlaying) {
			getMidiPlayer().stop();
		}

		int startMillis = getObject().getStartMillis(partInstanceShape.getObject());
		if (isPlaying) {
			playSong(startMillis);
		}
		else {
			songShape.setPlayerLocation(startMillis);
		}
	}

	public PartShape getPartShape() {
		return partShape;
	}

	public SongShape getSongShape() {
		return songShape;
	}

	public PartsShape getPartsShape() {
		return partsShape;
	}

	private PartsShape partsShape;
    
	/**
	 * The padding is used as the spacing inside the containers and in the layout heights.
	 */
	private int padding = 5;
	private PowerManager.WakeLock wakeLock;
	private Map<Part,PartData> partDataTable;
	private int smallButtonWidth;

	private int smallButtonHeight;

	private int bigButtonWidth;

	private int bigButtonHeight;

	public void openDialog() {
		stylesView.show();
	}

	public void openTempoDialog() {
		tempoView.show();
	}

	/**
	 * Re-lays out the whole scene so the part row shows the new part.
	 */
	public void addPart(Part part) {
		getObject().addPart(part );
		repositionShapes(false, true);
	}

	/**
	 * The song returns the part instances it removed along with the part; their shapes are taken
	 * out of the song view, and any instance without a shape is skipped. Both views are then laid
	 * out again.
	 */
	public void removePart(Part part) {
		List<PartInstance> removedPartInstnaces = getObject().removePart(part);
		for (PartInstance partInstance : removedPartInstnaces) {
			PartInstanceShape partInstanceShape = getShapeFor(partInstance, PartInstanceShape.class);
			if (partInstanceShape != null) {
				songShape.removeShape(partInstanceShape);
			}
		}
		songShape.repositionShapes(true,true);
		repositionShapes(false, true);
	}

	/**
	 * Each instrument button is looked up by the track's index, which relies on the toolbar adding
	 * one button per TrackDefinition.list entry in index order. The light is on only when the
	 * track is both enabled and unmuted. The label is "N/A" when the style has no instrument for
	 * the track, and "Inst" when the program has no patch description.
	 */
	public void onSongSettingChanged() {
		updateTexts();
		Song song = getObject();
		Style style = song.getStyle();

		chorusKnob.setProgress(style.getChorus(), false);
		volumeKnob.setProgress(style.getVolume(), false);
		reverbKnob.setProgress(style.getReverb(), false);

		for (TrackDefinition trackDefinition : TrackDefinition.list) {
			int trackIndex = trackDefinition.getTrackIndex();
			Shape<?> shape =  instrumentsToolbarShape.getShapes().get(trackIndex);
			boolean enabled = style.isEnabled(trackDefinition);
			boolean unmuted = song.isUnmuted(trackDefinition);
			shape.setDrawLight(enabled);
			shape.setDisabled(!enabled);
			shape.setLightOn(enabled && unmuted);
			InstumentShape instumentShape = (InstumentShape)shape;
			Patch instrument = style.getInstrument(trackDefinition);
			if (instrument == null) {
				instumentShape.setText("N/A");
			}
			else {
				PatchDescription patchDescription = SceneContext.instance().patchRepository.getPatchDescription(instrument.getProgram());
				if (patchDescription != null) {
					instumentShape.setText(patchDescription.getShortName());
				}
				else {
					instumentShape.setText("Inst");
				}
			}
		}

		partShape.repositionShapes(true, true);

		songShape.repositionShapes(true, true);
		invalidate();
	}
	
    /**
     * The part index comes from indexOf, which gives -1 when the shown part is not in the song's
     * part list; readState then skips loading a part.
     */
    @Override
    public void writeState(AbstractProject project) {
    	super.writeState(project);
    	ChorderProject chorderProject = (ChorderProject)project;
    	chorderProject.setMode(getMode());
    	Part part = partShape.getObject();
    	chorderProject.setPartIndex(getObject().getParts().indexOf(part));
    	chorderProject.setExpandedPartInstances(expandedPartInstances);
    	chorderProject.setExpandedPartInstancesZoom(expandedPartInstancesZoom);
    	chorderProject.setExpandedParts(expandedParts);
    }

    /**
     * The part is loaded before setMode so that part mode shows it. Each expand or zoom setter
     * repositions a view, so this must run after buildShapes.
     */
    @Override
    public void readState(AbstractProject project) {
    	super.readState(project);
    	ChorderProject chorderProject = (ChorderProject)project;
    	int partIndex = chorderProject.getPartIndex();
    	if (partIndex != -1) {
    		Part part = getObject().getParts().get(partIndex);
    		partShape.loadPart(part, false);
    	}
    	setMode(chorderProject.getMode());
    	setExpandedPartInstances(chorderProject.isExpandedPartInstances());
    	setExpandedParts(chorderProject.isExpandedParts());
    	setExpandedPartInstancesZoom(chorderProject.getExpandedPartInstancesZoom());
    }

	/**
	 * The playback methods call this from worker threads, so the dialog is posted to the UI
	 * thread.
	 */
	private void showError() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogHelper.showError(context, "An error occured, please contact support for help.", false);
			}
		});
	}

	/**
	 * If the player is running, the song restarts from its beginning; otherwise only the marker
	 * moves to 0.
	 */
	private void onSongModeSelected() {
		setMode(MODE_SONG);
		if (getMidiPlayer().isPlaying()) {
			playSong(0);
		}
		else {
			songShape.setPlayerLocation(0);	
		}
	}


	public Map<Part,PartData> getPartDataTable() {
		return partDataTable;
	}

	public Chord getLastChord() {
		return lastChord;
	}

	public Note getLastNote() {
		return lastNote;
	}

	public Variation getLastVariation() {
		return lastVariation;
	}

	public Chord getDefaultChord() {
		return Chord.maj;
	}

	public Note getDefaultNote() {
		return lastNote;
	}

	public Variation getDefaultVariation() {
		return lastVariation;
	}

	public void setLastChord(Chord lastChord) {
		this.lastChord = lastChord;
	}
	public void setLastNote(Note lastNote) {
		this.lastNote = lastNote;
	}
	public void setLastVariation(Variation lastVariation) {
		this.lastVariation = lastVariation;
	}
	public final StylesView getStylesView() {
		return stylesView;
	}

	public final ExportManager getExportManager() {
		return exportManager;
	}

	public final boolean isAutoMarkerTrackingBailedOut() {
		return autoMarkerTrackingBailedOut;
	}

	public final void setAutoMarkerTrackingBailedOut(boolean autoMarkerTrackingBailedOut) {
		this.autoMarkerTrackingBailedOut = autoMarkerTrackingBailedOut;
	}

	public final boolean isExpandedPartInstances() {
		return expandedPartInstances;
	}

	/**
	 * The expand and zoom setters lay out their view at once, so they require buildShapes to have
	 * run.
	 */
	public final void setExpandedPartInstances(boolean expandedPartInstances) {
		this.expandedPartInstances = expandedPartInstances;
		songShape.repositionShapes(true, true);
	}
	public final float getExpandedPartInstancesZoom() {
		return expandedPartInstancesZoom;
	}

	public final void setExpandedPartInstancesZoom(float expandedPartInstancesZoom) {
		this.expandedPartInstancesZoom = expandedPartInstancesZoom;
		songShape.repositionShapes(true, true);
	}

	public final boolean isExpandedParts() {
		return expandedParts;
	}

	public final void setExpandedParts(boolean expandedParts) {
		this.expandedParts = expandedParts;
		partShape.repositionShapes(true, true);
	}


	/**
	 * All playback and knob changes go through the single player held by SceneContext.
	 */
	public MidiPlayer getMidiPlayer() {
		return SceneContext.instance().getMidiPlayer();
	}
    
    /**
     * If either dialog is showing, both are hidden and the press is consumed by returning true;
     * otherwise false leaves the press to the caller.
     */
    @Override
    public boolean onBackButtonPressed() {
    	if (stylesView.isShown() || tempoView.isShown()) {
    		stylesView.hide();
    		tempoView.hide();
    		return true;
    	}
    	return false;
    }


}
