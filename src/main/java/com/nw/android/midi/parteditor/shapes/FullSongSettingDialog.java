/*
 * Builds a song settings dialog once and reuses it. The dialog has a toggle and a knob for each
 * track's mute state and volume, a wheel of styles and a tempo wheel. Every widget change is
 * written straight into the scene's song and followed by onMusicChanged, which gets true for tempo
 * and false for the rest. The shared ignoreEvents flag is raised whenever the code itself loads
 * values into widgets, because setChecked and setProgress fire the same listeners as user input.
 * Without it, loading would write the shown values back into the song. create, which the
 * constructor calls, must run before show or refreshStyles.
 */
package com.nw.android.midi.parteditor.shapes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.nw.android.commons.LogWrapper;
import com.nw.android.commons.Utils;
import com.nw.android.ui.Knob;
import com.nw.android.ui.OnWheelPickerSelectionChanged;
import com.nw.android.ui.WheelPickerView;
import com.nw.easyband.R;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.domain.TrackDefinition;

import java.util.ArrayList;

public class FullSongSettingDialog {
    private final Activity activity;
    private final SongEditorScene songEditorScene;
    private AlertDialog alert;
    /**
     * True while widgets are filled by code; every listener does nothing while it is set.
     */
    private boolean ignoreEvents = false;

    public FullSongSettingDialog(Activity activity, SongEditorScene songEditorScene) {
        this.activity = activity;
        this.songEditorScene = songEditorScene;
        create();
    }

