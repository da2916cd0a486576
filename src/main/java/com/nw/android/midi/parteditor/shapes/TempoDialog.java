/*
 * Shows an alert dialog with a wheel picker of tempos from 60 to 600 and writes the picked value
 * into the scene's song. The picker index maps to the tempo as index = tempo − 60, both when show
 * preselects the song's tempo and when a selection change is written back. Each change is applied
 * at once with a music-changed notice, and the Done button dismisses the dialog and then reports
 * the settings change.
 */
package com.nw.android.midi.parteditor.shapes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.nw.android.commons.LogWrapper;
import com.nw.android.commons.Utils;
import com.nw.android.ui.OnWheelPickerSelectionChanged;
import com.nw.android.ui.WheelPickerView;
import com.nw.easyband.R;
import com.nw.midi.Song;

import java.util.ArrayList;

public class TempoDialog  {

	/**
	 * Raised during create and show so that any selection callback fired while the code itself
	 * sets up the picker is not written back to the song.
	 */
	private boolean ignoreEvents = false;

	public WheelPickerView metronomeTempo;

	private AlertDialog alert;

	private final Activity activity;

	private final SongEditorScene songEditorScene;

	public TempoDialog(Activity activity, SongEditorScene songEditorScene) {
		this.activity = activity;
		this.songEditorScene = songEditorScene;
		create();
	}

	public void create() {
		ignoreEvents = true;
		LogWrapper.log("TempoDialog.create");

		// create the tempo dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Tempo");

		Class<R.id> r = R.id.class;

		// get the Layout's Inflater
		LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.tempo_dialog, null);
		Utils.wireViews(r, this, "", layout);

		// inject layout with inflater
		builder.setView(layout);

		alert = builder.create();

		ArrayList<String> tempos = new ArrayList<String>();
		// Builds 541 entries: index 0 is "60" and index 540 is "600".
		for (int tempoIndex = 60; tempoIndex <= 600; tempoIndex++) {
			String lable = "" + tempoIndex;
			tempos.add(lable);
		}
		metronomeTempo.setItems(R.layout.tempo, tempos, R.id.text1);
		metronomeTempo.setOnWheelPickerSelectionChanged(new OnWheelPickerSelectionChanged() {
			@Override
			public void onSelectionChanged(WheelPickerView pickerView) {
				if (!ignoreEvents) {
					// Index to tempo: index 60 gives 120.
					songEditorScene.getObject().setTempo(pickerView.getSelectedIndex() + 60);
					songEditorScene.onMusicChanged(true);
				}
			}
		});

		alert.setButton(AlertDialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				songEditorScene.onSongSettingChanged();
			}
		});

		alert.setOwnerActivity(activity);

		ignoreEvents = false;
	}

	public void show() {
		ignoreEvents = true;

		Song song = songEditorScene.getObject();
		// Inverse of the listener's mapping, e.g. tempo 120 selects index 60; it assumes the
		// song's tempo lies between 60 and 600.
		metronomeTempo.setSelectedIndex(song.getTempo() - 60);

		alert.show();

		ignoreEvents = false;
	}
}
