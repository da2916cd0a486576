/*
 * Exercises LineStringBuilderHelper and MidiEventProcessorContext directly, without a MIDI file.
 */
package com.nw.midi.builder;

import com.nw.midi.BaseTestCase;
import com.nw.midi.Line;

import javax.sound.midi.Sequence;

public class LineStringBuilderTest extends BaseTestCase {

	public void test78() throws Exception {
		int bars = 4;
		int beats = 4;
		// 4 * 4 * 3 + 1 = 49 cells, all '-' since no note is added; only the length and barred
		// view are printed.
		LineStringBuilderHelper h = new LineStringBuilderHelper(
				bars * beats * 3 + 1);
		Line line = new Line(0, h.getLineString());
		System.out.println(line.getLineString().length());
		System.out.println(line.getBarredListString(bars, beats));

	}

	public void testLineBuilders2() throws Exception {
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		// Only checks that contexts for 4/4, 7/8 and 7/4 can be built over a 480 PPQ sequence
		// without throwing.
		new MidiEventProcessorContext(sequence, null, 0, 4, 4, 0L);
		new MidiEventProcessorContext(sequence, null, 0, 7, 8, 0L);
		new MidiEventProcessorContext(sequence, null, 0, 7, 4, 0L);

	}

	public void testLineBuilders() throws Exception {
		LineStringBuilderHelper b = new LineStringBuilderHelper(9);
		b.noteOn(0, 100);
		b.noteOff(1);

		b.noteOn(1, 100);
		b.noteOff(2);
		b.noteOn(3, 100);
		b.noteOff(5);
		b.noteOn(7, 100);
		// The off at 8 writes nothing, since cell 9 lies past the 9 cells.
		b.noteOff(8);
		String s = b.getLineString();
		System.out.println(s);
		Line line = new Line(0, s);

		assertEquals(line.duration(0), 1);
		assertEquals(line.duration(1), 1);
		assertEquals(line.duration(2), 0);
		assertEquals(line.duration(3), 2);
	}
}
