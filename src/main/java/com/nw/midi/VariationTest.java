/*
 * Prints the variation that Variation.byBarIndex gives with flag true for bar indices 0 to 12,
 * without any assertions.
 */
package com.nw.midi;

import com.nw.midi.domain.Variation;

public class VariationTest extends BaseTestCase {

    public void testVariations() throws Exception {
        for(int i=0;i<13;i++){
            Variation v  =Variation.byBarIndex(i,true);
            System.out.println(i+"\t"+v);
        }
    }

}
