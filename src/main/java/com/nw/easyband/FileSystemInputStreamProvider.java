/*
 * Serves song data as "<id>.js" files in a single root directory, which the constructor creates if
 * it is absent. getInputStreamFor opens these files, hasInputStreamFor checks for them, and
 * listStreams enumerates them, so any id that listStreams returns can be opened.
 */
package com.nw.easyband;

import com.nw.midi.InputStreamProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileSystemInputStreamProvider implements InputStreamProvider {
	
	private final File root;
	
	
	public FileSystemInputStreamProvider(File root) {
		this.root = root;
		this.root.mkdirs();
	}

	@Override
	public InputStream getInputStreamFor(String id) throws IOException {
		return new FileInputStream(new File(root, id + ".js"));
	}

	@Override
	public List<Object> listStreams(String extension) throws IOException {
		List<Object> list = new ArrayList<Object>();
		for (File f : root.listFiles()) {
			// For a file named "song.v2.js" the id added is "song.v2".
			if (f.getName().endsWith(".js")) {
				// Only the trailing ".js" is removed.
				list.add(f.getName().substring(0, f.getName().length() - 3));
			}
		}
		return list;
	}

	@Override
	public boolean hasInputStreamFor(String id) throws IOException {
		return new File(root, id + ".js").exists();
	}

}
