/*
 * Base activity whose onCreate logs the concrete class, creates the locale's long date format,
 * runs Chorder.configure to drop the title bar, set the layout and wire views, and shows a dialog
 * when the FileManager is not ready. Subclasses must call super.onCreate before using their view
 * fields or getDateFormat.
 */
package com.nw.easyband;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.nw.android.commons.LogWrapper;
import com.nw.android.filemanager.FileManager;
import com.nw.android.ui.DialogHelper;

public class AbstactBaseActivity extends Activity{
	
	/**
	 * Created in onCreate, once the activity has its context.
	 */
	private java.text.DateFormat dateFormat;
	/**
	 * Uses the JVM default locale, not the activity's context.
	 */
	private java.text.DateFormat timeFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogWrapper.log("AbstactBaseActivity.onCreate: "+this.getClass().getCanonicalName());
		super.onCreate(savedInstanceState);
		dateFormat = DateFormat.getLongDateFormat(this);
		Chorder.configure(this);
		FileManager fileManager = new FileManager();
		if (!fileManager.isReady()) {
			DialogHelper.handleFileManagerState(this,fileManager);
		}
	}

	public java.text.DateFormat getDateFormat() {
		return dateFormat;
	}
	
	public java.text.DateFormat getTimeFormat() {
		return timeFormat;
	}
	
	
}
