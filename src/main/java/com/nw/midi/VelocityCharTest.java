/*
 * Checks that Line's velocity/character mapping is stable both ways. It runs a character round
 * trip for each MIDI velocity from 0 to 127, then a velocity round trip for each character from
 * zero_velocity_char to last_velocity_char.
 */
package com.nw.midi;

public class VelocityCharTest extends BaseTestCase {

    public void testVelocities() throws Exception {
        for (int i = 0; i <= 127; i++) {
            char c = Line.charFromVelocity(i);
            int velocityFromChar = Line.velocityFromChar(c);
            char charFromVelocity = Line.charFromVelocity(velocityFromChar);
            System.out.println(i + " " + c + " " + velocityFromChar + " " + charFromVelocity);

            // Characters are compared, not velocities, since velocityFromChar need not return the
            // velocity it started from.
            assertEquals(c, charFromVelocity);

        }

        // This second loop covers the character range directly, including characters that no
        // velocity in 0 to 127 produced.
        for (char c = Line.zero_velocity_char; c <= Line.last_velocity_char; c++) {
            int velocityFromChar = Line.velocityFromChar(c);
            char charFromVelocity = Line.charFromVelocity(velocityFromChar);
            int velocityFromChar2 = Line.velocityFromChar(charFromVelocity);
            assertEquals(velocityFromChar, velocityFromChar2);
        }
    }
}
