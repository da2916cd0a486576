/*
 * A process-wide holder, created on the first instance() call, for the MIDI player and the patch,
 * style and client objects. Callers assign the public fields directly and the player through
 * setMidiPlayer.
 */
package com.nw.android.midi.parteditor.shapes;

import com.nw.easyband.client.EasyBandClient;
import com.nw.fourtracks.midi.MidiPlayer;
import com.nw.midi.PatchRepository;
import com.nw.midi.StyleRepository;

public class SceneContext
{
	private static SceneContext sceneContext;
	/**
	 * Null until setMidiPlayer is called.
	 */
	private MidiPlayer midiPlayer;
	public PatchRepository patchRepository;
	public StyleRepository styleRepository;
	public EasyBandClient easyBandClient;
	
	private SceneContext()
	{
		
	}
	
	public static SceneContext instance(){
		if(sceneContext==null){
			sceneContext = new SceneContext();
		}
		return sceneContext;
	}
	
	public MidiPlayer getMidiPlayer()
	{
		return midiPlayer;
	}
	
	public void setMidiPlayer(MidiPlayer midiPlayer)
	{
		this.midiPlayer = midiPlayer;
	}
	
	
	
}
