/*
 * Converts mixed-direction strings with java.text.Bidi and keeps each answer in a static map, so a
 * repeated string skips the work.
 */
package com.nw.commons;

import java.text.Bidi;
import java.util.HashMap;

public class TextUtils
{
	public static HashMap<String, String>	cahce	= new HashMap<String, String>();

	// Reorders bidirectional text into visual order, caching the result.
	public static String handle(String x)
	{
		String string = cahce.get(x);
		if (string == null)
		{
			 Bidi bidi =new Bidi(x,Bidi.DIRECTION_LEFT_TO_RIGHT );
			String str = "";
			for (int i = 0; i < bidi.getRunCount(); i++) {
				int runLevel = bidi.getRunLevel(i);
				int runLimit = bidi.getRunLimit(i);
				int runStart = bidi.getRunStart(i);
				String ss = x.substring(runStart,runLimit );
				// Level-1 runs are kept and all others reversed, then the whole string is
				// reversed, e.g. "ab" as one level-0 run becomes "ba" and then "ab" again, so
				// plain left-to-right text returns unchanged.
				if (runLevel==1) {
					str += ss;
				}else{
					str += reverseIt(ss);
				}
			}
			string = reverseIt(str);
			cahce.put(x, string);
		}
		return string;
	}

	public static String reverseIt(String source) {
		int len = source.length();
		StringBuffer dest = new StringBuffer(len);

		for (int i = len - 1; i >= 0; i--) {
			dest.append(source.charAt(i));
		}

		return dest.toString();
	}
}
