/*
 * Packs RGB channels into opaque ARGB ints and scales colours channel by channel.
 */
package com.nw.midi.utils;

public class ColorHelper {

	public static int rgb(int r, int g, int b) {
		return 0xFF000000 | r << 16 | g << 8 | b;
	}

	public static int highlight(int c, float intent) {
		// Each channel is multiplied by intent, so 0x804020 at 0.5 gives 0x402010, and the alpha
		// is always reset to opaque.
		int r = (int) (((0xFF0000 & c) >> 16) * intent);
		int g = (int) (((0x00FF00 & c) >> 8) * intent);
		int b = (int) (((0x0000FF & c)) * intent);
		return rgb(r, g, b);
	}
	
}
