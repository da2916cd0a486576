/*
 * Builds an alert dialog that lets the user choose the song's style from a wheel picker, which is
 * filled with the label of each style in the shared style repository. Choosing an entry maps the
 * picked index back through the repository list and applies that style to the song held by the
 * song editor scene. It then enables all on the song and tells the scene that both the settings
 * and the music changed. The ignoreEvents flag is raised while the picker is filled or preset by
 * code, so those changes are not taken as user choices.
 */
package com.nw.android.midi.parteditor.shapes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.nw.midi.Style;

import java.util.ArrayList;

public class SongSettingDialog {
	private final Activity activity;
	private final SongEditorScene songEditorScene;

	public WheelPickerView style;
	private AlertDialog alert;

	public SongSettingDialog(Activity activity, SongEditorScene songEditorScene) {
		this.activity = activity;
		this.songEditorScene = songEditorScene;
		create();
	}

	private boolean ignoreEvents = false;

	public void create() {
		ignoreEvents = true;

		Class<?> r = R.id.class;
		LogWrapper.log("SongSettingDialog.create");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle("Song Settings");

		LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.song_settings, null);

		// The style field is used right after this call with no assignment in between, so this
		// call is what gives the picker field its view from the inflated layout.
		Utils.wireViews(r, this, "", layout);

		builder.setView(layout);

		alert = builder.create();

		// get the styles as strings into an array list
		ArrayList<String> styles = new ArrayList<String>();
		// Labels are added in repository list order, and the listener maps the selected index back
		// through the same list, so both must see the list in the same order.
		for (Style style : SceneContext.instance().styleRepository.getStyleList()) {
			String lable = style.getLabel();
			styles.add(lable);
		}
		style.setItems(R.layout.style_entry, styles, R.id.text1);
		style.setOnWheelPickerSelectionChanged(new OnWheelPickerSelectionChanged() {
			@Override
			public void onSelectionChanged(WheelPickerView view) {
				if (!ignoreEvents) {
					// The picked index is valid only while the repository list matches the items
					// last given to the picker, which is why refreshStyles rebuilds the items and
					// the listener together.
					Style style = SceneContext.instance().styleRepository.getStyle(SceneContext.instance().styleRepository.getStyleList().get(view.getSelectedIndex()).getName());
					songEditorScene.getObject().setStyle(style);
					songEditorScene.getObject().setAllEnabled(true);
					songEditorScene.onSongSettingChanged();
					songEditorScene.onMusicChanged(false);
				}
			}
		});

		// Done dismisses the dialog and sends the scene one more settings-changed notice, even if
		// no style was picked.
		alert.setButton(Dialog.BUTTON_POSITIVE, "Done", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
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
		Style songStyle = song.getStyle();
		// indexOf matches by equals, so the wheel lands on the entry whose style equals the song's
		// current style; ignoreEvents keeps this preset from re-applying the style.
		style.setSelectedIndex(SceneContext.instance().styleRepository.getStyleList().indexOf(songStyle));
		alert.show();
		ignoreEvents = false;
	}

	/**
	 * Rebuilds the picker items from the current repository list and installs a listener that
	 * behaves like the one in create; ignoreEvents is not raised here.
	 */
	public void refreshStyles() {
		// get the styles as strings into an array list
		ArrayList<String> styles = new ArrayList<String>();
		for (Style style : SceneContext.instance().styleRepository.getStyleList()) {
			String lable = style.getLabel();
			styles.add(lable);
		}
		style.setItems(R.layout.style_entry, styles, R.id.text1);
		style.setOnWheelPickerSelectionChanged(new OnWheelPickerSelectionChanged() {
			@Override
			public void onSelectionChanged(WheelPickerView view) {
				if (!ignoreEvents) {
					Style style = SceneContext.instance().styleRepository.getStyle(SceneContext.instance().styleRepository.getStyleList().get(view.getSelectedIndex()).getName());
					songEditorScene.getObject().setStyle(style);
					songEditorScene.getObject().setAllEnabled(true);
					songEditorScene.onSongSettingChanged();
					songEditorScene.onMusicChanged(false);
				}
			}
		});
	}
}
