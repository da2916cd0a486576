/*
 * Base for JUnit 3 tests in this package. It adds collection membership asserts, playback of a
 * song or MIDI file, either locally through JFugue's Player or through a "Player" object looked up
 * in an RMI registry, printing helpers, and out/ file naming.
 */
package com.nw.midi;

import com.nw.midi.player.PlayerInterface;
import com.nw.midi.utils.MidiUtils;

import java.io.File;
import java.io.IOException;
import java.rmi.registry.LocateRegistry;
import java.util.Collection;

import javax.sound.midi.InvalidMidiDataException;

import junit.framework.TestCase;

import org.jfugue.Player;

public abstract class BaseTestCase extends TestCase {

	public BaseTestCase(){
		super();
	}
	
	public BaseTestCase(String name){
		super(name);
	}

	public <T> void assertContains(Collection<T> collection, T item){
		if (!collection.contains(item))
			fail(collection.toString()+" does not contain "+item.toString());
	}
	
	public <T> void assertNotContains(Collection<T> collection, T item){
		if (collection.contains(item))
			fail(collection.toString()+" containsh "+item.toString());
	}

	public void play(Song song) throws Exception{
		// Every song played or written this way goes to out/song1.mid, replacing the previous one.
		File out=out("song1.mid");
		Player player = new Player();
		MidiUtils.writeSongMidiFile(song, out);
		player.playMidiDirectly(out);
	}

	public void play(File midi) throws IOException, InvalidMidiDataException {
		Player player = new Player();
		player.playMidiDirectly(midi);
	}
	
	public void playr(Song song) throws Exception{
        File midifile=out("song1.mid");
        MidiUtils.writeSongMidiFile(song, midifile);
        try {
            // Uses the registry on the local host at the default port; any failure is printed and
            // does not fail the test.
            PlayerInterface player = (PlayerInterface) LocateRegistry.getRegistry().lookup( "Player" );
            player.play(midifile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    public void playr(File song) throws IOException, InvalidMidiDataException {

        try {
            PlayerInterface player = (PlayerInterface) LocateRegistry.getRegistry().lookup( "Player" );
            player.play(song.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void dump(Object[] result) {
		for (Object object : result) {
			System.out.println(object);
		}
	}
	
	public void tab(Object... result) {
		for (Object object : result) {
			// Each value is followed by a tab, including the last, before the line ends.
			System.out.print(object+"\t");
		}
		System.out.println();
	}
	
	public File out(String fn){
		System.out.println("Wrting "+fn);
		// Relative to the working directory; the out directory is not created here.
		return new File("out", fn);
	}

	public void write(Song song) throws Exception {
		MidiUtils.writeSongMidiFile(song, out("song1.mid"));
	}
	
	public void write(Song song,File out) throws Exception {
		MidiUtils.writeSongMidiFile(song, out);
	}
	
}
