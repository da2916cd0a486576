/*
 * Serves ".js" files from one root directory by name: a name maps to name plus ".js" under root,
 * and listing returns the names of the ".js" files there.
 */
package com.nw.midi.builder;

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
		// The root is created up front so later lookups and listings see an existing, possibly
		// empty, directory.
		this.root.mkdirs();
	}

	@Override
	public InputStream getInputStreamFor(String path) throws IOException {
		// The caller owns the returned stream and must close it; a missing file makes
		// FileInputStream throw FileNotFoundException.
		return new FileInputStream(new File(root, path + ".js"));
	}

	@Override
	public List<Object> listStreams(String path) throws IOException {
		List<Object> list = new ArrayList<Object>();
		for (File f : root.listFiles()) {
			if(f.getName().endsWith(".js")) {
				// Only the trailing ".js" is removed.
				list.add(f.getName().substring(0, f.getName().length() - 3));
			}
		}
		return list;
	}

	@Override
	public boolean hasInputStreamFor(String path) throws IOException {
		return new File(root, path + ".js").exists();
	}
}
