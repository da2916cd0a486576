/*
 * Binds each ChorderProject in the backing list to a project_list_entry row. Each row shows a
 * thumbnail, the name, a style, tempo and creation line, a details button and an in-progress
 * spinner. Icon files are decoded once per project and kept in imageCache: getView fills it, and
 * clearImageCache recycles and empties it. Every row's button shares the click listener given at
 * construction, and each button is tagged with its project.
 */
package com.nw.easyband;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nw.android.commons.LogWrapper;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChorderProjectAdapter extends ArrayAdapter<ChorderProject> {

	private List<ChorderProject> items;
	private View.OnClickListener onClickListener;
	private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	private DateFormat dateFormat;
	/**
	 * Decoded thumbnails keyed by project; getView only adds entries, and only clearImageCache
	 * removes them.
	 */
	private Map<ChorderProject, Bitmap> imageCache = new HashMap<ChorderProject, Bitmap>();

	
	public ChorderProjectAdapter(Context context, int textViewResourceId,
			List<ChorderProject> items, View.OnClickListener onClickListener) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.onClickListener = onClickListener;
		// The date part follows the device's long date setting, while timeFormat uses the default
		// locale's short time style.
		dateFormat = android.text.format.DateFormat.getLongDateFormat(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.project_list_entry, null);
		}
		// Reads the backing list directly; a null entry returns the row without filling any of its
		// views.
		ChorderProject o = items.get(position);
		if (o != null) {
			ImageView image = (ImageView) v.findViewById(R.id.thumbnail);
			if (o.getIconFile() != null && o.getIconFile().exists()){
				Bitmap bitmap = imageCache.get(o);
				if (bitmap == null) {
					try {
						bitmap = BitmapFactory.decodeFile(o.getIconFile()
								.getAbsolutePath());
						imageCache.put(o, bitmap);
						image.setImageBitmap(bitmap);
					} catch (OutOfMemoryError e) {
						// On OutOfMemoryError the placeholder is shown and nothing is cached, so
						// decoding is tried again the next time this row is bound.
						LogWrapper.log("ChorderProjectAdapter.getView: ", e);
						image.setImageResource(R.drawable.noise_small);
					}
					
				}else{
					image.setImageBitmap(bitmap );
				}
			} else {
				image.setImageResource(R.drawable.noise_small);
			}
			TextView tv = (TextView) v.findViewById(R.id.name);
			tv.setText(o.getName());

			// For style "Rock" at tempo 120 the first line reads "Style: Rock at 120 BPM"; a null
			// style leaves two spaces after "Style:".
			String details = "Style: " + (o.getStyleName() == null ? "" : o.getStyleName()) + " at " + o.getTempo()
					+ " BPM\n" + "Created: " + dateFormat.format(o.getCreated()) + " " + timeFormat.format(o.getCreated());
			tv = (TextView) v.findViewById(R.id.details);
			tv.setText(details);
			Button button = (Button) v.findViewById(R.id.detailsButton);
			button.setOnClickListener(onClickListener);
			// The tag lets the shared listener tell which project's button was pressed.
			button.setTag(o);
			
			ProgressBar inProgressWheel = (ProgressBar) v.findViewById(R.id.inProgressWheel);
			// The spinner is shown only for the exact status string "STATUS_INPROGRESS"; any other
			// status hides it and frees its layout space.
			if (o.getStatus().equals("STATUS_INPROGRESS")) {
				inProgressWheel.setVisibility(View.VISIBLE);
			} else {
				inProgressWheel.setVisibility(View.GONE);
			}
		}
		return v;
	}
	
	
	/**
	 * Recycles every cached bitmap, then empties the map so later binds decode afresh; rows still
	 * showing a recycled bitmap must be rebound before they are drawn again.
	 */
	public void clearImageCache() {
		for (Bitmap b : imageCache.values()) {
			if (b != null) b.recycle();
		}
		imageCache.clear();
	}

}
