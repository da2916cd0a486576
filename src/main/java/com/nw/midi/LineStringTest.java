/*
 * Parses a 48-step line and prints the barred listing, the raw string, and for each step its start
 * duration, remaining duration and velocity character. It makes no assertions.
 */
package com.nw.midi;

public class LineStringTest extends BaseTestCase {

    public void testChords() throws Exception {
    	String l = "q---.---q.-----q.q-q---.------qq---.------q-----.";
    	System.out.println(l.length());
        Line line = new Line();
        line.setLineString(l);
        System.out.println(line.getBarredListString());
        System.out.println(line.getLineString());
        for (int i=0;i<48;i++) {
        	System.out.print(line.duration(i));
        }
        System.out.println("");
        for (int i=0;i<48;i++) {
        	System.out.print(line.durationProgressive(i));
        }
        System.out.println("");
        for (int i=0;i<48;i++) {
        	System.out.print(line.velocityChar(i));
        }
    }

}