    public void create() {
        ignoreEvents = true;
        LogWrapper.log("FullSongSettingDialog.create");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("Song Settings");

        final Class<?> clazz = R.id.class;

        LayoutInflater inflater = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate and set the layout for the dialog
        View view = inflater.inflate(R.layout.song_settings, null);


        // The public widget fields declared below are assigned nowhere else in this class, so
        // everything after this call depends on it having filled them from the inflated view.
        Utils.wireViews(clazz, this, "", view);

        // Each array slot is a track index, and the seven fixed assignments require
        // TrackDefinition.list to hold seven tracks with indices 0 to 6; any other index would
        // reach an empty slot or overrun the array in the loop below.
        instrumentsCheckBoxes = new ToggleButton[TrackDefinition.list.size()];
        instrumentsCheckBoxes[0] = inst1CheckBox;
        instrumentsCheckBoxes[1] = inst2CheckBox;
        instrumentsCheckBoxes[2] = inst3CheckBox;
        instrumentsCheckBoxes[3] = inst4CheckBox;
        instrumentsCheckBoxes[4] = inst5CheckBox;
        instrumentsCheckBoxes[5] = bassCheckBox;
        instrumentsCheckBoxes[6] = drumsCheckBox;

        instrumentsVolumes = new Knob[TrackDefinition.list.size()];
        instrumentsVolumes[0] = inst1Knob;
        instrumentsVolumes[1] = inst2Knob;
        instrumentsVolumes[2] = inst3Knob;
        instrumentsVolumes[3] = inst4Knob;
        instrumentsVolumes[4] = inst5Knob;
        instrumentsVolumes[5] = bassKnob;
        instrumentsVolumes[6] = drumsKnob;

        for (final TrackDefinition trackDefinition : TrackDefinition.list) {
            int index = trackDefinition.getTrackIndex();
            // The tag carries the track index into the shared listener, which looks the track up
            // again by list position, so a track's position in TrackDefinition.list is expected to
            // equal its track index.
            instrumentsVolumes[index].setTag(index);
            instrumentsCheckBoxes[index].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!ignoreEvents) {
                        Integer index = (Integer) buttonView.getTag();
                        // Checked means unmuted.
                        songEditorScene.getObject().setUnmuted(TrackDefinition.list.get(index), isChecked);
                        songEditorScene.onMusicChanged(false);
                    }
                }
            });
            instrumentsCheckBoxes[index].setTag(index);
            instrumentsVolumes[index].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekbar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekbar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    if (!ignoreEvents) {
                        Integer index = (Integer) seekbar.getTag();
                        // Knob progress is divided by 100, so progress 75 stores a volume of 0.75.
                        songEditorScene.getObject().setVolume(TrackDefinition.list.get(index), fromKnobToVolume(progress));
                        songEditorScene.onMusicChanged(false);
                    }
                }
            });
        }
        builder.setView(view);

        alert = builder.create();


        // Labels keep the repository's order, so wheel index i corresponds to
        // getStyleList().get(i).
        ArrayList<String> data = new ArrayList<String>();
        for (Style style : SceneContext.instance().styleRepository.getStyleList()) {
            String label = style.getLabel();
            data.add(label);
        }
        style.setItems(R.layout.style_entry, data, R.id.text1);
        style.setOnWheelPickerSelectionChanged(new OnWheelPickerSelectionChanged() {
            @Override
            public void onSelectionChanged(WheelPickerView view) {
                if (!ignoreEvents) {
                    // The selected row is mapped back to its list entry, and the style is then
                    // fetched from the repository by that entry's name.
                    Style style = SceneContext.instance().styleRepository.getStyle(SceneContext.instance().styleRepository.getStyleList().get(view.getSelectedIndex()).getName());
                    songEditorScene.getObject().setStyle(style);
                    // A new style first re-enables every track in the song; resetEnables then
                    // shows which tracks the style actually allows.
                    songEditorScene.getObject().setAllEnabled(true);
                    // Loading the new values into the widgets must not be taken as user edits.
                    ignoreEvents = true;
                    resetEnables(songEditorScene.getObject());
                    ignoreEvents = false;
                    songEditorScene.onSongSettingChanged();
                    songEditorScene.onMusicChanged(false);
                }
            }
        });

        data = new ArrayList<String>();
        // This gives 541 entries from 60 to 600 inclusive, so the wheel index is tempo minus 60.
        for (int i=60;i<=600;i++){
            String label = "" + i;
            data.add(label);
        }
        metronomeTempo.setItems(R.layout.tempo, data, R.id.text1);
        metronomeTempo.setOnWheelPickerSelectionChanged(new OnWheelPickerSelectionChanged() {
            @Override
            public void onSelectionChanged(WheelPickerView view) {
                if (!ignoreEvents) {
                    // For example, index 60 sets tempo 120; this is the inverse of the mapping
                    // that show uses.
                    songEditorScene.getObject().setTempo(60+view.getSelectedIndex());
                    songEditorScene.onMusicChanged(true);
                }
            }
        });

        alert.setButton(AlertDialog.BUTTON_POSITIVE,"Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closing with Done notifies the scene of a settings change even if nothing was
                // edited.
                songEditorScene.onSongSettingChanged();
            }
        });

        alert.setOwnerActivity(activity);

        ignoreEvents = false;
    }

    public void show(){
        // Everything up to alert.show() loads song values into widgets and must not reach the song
        // through the listeners.
        ignoreEvents = true;

        Song song = songEditorScene.getObject();

        Style songStyle = song.getStyle();
        // Finds the song's style by its position in the repository list, matching the order the
        // wheel was filled in.
        style.setSelectedIndex(SceneContext.instance().styleRepository.getStyleList().indexOf(songStyle));
        // For example, a tempo of 120 selects index 60.
        metronomeTempo.setSelectedIndex(song.getTempo()-60);
        // All toggles and knobs show the current song's settings.
        resetEnables(song);
        drumsKnob.setProgress(fromVolumeToKnob(song.getVolume(TrackDefinition.drums)));
        alert.show();

        ignoreEvents = false;
    }

    private void resetEnables(Song song){
        // A toggle is checked only when the song unmutes the track and the style enables it, and a
        // track the style disables gets both its toggle and its knob disabled, whatever the song
        // says.
        Style songStyle = song.getStyle();
        for (TrackDefinition trackDefinition : TrackDefinition.list) {
            instrumentsCheckBoxes[trackDefinition.getTrackIndex()].setChecked(song.isUnmuted(trackDefinition) && songStyle.isEnabled(trackDefinition));
            instrumentsCheckBoxes[trackDefinition.getTrackIndex()].setEnabled(songStyle.isEnabled(trackDefinition));
        }
        for (TrackDefinition trackDefinition : TrackDefinition.list) {
            instrumentsVolumes[trackDefinition.getTrackIndex()].setProgress(fromVolumeToKnob(song.getVolume(trackDefinition)));
            instrumentsVolumes[trackDefinition.getTrackIndex()].setEnabled(songStyle.isEnabled(trackDefinition));
        }
    }

    /**
     * The cast truncates: 0.755 becomes 75, and converting back gives 0.75, so a value can lose
     * precision in a round trip.
     */
    public static int fromVolumeToKnob(float volume){ return (int) (volume * 100); }
    public static float fromKnobToVolume(int k){ return k / 100f; }

    /**
     * Both arrays are indexed by track index and filled in create.
     */
    private ToggleButton[] instrumentsCheckBoxes;
    private Knob[] instrumentsVolumes;

    public ToggleButton bassCheckBox;
    public ToggleButton drumsCheckBox;
    public Knob drumsKnob ;
    public Knob bassKnob ;
    public ToggleButton inst1CheckBox ;
    public Knob inst1Knob ;
    public ToggleButton inst2CheckBox ;
    public Knob inst2Knob ;
    public ToggleButton inst3CheckBox ;
    public Knob inst3Knob ;
    public ToggleButton inst4CheckBox ;
    public Knob inst4Knob ;
    public ToggleButton inst5CheckBox ;
    public Knob inst5Knob ;
    public WheelPickerView style;
    public WheelPickerView metronomeTempo;

    /**
     * Rebuilds the wheel from the repository's current list and attaches the same listener as
     * create; no index is selected here, since show selects the song's style the next time the
     * dialog opens.
     */
    public void refreshStyles() {
        ArrayList<String> data = new ArrayList<String>();
        for (Style style : SceneContext.instance().styleRepository.getStyleList()) {
            String label = style.getLabel();
            data.add(label);
        }
        style.setItems(R.layout.style_entry, data, R.id.text1);
        style.setOnWheelPickerSelectionChanged(new OnWheelPickerSelectionChanged() {
            @Override
            public void onSelectionChanged(WheelPickerView view) {
                if (!ignoreEvents) {
                    Style style = SceneContext.instance().styleRepository.getStyle(SceneContext.instance().styleRepository.getStyleList().get(view.getSelectedIndex()).getName());
                    songEditorScene.getObject().setStyle(style);
                    songEditorScene.getObject().setAllEnabled(true);
                    // Loading the new values into the widgets must not be taken as user edits.
                    ignoreEvents = true;
                    resetEnables(songEditorScene.getObject());
                    ignoreEvents = false;
                    songEditorScene.onSongSettingChanged();
                    songEditorScene.onMusicChanged(false);
                }
            }
        });

    }
}
