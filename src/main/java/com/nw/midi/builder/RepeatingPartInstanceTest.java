/*
 * Checks that writing a part repeated three times to MIDI and reading it back gives copies that
 * line up with the part's own length. Both tests build a "d2" song whose first part gets var2 bars
 * of length 16, write it with writePartMidiFile, reread it with Styles.readPattern, and walk every
 * line position by position, using part.getDuration() as the span of one copy.
 */
package com.nw.midi.builder;

import com.nw.midi.Bar;
import com.nw.midi.Line;
import com.nw.midi.Part;
import com.nw.midi.Pattern;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.Styles;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.utils.MidiUtils;

import java.io.File;

public class RepeatingPartInstanceTest extends RepositoryAwareTestCase {

	public void testPartRepeatRestarsVarationCounter() throws Exception{
		Style style = styleRepository.getStyle("d2");
		Song song = MidiUtils.createNewSong(styleRepository);
		song.setStyle(style);
		song.setTempo(120);
		Part part = song.getParts().get(0);
		
		part.addBar(new Bar(Chord.sus2, Note.d, Variation.var2, 16));
		part.addBar(new Bar(Chord.sus4, Note.d, Variation.var2, 16));
		part.addBar(new Bar(Chord.min, Note.e, Variation.var2, 16));
		part.addBar(new Bar(Chord.sus2, Note.d, Variation.var2, 16));
		part.addBar(new Bar(Chord.dim, Note.d, Variation.var2, 16));
		
		File file2 = out("song1.mid");
		
		int repeat = 3;
		MidiUtils.writePartMidiFile(song, part,file2, repeat);
		int singleFill = part.getDuration();
		// Each track definition's target channel is read back on its own, and the bound r < 2
		// covers all three copies, comparing copy one with copy two and copy two with copy three.
		for (TrackDefinition trackDefinition : TrackDefinition.list) {
			Pattern pattern = Styles.readPattern(file2,trackDefinition.getTargetChannel(), true, 4, 4, 20);
			
			for (Line line : pattern.getLines()) {
				for (int r = 0; r < 2; r++) {
					for (int posInPart = 0; posInPart < singleFill; posInPart++) {
						// Same offset in neighbouring copies: with singleFill 80, posInPart 5
						// compares positions 5 and 85 when r is 0, then 85 and 165 when r is 1.
						int absPosition = (r* singleFill) + posInPart;
						assertEquals(line.duration(absPosition),line.duration(absPosition + singleFill));	
					}					
				}
			}
		
		}
	}
	
	//NOTE - make sure generated patterns are good enough to repeat the whole part
	//i.e. a round trip from the resultant midi file and pattern generation
	public void testPartRepeatBreakAllNotes() throws Exception{
		Style style = styleRepository.getStyle("d2");
		Song song = MidiUtils.createNewSong(styleRepository);
		song.setStyle(style);
		song.setTempo(120);
		Part part = song.getParts().get(0);
		
		part.addBar(new Bar(Chord.sus2, Note.d, Variation.var2, 16));
		part.addBar(new Bar(Chord.sus4, Note.d, Variation.var2, 16));
		part.addBar(new Bar(Chord.min, Note.e, Variation.var2, 16));
		part.addBar(new Bar(Chord.sus2, Note.d, Variation.var2, 16));
		
		File file2 = out("song1.mid");
		
		int repeat = 3;
		MidiUtils.writePartMidiFile(song, part,file2, repeat);
		
		Pattern pattern = Styles.readPattern(file2, TrackDefinition.inst1.getTargetChannel(), true, 4, 4, 20);
		pattern.dump();
		assertNoNotesExcelRepeat(pattern, repeat,part);
	}
	
	/**
	 * Fails when a note from durationProgressive would run past the end of the copy it starts in;
	 * with singleFill 64, a note at posInPart 60 may last at most 4.
	 */
	private void assertNoNotesExcelRepeat(Pattern pattern,int repeat,Part part) {
		int singleFill = part.getDuration();
		for (Line line : pattern.getLines()) {
			for (int r = 0; r < repeat; r++) {
				for (int posInPart = 0; posInPart < singleFill; posInPart++) {
					int absPosition = (r* singleFill) + posInPart;
					int duration = line.durationProgressive(absPosition);
					assertTrue(posInPart + duration <= singleFill);
				}					
			}
		}
	}
}
