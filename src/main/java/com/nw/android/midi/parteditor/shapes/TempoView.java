/*
 * Controls a tempo panel already present in the activity's window: a wheel picker of 60 to 600 bpm
 * shown over a glass view and closed by a button. Unlike the dialog form, each selection change
 * reports both a settings change and a music change immediately, and hide only hides the views.
 * show fades the panel in over 200 ms and preselects the song's tempo, and isShown reads the
 * panel's visibility.
 */
package com.nw.android.midi.parteditor.shapes;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import com.nw.android.commons.LogWrapper;
import com.nw.android.commons.Utils;
import com.nw.android.ui.OnWheelPickerSelectionChanged;
import com.nw.android.ui.WheelPickerView;
import com.nw.easyband.R;
import com.nw.midi.Song;

import java.util.ArrayList;

public class TempoView  {

	private boolean ignoreEvents = false;

	public WheelPickerView metronomeTempo;
	public Button closeTempo;

	public View tempoView;
	public View glass;

	private final Activity activity;

	private final SongEditorScene songEditorScene;

	public TempoView(Activity activity, SongEditorScene songEditorScene) {
		this.activity = activity;
		this.songEditorScene = songEditorScene;
		create();
	}

	public void create() {
		ignoreEvents = true;
		LogWrapper.log("TempoView.create");

		Class<R.id> r = R.id.class;

		// Fields are filled from the window's decor view, so the panel, glass and button must be
		// in the activity's layout before construction.
		Utils.wireViews(r, this, "", activity.getWindow().getDecorView());

		closeTempo.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	

		ArrayList<String> tempos = new ArrayList<String>();
		for (int tempoIndex = 60; tempoIndex <= 600; tempoIndex++) {
			// Labels carry " bpm", but the value written back comes from the index, not the label:
			// index i means tempo i + 60.
			String lable = tempoIndex + " bpm";
			tempos.add(lable);
		}
		metronomeTempo.setItems(R.layout.tempo, tempos, R.id.text1);
		metronomeTempo.setOnWheelPickerSelectionChanged(new OnWheelPickerSelectionChanged() {
			@Override
			public void onSelectionChanged(WheelPickerView pickerView) {
				if (!ignoreEvents) {
					songEditorScene.getObject().setTempo(pickerView.getSelectedIndex() + 60);
					songEditorScene.onSongSettingChanged();
					songEditorScene.onMusicChanged(true);
				}
			}
		});

		ignoreEvents = false;
	}

	public void show() {
		// Raised while preselecting the tempo so that a selection callback triggered by
		// setSelectedIndex does not rewrite the song and notify the scene.
		ignoreEvents = true;
		
		// The glass view is shown together with the panel and hidden with it in hide.
		glass.setVisibility(View.VISIBLE);
		tempoView.setVisibility(View.VISIBLE);
		
	      AlphaAnimation alph = new AlphaAnimation(0F, 1F); 
	      alph.setDuration(200); 
	      tempoView.setAnimation(alph); 

		Song song = songEditorScene.getObject();
		metronomeTempo.setSelectedIndex(song.getTempo() - 60);

		ignoreEvents = false;
	}

	protected void hide() {
		glass.setVisibility(View.GONE);
		tempoView.setVisibility(View.GONE);
		
	}

	public boolean isShown() {
		return tempoView.getVisibility()==View.VISIBLE;
	}
}
