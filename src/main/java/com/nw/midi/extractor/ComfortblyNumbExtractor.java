/*
 * Builds a style for one song in two ways. test1 does no extraction: it builds a style from an
 * existing Comfortably_Numb.mid_s.mid with a fixed seven-track configuration, merges it, and adds
 * sample bars to part 0 of a new song made from it. extractStyle reads a source into a Piece and
 * cuts one slice per variation at caller-given start bars. It places them in a MidiFile at each
 * variation's start bar and builds the style from the _s.mid file.
 */
package com.nw.midi.extractor;

import com.nw.midi.BaseTestCase;
import com.nw.midi.Style;
import com.nw.midi.Styles;
import com.nw.midi.builder.MidiFileProcessorRunner;
import com.nw.midi.builder.StyleBuilderMain;
import com.nw.midi.builder.StyleConfiguration;
import com.nw.midi.builder.TrackConfiguration;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.events.MidiFile;
import com.nw.midi.utils.MidiUtils;

import java.io.File;
import java.util.Map;

public class ComfortblyNumbExtractor extends BaseTestCase {

	public void test1() throws Exception {
		File source = new File(StyleBuilderMain.midiStylesFolder,
				"Comfortably_Numb.mid");
		StyleConfiguration styleConfiguration = new StyleConfiguration(4, 4,
				new TrackConfiguration[] {
						new TrackConfiguration(TrackDefinition.inst1, 1, true,
								false, true, true),
						new TrackConfiguration(TrackDefinition.inst2, 2, true,
								false, false, false),
						new TrackConfiguration(TrackDefinition.inst3, 3, true,
								false, false, false),
						new TrackConfiguration(TrackDefinition.inst4, 4, true,
								false, false, false),
						new TrackConfiguration(TrackDefinition.inst5, 5, true,
								false, false, false),
						new TrackConfiguration(TrackDefinition.bass, 0, true,
								false, false, false),
						new TrackConfiguration(TrackDefinition.drums, 9, false,
								false, false, false) });
		// The style is built from the extracted _s.mid file beside the source, not from the source
		// itself.
		File styleFile = new File(source.getAbsoluteFile() + "_s.mid");
		Style style = Styles.buildStyle(styleFile, styleConfiguration);
		StyleBuilderMain.merge(style);
		MidiUtils.addSampleBars(MidiUtils.createNewSong(style).getPart(0));
	}

	/**
	 * locations needs an entry for every variation in Variation.list, giving the start bar of each
	 * slice; PatternUtils.locations builds one in that order. When extract is false the existing
	 * "_s.mid" is reused and a missing one makes this throw, and when it is true that file is
	 * overwritten.
	 */
	public Style extractStyle(final File source,
			final Map<Variation, Float> locations, final boolean extract,
			final boolean writeToRepository,
			final StyleConfiguration styleConfiguration) throws Exception {
		TimeSigniture timeSigniture = new TimeSigniture(styleConfiguration
				.getBars(), styleConfiguration.getBeats());
		// 250 is the bar count given to each channel's pattern builder.
		PieceProcessor processor = new PieceProcessor(250, timeSigniture);
		MidiFileProcessorRunner runner = new MidiFileProcessorRunner(source,
				timeSigniture.getBars(), timeSigniture.getBeats());
		runner.process(processor);

		Piece piece = processor.getResult();

		MidiFile midiFile = new MidiFile();
		for (Variation variation : Variation.list) {
			// A missing location unboxes null and throws NullPointerException.
			Piece variationPiece = PatternUtils.slice(piece, locations
					.get(variation), variation.getNumberOfBars(), 1);
			midiFile.piece(variation.getStartsAtBar(), variationPiece);
		}

		File styleFile = new File(source.getAbsoluteFile() + "_s.mid");
		// The source is read and sliced before this check, even when the result is not written.
		if (!extract && !styleFile.exists()) {
			throw new IllegalStateException();
		}
		if (extract)
			midiFile.writeFile(styleFile);

		Style style = Styles.buildStyle(styleFile, styleConfiguration);

		return style;
	}

}
