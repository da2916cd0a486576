/*
 * Prints each ".mid" file in the style folder with the name from its configuration, read from the
 * full file name plus ".js", e.g. "pop.mid.js" for "pop.mid", or "No js" when that file is absent.
 */
package com.nw.midi.builder;

import com.nw.midi.utils.Utils;

import java.io.File;
import java.io.IOException;

public class ListStyles {
	public static void main(String[] args) throws IOException {
		for (File file : StyleBuilderMain.midiStylesFolder.listFiles()) {
			if (file.getName().endsWith(".mid")) {
				String js = file.getName() + ".js";
				File jsf = new File(StyleBuilderMain.midiStylesFolder, js);
				if (jsf.exists()) {
					StyleConfiguration deserializeJson = Utils.deserializeJson(jsf, StyleConfiguration.class);
					System.out.println(file.getName() +"\t"+ deserializeJson.getName());
				} else {
					System.out.println(file.getName() +"\tNo js");
				}
			}
		}
	}

}
