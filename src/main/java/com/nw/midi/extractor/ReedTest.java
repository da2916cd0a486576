/*
 * Builds a style straight from piano1.mid with a fixed three-track configuration: inst1 on channel
 * 0, bass on 1 and drums on 9. It then merges the style and pushes styles to the device, unlike
 * Piano1Test, which reads its configuration from JSON.
 */
package com.nw.midi.extractor;

import com.nw.midi.BaseTestCase;
import com.nw.midi.Style;
import com.nw.midi.Styles;
import com.nw.midi.builder.StyleBuilderMain;
import com.nw.midi.builder.StyleConfiguration;
import com.nw.midi.builder.TrackConfiguration;
import com.nw.midi.domain.TrackDefinition;

import java.io.File;

public class ReedTest extends BaseTestCase {

	public void test1() throws Exception {

		File file = new File(StyleBuilderMain.midiStylesFolder,
				"piano1.mid");
		Style style = Styles.buildStyle(file, new StyleConfiguration(4, 4,
				new TrackConfiguration[] {
						new TrackConfiguration(TrackDefinition.inst1, 0, true,
								true, true, true),
						new TrackConfiguration(TrackDefinition.bass, 1, true,
								true, true, true),
						new TrackConfiguration(TrackDefinition.drums, 9, false,
								false, false, false) }));
		StyleBuilderMain.merge(style);
		StyleBuilderMain.pushStylesToDevice();
	}

}
