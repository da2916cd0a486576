/*
 * Builds a bar from Chord.min and Note.a in the first part of a new song and prints its text
 * before and after setSlashNote(Note.f); nothing is asserted.
 */
package com.nw.midi;

import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.Variation;
import com.nw.midi.utils.MidiUtils;

public class SlashTest extends BaseTestCase{
	public void testChords() throws Exception{
		Part part = MidiUtils.createNewSong().getPart(0);
		Bar bar = part.addBar(new Bar(Chord.min, Note.a,null,Variation.var1,16));
		System.out.println(bar.getText());
		bar.setSlashNote(Note.f);
		System.out.println(bar.getText());
	}
}
