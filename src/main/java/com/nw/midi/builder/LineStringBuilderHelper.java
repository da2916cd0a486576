package com.nw.midi.builder;

import com.nw.midi.Line;

/**
 * Accumulates a line string with one char per sixteenth: '-' for rest, a velocity char for a note
 * start, and '.' after the last held cell.
 */
public class LineStringBuilderHelper {
	char[] chars;
	int lastOnLocation = Integer.MIN_VALUE;

	public LineStringBuilderHelper(int lengthInSixteenthNote) {
		chars = new char[lengthInSixteenthNote];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = '-';
		}
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when location is outside the array.
	 */
	public void noteOn(int location, int velocity) {
		chars[location] = Line.charFromVelocity(velocity);
		lastOnLocation = location;
	}

	public void noteOff(int location) {
		// An off with no preceding on, such as one carried over from an earlier bar, is ignored.
		if (lastOnLocation == Integer.MIN_VALUE) {
			System.err.println("ignore note off from previous bar");
		} else {
				// The '.' is written only when the off cell is not itself a note start and is not
				// the last cell, where the note just runs to the end.
				if(location + 1 < chars.length && !Line.isVelocityChar(chars[location])) {
					chars[location+1] = '.';	
				}
			lastOnLocation = Integer.MIN_VALUE;
		}

	}

	public String getLineString() {
		return new String(chars);
	}

}
