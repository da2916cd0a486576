/*
 * Prints one bar's milliseconds for bars 7, beats 8 and tempo 140: 7/140 * 60000 = 3000; nothing
 * is asserted.
 */
package com.nw.midi;

public class SongLengthMillisTest extends BaseTestCase{
	public void testLengths() throws Exception{
		Song s = new Song();
		s.setBars(7);
		s.setBeats(8);
		s.setTempo(140);
		System.out.println(s.getDurationMillisFor(s.getSingleBarLength()));
	}
}
