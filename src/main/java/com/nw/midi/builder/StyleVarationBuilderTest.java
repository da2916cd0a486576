/*
 * Extracts one variation from midifiles/p1.mid with a four-track configuration and prints its
 * patterns and their lines. It then renders the variation four times in a row, over C major
 * seventh, C major, G minor and G minor seventh, and writes the input name plus _out.mid. All four
 * renders share one Patch and advance currentTick by the same span.
 */
package com.nw.midi.builder;

import com.nw.midi.BaseTestCase;
import com.nw.midi.Line;
import com.nw.midi.Patch;
import com.nw.midi.Pattern;
import com.nw.midi.StyleVariation;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.events.MidiFile;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;

public class StyleVarationBuilderTest extends BaseTestCase
{
	public void testStyleVarationBuilders() throws Exception
	{
		testStyleVarationBuilder(
				new File("midifiles/p1.mid"), 
				new Variation(1, "Var 1", "V1", false, 0, 2, 0,1),
				new StyleConfiguration(4, 4, 
						new TrackConfiguration(TrackDefinition.inst5, 0, true, false, false, false), 
						new TrackConfiguration(TrackDefinition.inst1, Integer.MIN_VALUE, true, false, false, false), 
						new TrackConfiguration(TrackDefinition.bass, 1, true, false, false, false), 
						new TrackConfiguration(TrackDefinition.drums, 9, false, false, false, false)
						)
		);

	}

	public void testStyleVarationBuilder(File middiFile,Variation v, StyleConfiguration styleConfig) throws Exception
	{
		StyleVariation sv=getStyleVaration(middiFile,v,styleConfig);
		MidiFile midiFile=new MidiFile();
		int currentTick=0;
		
		// 4 bars gives 4*1*4 = 16 ticks per render, so the renders start at 0, 16, 32 and 48.
		int totalTicks=styleConfig.getBars()*1*4;
		
		Patch p=new Patch();
		midiFile.styleVariation(p, sv,Chord.maj7,Note.c,null,currentTick, totalTicks);
		currentTick+=totalTicks;
		
		midiFile.styleVariation(p, sv,Chord.maj,Note.c,null,currentTick, totalTicks);
		currentTick+=totalTicks;
		midiFile.styleVariation(p, sv,Chord.min,Note.g,null,currentTick, totalTicks);
		currentTick+=totalTicks;
		midiFile.styleVariation(p, sv,Chord.min7,Note.g,null,currentTick, totalTicks);
		currentTick+=totalTicks;
		midiFile.writeFile(out(middiFile.getName()+"_out.mid"));

	}

	private StyleVariation getStyleVaration(File file, Variation v,
			StyleConfiguration styleConfig) throws InvalidMidiDataException, IOException
	{
		StyleVaraionBuilderProcessor b=new StyleVaraionBuilderProcessor(v,styleConfig);
		// The runner reads the file using the configured bars and beats and feeds its events to
		// the processor; getResult afterwards may throw IllegalStateException for a pattern
		// lacking an end note.
		new MidiFileProcessorRunner(file, styleConfig.getBars(), styleConfig.getBeats()).process(b);
		
		StyleVariation sv=b.getResult();
		System.out.println(sv.getVariation().getName());
		for (Pattern p : sv.getPatterns())
		{
			// Slots for tracks without a builder are null and skipped.
			if (p!=null) {
				System.out.println(p);
				for (Line l : p.getLines())
				{
					System.out.println(l);
				}
			}
		}
		return sv;
	}
}
