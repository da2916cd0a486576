/*
 * Lays out the sections of a style on one bar timeline. Each variation starts at a fixed bar and
 * lasts numberOfBars, then may keep extra bars for held notes to end, plus drifting bars that
 * byBarIndex can count as well. The index constants equal each variation's position in list, so
 * list.get(index) returns it. The three variations marked hidden are the second fills and the
 * second ending, and fills holds the four fill variations.
 */
package com.nw.midi.domain;

import java.util.ArrayList;
import java.util.List;

public class Variation {

    public static final int introIndex = 0;
    public static final int var1Index = 1;
    public static final int var2Index = 2;
    public static final int fill1Index = 3;
    public static final int fill2Index = 4;
    public static final int endingIndex = 5;
    public static final int fill12Index = 6;
    public static final int fill22Index = 7;
    public static final int ending2Index = 8;

    /**
     * Example: var1 starts at bar 2 with 2 bars and 1 extra bar, so its getLastBar is 5, which is
     * where var2 starts.
     */
    public static final Variation intro = new Variation(introIndex, "Intro", "I", false, 0, 1, 1, 0);
    public static final Variation var1 = new Variation(var1Index, "Var 1", "V1", false, 2, 2, 0, 1);
    public static final Variation var2 = new Variation(var2Index, "Var 2", "V2", false, 5, 2, 0, 1);

    public static final Variation fill1 = new Variation(fill1Index, "Fill 1", "F1", false, 8, 1, 1, 0);
    public static final Variation fill2 = new Variation(fill2Index, "Fill 2", "F2", false, 10, 1, 1, 0);

    public static final Variation ending = new Variation(endingIndex, "End", "E", false, 12, 1, 0, 0);

    public static final Variation fill12 = new Variation(fill12Index,"Fill 12", "F11", true, 13, 1, 1, 0);
    public static final Variation fill22 = new Variation(fill22Index,"Fill 22", "F22", true, 15, 1, 1, 0);
    public static final Variation ending2 = new Variation(ending2Index,"End 2", "E2", true, 17, 1, 0, 0);

    public static final List<Variation> list = new ArrayList<>();
    /**
     * Ordered with the hidden fills first, unlike list.
     */
    public static final List<Variation> fills = new ArrayList<>();

    static {
        list.add(intro);
        list.add(var1);
        list.add(var2);
        list.add(fill1);
        list.add(fill2);
        list.add(ending);
        list.add(fill12);
        list.add(fill22);
        list.add(ending2);
        fills.add(fill12);
        fills.add(fill22);
        fills.add(fill1);
        fills.add(fill2);
    }

    public final String name;
    public final String shortName;
    public final boolean hidden;
    public final int startsAtBar;
    public final int numberOfBars;
    public final int index;
    public final int driftingBars;
    public final int extraBarsToWaitForNoteOff;

    public Variation(int index, String name, String shortName, boolean hidden, int startsAtBar, int numberOfBars,
                     int driftingBars, int extraBarsToWaitForNoteOff) {
        this.index = index;
        this.name = name;
        this.hidden = hidden;
        this.shortName = shortName;
        this.startsAtBar = startsAtBar;
        this.driftingBars = driftingBars;
        this.numberOfBars = numberOfBars;
        this.extraBarsToWaitForNoteOff = extraBarsToWaitForNoteOff;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public String getShortName() {
        return shortName;
    }

    public int getNumberOfBars() {
        return numberOfBars;
    }

    public int getNumberOfBarInStyle() {
        return numberOfBars + 1;
    }

    public int getExtraBarsToWaitForNoteOff() {
        return extraBarsToWaitForNoteOff;
    }

    public int getStartsAtBar() {
        return startsAtBar;
    }

    /**
     * Exclusive end of the variation's bars, counting the bars kept for note-off: fill1 gives 8 +
     * 1 + 0 = 9.
     */
    public int getLastBar() {
        return startsAtBar + numberOfBars + extraBarsToWaitForNoteOff;
    }

    @Override
    public String toString() {
        // Prints, for example, "Var 1 2 +  0", with two spaces after the plus.
        return name + " " + numberOfBars + " +  " + driftingBars;
    }

    /**
     * var2 maps to fill2; every other variation, fills and endings included, maps to fill1.
     */
    public Variation getFill() {
        return this == var1 ? fill1 : this == var2 ? fill2 : fill1;
    }

    public static Variation byName(String name) {
        for (Variation varation : list) {
            if (varation.getName().equals(name))
                return varation;
        }
        return null;
    }

    /**
     * Scans list in order and returns the first variation whose half-open range [startsAtBar,
     * getLastBar()) holds the bar, with the range extended by driftingBars when asked, or null if
     * none matches. Bar 9 finds nothing without drifting bars, since fill1 ends at 9 and fill2
     * starts at 10, but gives fill1 with them; bar 1 likewise gives intro only with drifting bars.
     */
    public static Variation byBarIndex(int barIndex, boolean includeDrifftingBars) {
        for (Variation variation : list) {
            int starts = variation.getStartsAtBar();
            int ends = variation.getLastBar();

            if (includeDrifftingBars) {
                ends += variation.driftingBars;
            }

            if (barIndex >= starts && barIndex < ends)
                return variation;
        }
        return null;
    }

    public int getDriftingBars() {
        return driftingBars;
    }

    /**
     * Counts 16 units per bar, so var1 gives 32.
     */
    public int getDuration() {
        return numberOfBars * 16;
    }

    public final boolean isHidden() {
        return hidden;
    }

    /**
     * equals is not overridden here, so this compares identity with the four fill constants.
     */
    public boolean isFill() {
        return equals(fill1) || equals(fill2) || equals(fill12) || equals(fill22);
    }
}
