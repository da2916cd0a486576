/*
 * Builds a style from piano1.mid in the style folder with buildStyle2, using a StyleConfiguration
 * read from the JSON file piano1.mid.js beside it. It then runs MidiUtils.sample1 on part 0 of a
 * new song made from that style.
 */
package com.nw.midi.extractor;

import com.nw.midi.BaseTestCase;
import com.nw.midi.Style;
import com.nw.midi.Styles;
import com.nw.midi.builder.StyleBuilderMain;
import com.nw.midi.builder.StyleConfiguration;
import com.nw.midi.utils.MidiUtils;
import com.nw.midi.utils.Utils;

import java.io.File;

public class Piano1Test extends BaseTestCase {

	public void test1() throws Exception {
		File source = new File(StyleBuilderMain.midiStylesFolder,
				"piano1.mid");
		File config = new File(source.getParent(), source.getName() + ".js");
		StyleConfiguration styleConfiguration = Utils.deserializeJson(config,
				StyleConfiguration.class);
		Style style = Styles.buildStyle2(source, styleConfiguration);
		MidiUtils.sample1(MidiUtils.createNewSong(style).getPart(0));
	}

}
