/*
 * Command-line entry that either clears the default style store or builds a style from a MIDI file
 * and then optionally merges, pushes, removes or plays it. The build reads a JSON
 * StyleConfiguration next to the file, and playback writes the song to song.mid and asks a player
 * found in the RMI registry to play it.
 */
package com.nw.midi.builder;

import com.nw.commons.IOUtils;
import com.nw.midi.Part;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.Styles;
import com.nw.midi.domain.Variation;
import com.nw.midi.player.PlayerInterface;
import com.nw.midi.utils.MidiUtils;
import com.nw.midi.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

public class TestStyleFile
{
	public static void main(String[] args) throws Exception
	{
		// With no arguments args[0] throws ArrayIndexOutOfBoundsException; only the second
		// argument is read, and any value other than the four keywords is ignored.
		if (args[0].equals("clean")) {
			StyleBuilderMain.defaultStylesFile.delete();
			IOUtils.deleteFile(StyleBuilderMain.defaultStylesFolder);
			StyleBuilderMain.defaultStylesFolder.mkdirs();
		} else {
			
			File file=new File(args[0]);
			boolean merge=false;
			boolean push=false;
			boolean play=false;
			boolean remove=false;
			if (args.length>1) {
				if (args[1].equals("merge")) {
					merge=true;
				} else if (args[1].equals("push")) {
					// Push implies merge, since makeStyle pushes only inside the merge branch.
					merge=true;
					push=true;
				} else if (args[1].equals("play")) {
					play=true;
				} else if (args[1].equals("remove")) {
					remove=true;
				}
			}
			
			makeStyle(file, merge, push, play,remove);
		}

	}


	public static Style makeStyle(File file, boolean merge, boolean push, boolean play,boolean remove) throws IOException, Exception,
			InterruptedException
	{
		// For song.mid the config is song.mid.js, falling back to default.js in the same folder.
		File config=new File(file.getParent(),file.getName()+".js");
		if (!config.exists()) {
			config = new File(file.getParent(),"default.js");
		}
		
		StyleConfiguration styleConfig=Utils.deserializeJson(config,StyleConfiguration.class);
		Style s=Styles.buildStyle2(file,styleConfig);
	
		
		if (merge) {
			StyleBuilderMain.merge(s);
			if (push) {
				StyleBuilderMain.pushStyleToDevice(s);
			}
		}

		if (remove) {
			StyleBuilderMain.remove(s);
		}

		
		if (play) {
			Song song = MidiUtils.createNewSong(s);
			song.setTempo(250);
			Part p = song.getPart(0);
			MidiUtils.allChords(p, Variation.var1);			
			playr(song);
		}
		return s;
	}


	public static void playr(Song song) throws Exception
	{
		File midi = new File("song.mid");
		MidiUtils.writeSongMidiFile(song,midi);
		try
		{
			// LocateRegistry.getRegistry() with no arguments uses the local host on the default
			// registry port; the hook stops playback when the JVM shuts down, and any failure here
			// is only printed.
			final PlayerInterface playerInterface =(PlayerInterface)LocateRegistry.getRegistry().lookup("Player");
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					try
					{
						playerInterface.stop();
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
				}
			});
			playerInterface.play(midi.getAbsolutePath());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
