/*
 * Declares a single package-visible File field and no methods.
 */
package com.nw.midi.builder;

import java.io.File;

public class StyleExtractor
{
	File file;
	
}
