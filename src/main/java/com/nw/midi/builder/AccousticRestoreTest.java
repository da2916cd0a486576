/*
 * Loads the "accoustic" style, builds a 150 bpm song whose first part is filled by
 * MidiUtils.style, writes that part to song1.mid, prints the var2 inst1 line chord positions and
 * plays the file.
 */
package com.nw.midi.builder;

import com.nw.midi.BaseTestCase;
import com.nw.midi.Part;
import com.nw.midi.Pattern;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.StyleRepository;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.utils.MidiUtils;

import java.io.File;
import java.util.Arrays;

public class AccousticRestoreTest extends BaseTestCase {
	public void test1() throws Exception {
		// Builds its own StyleRepository from a fixed archive path, with "styles.js" as the second
		// argument, rather than using the shared styleRepository field.
		Style style = new StyleRepository(new File(
				"C:/Users/jdoe/workspace-galileo/chorder/styles.zip.2"), "styles.js")
				.getStyle("accoustic");

		Song song = MidiUtils.createNewSong(style);
		song.setTempo(150);

		style.dump();

		Part p = song.getPart(0);
		MidiUtils.style(p);

		File out = out("song1.mid");
		MidiUtils.writePartMidiFile(song, p, out, 1);

		Pattern patternFor = style.getStyleVaraition(Variation.var2)
				.getPatternFor(TrackDefinition.inst1);
		
		int[] lineChordPositions = patternFor.getLineChordPositions();
		System.out.println(Arrays.toString(lineChordPositions));
		
		playr(out);
	}
}
