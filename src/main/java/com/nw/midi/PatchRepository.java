/*
 * Loads a JSON list of patch descriptions from a stream, a file or a zip entry and indexes them by
 * program number for lookup; store writes a list back as JSON into a zip.
 */
package com.nw.midi;

import com.nw.commons.ZipUtils;
import com.nw.midi.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatchRepository {
	List<PatchDescription> patchDescriptions ;
	Map<Integer,PatchDescription> map = new HashMap<>();
	
	public PatchRepository(InputStream inputStream) throws IOException{
		patchDescriptions  = Utils.fromJsonStream(inputStream, ArrayList.class);
		// Keyed by program alone, so a later entry with the same program replaces an earlier one
		// whatever its drums flag.
		for (PatchDescription s : patchDescriptions ) {
			map.put(s.getProgram(),s);
		}
	}
	
	public PatchRepository(File file) throws IOException{
		this(new FileInputStream(file));
	}

	public PatchRepository(File zipFile, String entryName) throws IOException {
		this(ZipUtils.getEntryStream(zipFile, entryName));
	}

	/**
	 * Returns null when no loaded description has this program.
	 */
	public PatchDescription getPatchDescription(int program) {
		return map.get(program);
	}

	public static void store(File descFile, String zipEntryName, List<PatchDescription> descriptions ) throws IOException {
		String s = Utils.toJsonString(descriptions);
		// The JSON is first saved to a temporary file in the working directory, and that file's
		// stream is then zipped under zipEntryName into descFile.
		File file = new File("patchs.js.temp");
		Utils.saveData(s, file);
		ZipUtils.zip(zipEntryName, new FileInputStream(file), descFile);
	}

	public final List<PatchDescription> getPatchDescriptions() {
		return patchDescriptions;
	}
	
	
}
