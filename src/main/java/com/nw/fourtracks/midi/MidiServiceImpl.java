/*
 * Exposes the native MIDI reader through the MidiService remote interface by forwarding each call
 * to one shared NativeMidiReader. Checked file and read failures are printed and rethrown as a
 * bare RemoteException to the remote caller. init should run first, and readStero fills the buffer
 * only after a load has run.
 */
package com.nw.fourtracks.midi;

import android.os.RemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MidiServiceImpl extends MidiService.Stub {	
	NativeMidiReader nativeMidiReader = new NativeMidiReader();
	  
	@Override
	public void init(int sampleRate, int bufferSize, String dls) throws RemoteException {
		// A null path reaches init as null, which then uses the built-in sounds.
		nativeMidiReader.init(sampleRate, bufferSize, dls == null ? null : new File(dls));
	 
	}
	
	@Override
	public int load(String midifile) throws RemoteException {
		try {
			return nativeMidiReader.load(new File(midifile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RemoteException();
		}
	}
	
	@Override
	public int readStero(byte[] buffer, int size) throws RemoteException {
		try {
			return nativeMidiReader.readStereo(buffer, size);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RemoteException();
		}
	}

	@Override
	public int close(int pointer) throws RemoteException {
		nativeMidiReader.close(pointer);
		// Reports 0 whatever happened, since the reader's close returns nothing.
		return 0;
	}

	@Override
	public int release() throws RemoteException {
		return 0;
	}
}
