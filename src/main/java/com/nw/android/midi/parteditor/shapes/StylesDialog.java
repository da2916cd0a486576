/*
 * Builds a "Song Settings" alert dialog that lists every style from the shared style repository
 * and applies a tapped style to the song held by the song editor scene. The constructor builds the
 * dialog once. show opens it and scrolls the list to the song's current style, and refreshStyles
 * rebuilds the rows from the repository. Selecting a row replaces the song's style, re-enables its
 * parts and notifies the scene, while Done only dismisses the dialog and reports the settings
 * change.
 */
package com.nw.android.midi.parteditor.shapes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nw.android.commons.LogWrapper;
import com.nw.android.commons.Utils;
import com.nw.easyband.R;
import com.nw.midi.Song;
import com.nw.midi.Style;

import java.util.ArrayList;

public class StylesDialog  {

	/**
	 * Guard read by the item-click listener: while it is true, clicks are not applied to the song.
	 * create and show raise it for their duration and clear it at the end.
	 */
	private boolean ignoreEvents = false;

	/**
	 * Not assigned anywhere in this class, so refreshStyles and show depend on the wireViews call
	 * in create having filled it from the inflated layout.
	 */
	public ListView styleList;

	private AlertDialog alert;

	private final Activity activity;

	private final SongEditorScene songEditorScene;

	public StylesDialog(Activity activity, SongEditorScene songEditorScene) {
		this.activity = activity;
		this.songEditorScene = songEditorScene;
		create();
	}

	public void create() {
		ignoreEvents = true;
		LogWrapper.log("StylesDialog.create");

		// create the styles dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Song Settings");

		Class<R.id> r = R.id.class;

		// get the Layout's Inflater
		LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.styles_dialog, null);
		// Must run before refreshStyles, which dereferences styleList.
		Utils.wireViews(r, this, "", layout);

		// inject layout with inflater
		builder.setView(layout);

		alert = builder.create();

		refreshStyles();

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
		alert.show();

		Song song = songEditorScene.getObject();
		Style songStyle = song.getStyle();

		// The repository list order is the same order refreshStyles used for the rows, so this
		// index is the row to scroll to; a style that is not in the list yields -1.
		int styleIndex = SceneContext.instance().styleRepository.getStyleList().indexOf(songStyle);

		styleList.smoothScrollToPosition(styleIndex);

		ignoreEvents = false;
	}

	public void refreshStyles() {
		// Labels are added in repository order, so row N corresponds to element N of
		// getStyleList(). Call this again whenever the repository list changes, or click positions
		// will point at other styles.
		ArrayList<String> styles = new ArrayList<String>();
		for (Style style : SceneContext.instance().styleRepository.getStyleList()) {
			String lable = style.getLabel();
			styles.add(lable);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, styles);
		styleList.setAdapter(adapter);

		styleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!ignoreEvents) {
					Style selectedStyle = SceneContext.instance().styleRepository.getStyleList().get(position);
					songEditorScene.getObject().setStyle(SceneContext.instance().styleRepository.getStyle(selectedStyle.getName()));
					songEditorScene.getObject().setAllEnabled(true);
					// The settings change is reported before the music change, which is passed
					// false here.
					songEditorScene.onSongSettingChanged();
					songEditorScene.onMusicChanged(false);
				}
			}
		});

	}
}
