/*
 * Drives a sliding drawer that is already part of the activity's window, listing the repository
 * styles through a StyleListAdapter and switching the song's style on tap. create fills the view
 * fields from the decor view, hides moreStyles for licensed installs, hooks the close button and
 * fills the list. show opens the drawer and scrolls to the song's current style, hide reports the
 * settings change and closes it, and isShown reflects whether the drawer is open.
 */
package com.nw.android.midi.parteditor.shapes;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.nw.android.commons.LogWrapper;
import com.nw.android.commons.Utils;
import com.nw.easyband.Launchers;
import com.nw.easyband.R;
import com.nw.midi.Song;
import com.nw.midi.Style;

public class StylesView  {

	public Button close;
	public
	View moreStyles;
	
	public ListView styleList;
	public SlidingDrawer stylesView;

	private final Activity activity;

	private final SongEditorScene songEditorScene;

	public StylesView(Activity activity, SongEditorScene songEditorScene) {
		this.activity = activity;
		this.songEditorScene = songEditorScene;
		create();
	}

	public void create() {
		LogWrapper.log("StylesView.create");

		Class<R.id> r = R.id.class;

		// Views are looked up in the whole window rather than in an inflated layout, so the drawer
		// and its children must already be in the activity's content before this object is
		// constructed.
		Utils.wireViews(r, this, "", activity.getWindow().getDecorView());
		
		if ( Launchers.isLicensed(activity)) {
			moreStyles.setVisibility(View.GONE);
		}
		
		close.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		refreshStyles();
	}

	/**
	 * The close button calls this; the settings change is reported before the drawer's close
	 * animation starts.
	 */
	protected void hide() {
		songEditorScene.onSongSettingChanged();
		stylesView.animateClose();
	}

	public void show() {
		stylesView.animateOpen();

		Song song = songEditorScene.getObject();
		Style songStyle = song.getStyle();

		int styleIndex = SceneContext.instance().styleRepository.getStyleList().indexOf(songStyle);

		styleList.smoothScrollToPosition(styleIndex);
	}

	public void refreshStyles() {
		
		// The extra click listener handed to the adapter does nothing.
		final StyleListAdapter adapter = new StyleListAdapter(activity, 1, SceneContext.instance().styleRepository.getStyleList(), songEditorScene,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
		styleList.setAdapter(adapter);

		styleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match the repository list because the adapter is built directly on
				// that same list.
				Style selectedStyle = SceneContext.instance().styleRepository.getStyleList().get(position);
				Style style = SceneContext.instance().styleRepository.getStyle(selectedStyle.getName());
				songEditorScene.getObject().setStyle(style);
				songEditorScene.getObject().setAllEnabled(true);
				songEditorScene.onSongSettingChanged();
				songEditorScene.onMusicChanged(false);
				styleList.refreshDrawableState();
				// Forces the rows to be rebuilt from the adapter after the song's style has
				// changed.
				adapter.notifyDataSetInvalidated();
				
			}
		});
	}

	public boolean isShown() {
		return stylesView.isOpened();
	}

	
}
