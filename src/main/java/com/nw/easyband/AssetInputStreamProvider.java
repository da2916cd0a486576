package com.nw.easyband;

import android.content.Context;

import com.nw.midi.InputStreamProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads style files from assets/styles, named by id with a .js suffix.
 */
public class AssetInputStreamProvider implements InputStreamProvider{

	Context context;
	
	public AssetInputStreamProvider(Context context){
		this.context=context;
	}
	
	
	public InputStream getInputStreamFor(String id) throws IOException {
		return context.getAssets().open(getStyleFilePath(id));
	}

	private String getStyleFilePath(String id) {
		return "styles/" + id + ".js";
	}

	/**
	 * The id is ignored; every style under assets/styles is listed.
	 */
	public List<Object> listStreams(String id) throws IOException {
		ArrayList<Object> list = new ArrayList<Object>();
		String[] strings = context.getAssets().list("styles");
		// replace removes every ".js" in the name, not only the suffix.
		for (String s : strings) list.add(s.replace(".js", ""));
		return list;
	}

	public boolean hasInputStreamFor(String id) throws IOException {
		// AssetManager.open throws when the file is missing, so this returns true or throws and
		// never returns false. The stream is only opened to check.
		context.getAssets().open(getStyleFilePath(id)).close();
		return true;
	}

}
