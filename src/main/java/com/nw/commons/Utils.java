/*
 * Small numeric and collection helpers: scaling a coordinate between sizes, converting
 * milliseconds to sample counts and packing shorts into bytes.
 */
package com.nw.commons;

import java.util.Collection;

public class Utils {

	public static float project(float location, float size0, float size1) {
		// E.g. location 50 in size 200 mapped to size 400 gives 100.
		return location / size0 * size1;
	}

	public static int milisecondsToSamples(int location, int sampleRate) {
		// E.g. 1500 ms at 44100 Hz gives 66150; the cast drops any fraction.
		return (int) ((location / 1000f) * sampleRate);
	}

	// Writes each short as two little-endian bytes.
	public static void shortArrayToByteArray(final short[] shortBuffer,
			byte[] byteBuffer) {
		// byteBuffer must hold at least twice as many bytes as there are shorts.
		for (int i = 0; i < shortBuffer.length; i++) {
			byteBuffer[i * 2] = (byte) (shortBuffer[i] & 0x00FF);
			byteBuffer[i * 2 + 1] = (byte) ((shortBuffer[i] & 0xFF00) >> 8);
		}
	}

	public static <T> void add(Collection<T> c, T... ts) {
		for (T t : ts) {
			c.add(t);
		}
	}
}
