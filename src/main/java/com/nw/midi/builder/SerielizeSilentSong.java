/*
 * Saves a new song whose first part gets a Bar built from a length only, reloads it with the
 * repository, and asserts that the first bar still reports silence.
 */
package com.nw.midi.builder;

import com.nw.midi.Bar;
import com.nw.midi.Part;
import com.nw.midi.Song;
import com.nw.midi.utils.MidiUtils;

import java.io.File;

public class SerielizeSilentSong extends RepositoryAwareTestCase{
	
	public void testSer() throws Exception{
		Song s = MidiUtils.createNewSong(getRepository());
		
		Part part = s.getParts().get(0);
		part.addBar(new Bar(16));
		File out = out("s1.js");
		MidiUtils.saveSong(s, out);
		Song loadSong = MidiUtils.loadSong(out, getRepository());
		Bar bar = loadSong.getParts().get(0).getBar(0);
		assertTrue(bar.isSilence());
	}
}
