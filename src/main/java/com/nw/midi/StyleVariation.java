/*
 * Holds one pattern per track slot, indexed by track index, together with the variation this set
 * of patterns plays. The variation itself is left out of JSON and kept only as its name. resolve
 * turns that name back into the variation object after loading. dump prints the patterns for
 * inspection.
 */
package com.nw.midi;

import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;

import flexjson.JSON;

/**
 * A collection of Patterns representing a variation
 *
 */
public class StyleVariation {
    /**
     * One slot per track definition; slots stay null until set, and getPatternFor indexes by the
     * track's index.
     */
    private Pattern[] patterns = new Pattern[TrackDefinition.list.size()];
    private String varaitionName;
    private Variation variation;

    public void setPattern(int pattern_index, Pattern pattern) {
        patterns[pattern_index] = pattern;
    }

    @JSON(include = true)
    public Pattern[] getPatterns() {
        return patterns;
    }

    public void setPatterns(Pattern[] patterns) {
        this.patterns = patterns;
    }

    /**
     * Left out of JSON so that only varaitionName is stored; after loading it is null until
     * resolve runs.
     */
    @JSON(include = false)
    public Variation getVariation() {
        return variation;
    }

    public void setVariation(Variation variation) {
        this.variation = variation;
        // The name is copied so that the serialized name matches the variation; a null argument
        // fails here.
        this.varaitionName = variation.getName();
    }

    public String getVaraitionName() {
        return varaitionName;
    }

    public void setVaraitionName(String varaitionName) {
        this.varaitionName = varaitionName;
    }

    public void resolve(StyleRepository styles) {
        // The repository argument is not used; the variation is looked up by its stored name
        // alone.
        this.variation = Variation.byName(varaitionName);
    }

    public Pattern getPatternFor(TrackDefinition trackDefinition) {
        return patterns[trackDefinition.getTrackIndex()];
    }

    /**
     * Prints the variation name, then for each non-null pattern its track name and target channel,
     * and each line rendered with the given bars and beats.
     */
    public void dump(int bars, int beats) {
        System.out.println(getVaraitionName());
        for (TrackDefinition trackDefinition : TrackDefinition.list) {
            Pattern pattern = getPatternFor(trackDefinition);
            if (pattern != null) {
                System.out.println("\t" + trackDefinition.getName() + " " + trackDefinition.getTargetChannel() + " restart:");
                for (Line line : pattern.getLines()) {
                    System.out.println("\t\t" + line.toString(bars, beats));
                }
            }
        }
    }

}
