/*
 * Shows the about page: reads a raw HTML resource, puts the app label and version name in place of
 * _name_ and _version_, and renders the result into textView. textView and back are assigned by no
 * code here; super.onCreate runs Chorder.configure, which sets the layout and calls
 * Utils.wireViews, and both must be non-null after it.
 */
package com.nw.easyband;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.widget.TextView;

import com.nw.android.commons.LogWrapper;
import com.nw.android.ui.IconButton;
import com.nw.commons.IOUtils;

import java.io.IOException;

import org.xml.sax.XMLReader;

public class AboutActivity extends AbstactBaseActivity {

	public TextView textView;
	public IconButton back;

	private Html.ImageGetter imgGetter = new Html.ImageGetter() {
		// Every image in the page, whatever its source, is drawn as the app icon.
		public Drawable getDrawable(String source) {
			Drawable drawable = AboutActivity.this.getResources().getDrawable(
					R.drawable.icon);
			// A drawable has zero-size bounds until they are set, so without this the icon would
			// not show.
			drawable.setBounds(0, 0, 80, 80);
			return drawable;
		}
	};

	private Html.TagHandler tagHandler = new Html.TagHandler() {
		
		// Unknown tags are ignored, so their markup is dropped and their text kept.
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String aboutPage = IOUtils.asString(getResources().openRawResource(
					R.raw.about));
			PackageInfo packageInfo = this.getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			LogWrapper.log("AboutActivity.onCreate: "
					+ getResources().getString(
							packageInfo.applicationInfo.labelRes));
			// replaceAll treats the replacement as a regex replacement, so a $ or backslash in the
			// label or version is read as a group reference or escape.
			aboutPage = aboutPage.replaceAll("_name_", getResources().getString(
					packageInfo.applicationInfo.labelRes));
			aboutPage = aboutPage.replaceAll("_version_", packageInfo.versionName);

			textView.setText(Html.fromHtml(aboutPage, this.imgGetter,
					this.tagHandler));

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Set after the try, so back gets its listener even when the page fails to load.
		back.setOnClickListener(new OnClickFinisher());

	}
}
