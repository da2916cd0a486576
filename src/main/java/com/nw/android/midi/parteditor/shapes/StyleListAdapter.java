/*
 * Adapter that shows styles as list rows, marking the song's current style. That row gets a
 * blue-grey background and a visible play icon; every other row gets a dark grey background and a
 * hidden image. Row views are reused through convertView. clearImageCache recycles every cached
 * bitmap and empties the cache.
 */
package com.nw.android.midi.parteditor.shapes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nw.android.shapes.DrawingFactory;
import com.nw.easyband.R;
import com.nw.midi.Style;
import com.nw.midi.utils.ColorHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleListAdapter extends ArrayAdapter<Style> {

	private List<Style> items;
	private View.OnClickListener onClickListener;
	private final SongEditorScene songEditorScene;
	private Drawable selectedDrawable;
	private Drawable itemDrawable;

	/**
	 * HashMap keys rely on Style's equals and hashCode.
	 */
	private Map<Style, Bitmap> imageCache = new HashMap<Style, Bitmap>();

	public StyleListAdapter(Context context, int textViewResourceId, List<Style> items, SongEditorScene songEditorScene, View.OnClickListener onClickListener) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.songEditorScene = songEditorScene;
		this.onClickListener = onClickListener;
		// The context is cast to Activity, so the adapter must be built with an Activity or this
		// throws ClassCastException.
		itemDrawable = DrawingFactory.ninePatch((Activity) context, R.drawable.shape, ColorHelper.rgb(50, 50, 50));
		selectedDrawable = DrawingFactory.ninePatch((Activity) context, R.drawable.shape, ColorHelper.rgb(50, 100, 150));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// A new row is inflated only when there is no recycled one. Each branch below sets the
		// visibility, image and background, so a reused row never keeps the look of the style it
		// showed before.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.style_list_entry, null);
		}

		Style style = items.get(position);
		if (style != null) {
			ImageView image = (ImageView) v.findViewById(R.id.thumbnail);
			// Uses equals on the song's current style, which therefore must not be null.
			if (songEditorScene.getObject().getStyle().equals(style)) {
				image.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.play);
				v.setBackgroundDrawable(selectedDrawable);
			} else {
				image.setVisibility(View.INVISIBLE);
				v.setBackgroundDrawable(itemDrawable);
				image.setImageResource(R.drawable.noise_small);
			}
			TextView headerTextView = (TextView) v.findViewById(R.id.name);
			headerTextView.setText(style.getLabel());
		}

		return v;
	}


	public void clearImageCache() {
		// After a bitmap is recycled it can no longer be drawn, so views must stop using cached
		// images before this is called.
		for (Bitmap b : imageCache.values()) {
			if (b != null) {
				b.recycle();
			}
		}
		imageCache.clear();
	}
}
