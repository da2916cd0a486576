/*
 * Builds a 150 bpm song in the "accoustic" style from the shared styleRepository, fills its first
 * part with MidiUtils.sample9 in var2, writes that part to song1.mid and prints the var2 inst1
 * line chord positions, without playback.
 */
package com.nw.midi.builder;

import com.nw.midi.Part;
import com.nw.midi.Pattern;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.utils.MidiUtils;

import java.io.File;
import java.util.Arrays;

public class AccousticTest extends RepositoryAwareTestCase {
	public void test1() throws Exception {
		
		Style style = styleRepository.getStyle("accoustic");

		Song song = MidiUtils.createNewSong(style);
		song.setTempo(150);

		style.dump();

		Part p = song.getPart(0);
		MidiUtils.sample9(p,Variation.var2);

		File out = out("song1.mid");
		MidiUtils.writePartMidiFile(song, p, out, 1);
		
		Pattern patternFor = style.getStyleVaraition(Variation.var2)
				.getPatternFor(TrackDefinition.inst1);
		
		int[] lineChordPositions = patternFor.getLineChordPositions();
		System.out.println(Arrays.toString(lineChordPositions));

	}
}
