/*
 * Wraps the native "midi" library as a MIDI-to-PCM renderer. init configures the engine,
 * optionally with a DLS sound file, and works out the ratio between the caller's sample rate and
 * the engine's own. load opens a file and sets the ready flag, which gates audio reads, close and
 * seeking. read resamples engine output by that ratio into the caller's buffer. readStereo instead
 * fills the buffer directly. The effect setters scale percentages into the engine's parameter
 * ranges.
 */
package com.nw.fourtracks.midi;

import com.nw.android.commons.LogWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class NativeMidiReader {
		
    static {
        // Runs when the class is first used, so every native method below is bound before any of
        // them can be called.
        System.loadLibrary("midi");
    }
	
    /**
     * Equals the number of EAS_MODULE_ ids below, 0 through 8.
     */
    public static final int NUM_EFFECTS_MODULES=9;
    
    // preset chorus
    public static final int EAS_PARAM_CHORUS_PRESET1 = 0;
    public static final int EAS_PARAM_CHORUS_PRESET2 = 1;
    public static final int EAS_PARAM_CHORUS_PRESET3 = 2;
    public static final int EAS_PARAM_CHORUS_PRESET4 = 3;
    
    /**
     * Parameter ids for the chorus module. They share numbers with the preset values above, so a
     * number means a parameter in the param argument and a preset in the value argument.
     */
    public static final int EAS_PARAM_CHORUS_RATE = 2;
    public static final int EAS_PARAM_CHORUS_BYPASS = 0;
    public static final int EAS_PARAM_CHORUS_PRESET = 1;
    public static final int EAS_PARAM_CHORUS_LEVEL = 4;
    public static final int EAS_PARAM_CHORUS_DEPTH = 3;
    
    /**
     * Preset values passed as the value of EAS_PARAM_REVERB_PRESET.
     */
    public static final int EAS_PARAM_REVERB_LARGE_HALL = 0;
    public static final int EAS_PARAM_REVERB_HALL = 1;
    public static final int EAS_PARAM_REVERB_CHAMBER = 2;
    public static final int EAS_PARAM_REVERB_ROOM = 3;
    
    public static final int EAS_PARAM_REVERB_BYPASS = 0;
    public static final int EAS_PARAM_REVERB_PRESET = 1;
    public static final int EAS_PARAM_REVERB_WET = 2;
    public static final int EAS_PARAM_REVERB_DRY = 3;
    
    /**
     * Module ids passed as the first argument of nativeSetParameter and nativeGetParameter.
     */
    public static final int EAS_MODULE_ENHANCER = 0;
    public static final int EAS_MODULE_COMPRESSOR = 1;
    public static final int EAS_MODULE_REVERB = 2;
    public static final int EAS_MODULE_CHORUS = 3;
    public static final int EAS_MODULE_WIDENER = 4;
    public static final int EAS_MODULE_GRAPHIC_EQ = 5;
    public static final int EAS_MODULE_WOW = 6;
    public static final int EAS_MODULE_MAXIMIZER = 7;
    public static final int EAS_MODULE_TONECONTROLEQ = 8;
    
    public static final int EAS_TRUE = 1;
    public static final int EAS_FALSE = 0;
    
    /**
     * The int returned by nativeLoad is the handle passed back as contextPointer to the per-file
     * calls.
     */
    public native int nativeConfig();
    public native int nativeInit(String dls);
    public native int nativeLoad(String midi);
    public native String putMidi(byte[] buf);
    public native String nativeReadAudio(byte[] buf, int size);
    public native String stringFromJNI(byte[] buf, int size);
    public native int nativeGetLocation(int contextPointer);
    public native int nativeGetLength(int contextPointer);
    public native String nativeLocate(int contextPointer, int miliseconds);
    public native String nativeClose(int contextPointer);
    public native int nativeGetBufferSize();
    public native int nativeGetState(int contextPointer);
    public native int nativeSetVolume(int volume);
    public native int nativeGetVolume();
    public native int nativeSetParameter(int module, int param, int value);
    public native int nativeGetParameter(int module, int param);
    
    public native String nativeSetPlaybackRate(int contextPointer, int sampeRate);
    public native int nativeGetSampleRate();
    public native int nativeSetRepeat (int contextPointer, boolean repeat);
    
    public native int nativeLoadDLS2(int contextPointer, String dls);
    

    /**
     * Output rate requested by the caller; ratio compares it with underlyingSampleRate from the
     * engine.
     */
    private int sampleRate;
    private int underlyingSampleRate;
	private float ratio;
	/**
	 * Set to true by load; close does not clear it.
	 */
	private boolean ready=false;

	/**
	 * Sized in init to hold one engine read for the current ratio.
	 */
	private byte[] readBuffer;

	public void init(int sampleRate, int bufferSize, File dls) {
    	System.out.println("NativeMidiReader.init()");
		
		this.sampleRate=sampleRate;		
		// The engine is configured before nativeInit, and the sample rate is queried only after
		// both have run.
		nativeConfig();
		if (dls!=null)
			nativeInit(dls.getAbsolutePath());
		else
			nativeInit(null);
		underlyingSampleRate=nativeGetSampleRate();
		
		// For example, 44100 requested over a 22050 engine rate gives 2.0, and 11025 gives 0.5.
		ratio=(float)this.sampleRate/underlyingSampleRate;
		System.out.println("ratio: "+ratio);
		// Twice bufferSize divided by ratio: bufferSize 1024 at ratio 2 gives 1024 bytes, and at
		// ratio 0.5 gives 4096.
		readBuffer=new byte[(int) (bufferSize*2.0/ratio)];
	}
	
	
	public int load(File file) throws FileNotFoundException {
		if (!file.exists())
			throw new FileNotFoundException(file.getAbsolutePath());
	    // The handle is returned unchecked, and ready is set whatever value it has.
	    int contextPointer=nativeLoad(file.getAbsolutePath());
	    ready=true;
		return contextPointer;
	}
	
	public int readStereo(byte[] buffer, int size) throws IOException {
		if (ready){
			// Renders straight into the caller's buffer; the native String result is ignored, and
			// before any load the buffer is left as it was.
			nativeReadAudio(buffer, size);
		}
		// Returns the buffer's full length rather than size.
		return buffer.length;
	}
	
	public int read(byte[] buffer, int size) throws IOException {
		if (ready){
			nativeReadAudio(readBuffer, size);
			// Ratios are compared exactly, so only 1, 2, 0.5 and 0.25 resample, and any other
			// ratio leaves buffer unchanged.
			if (ratio==1){
				// Keeps the first two bytes of each four-byte group and writes size/2 bytes: with
				// size 8, buffer[0..3] gets readBuffer bytes 0, 1, 4 and 5.
				for (int i = 0; i < size/2; i+=2) {
					buffer[i]=readBuffer[i*2];
					buffer[i+1]=readBuffer[i*2+1];
				}
			} else if (ratio==2){
				// Each input sample is written twice to double the rate, in the same byte order
				// as the ratio 1 branch.
				for (int i = 0; i < readBuffer.length; i+=4) {
					buffer[i]=readBuffer[i];
					buffer[i+1]=readBuffer[i+1];
					
					buffer[i+2]=readBuffer[i];
					buffer[i+3]=readBuffer[i+1];
				}
			} else if (ratio==.5){
				// Keeps one sample in four by stepping 8 bytes at a time, in the same byte order
				// as the ratio 1 branch.
				for (int i = 0; i < readBuffer.length; i+=8) {
					buffer[i/4]=readBuffer[i];
					buffer[i/4+1]=readBuffer[i+1];
				}
			} else if (ratio==.25){
				// Keeps two bytes of every sixteen, writing readBuffer.length/8 bytes; for
				// example, i=16 fills buffer[2] and buffer[3] from bytes 16 and 17.
				for (int i = 0; i < readBuffer.length; i+=16) {
					buffer[i/8]=readBuffer[i];
					buffer[i/8+1]=readBuffer[i+1];
				}
			}
		} else {
			// Before any load, read outputs silence.
			for (int i = 0; i < buffer.length; i++) {
				buffer[i]=0;
			}
		}
		return buffer.length;
	}
	
	public void close(int contextPointer) {
		if (ready){
			nativeClose(contextPointer);
		}
	}
	
	public void stop() {
	}
	
	/**
	 * Does nothing before a load, while the getters below call the engine with no ready check.
	 */
	public void position(int contextPointer, int possitionInMillis) throws IOException {
		if (ready){
			nativeLocate(contextPointer, possitionInMillis);
		}
	}
		
	public int getLocation(int contextPointer) {
		return nativeGetLocation(contextPointer);
	}
	
	public int getState(int contextPointer) {
		return nativeGetState(contextPointer);
	}
	
	public void setParameter(int module, int param, int value){
		nativeSetParameter(module, param, value);
	}
	
	public int getParameter(int module, int param){
		return nativeGetParameter(module, param);
	}
	
	/*
	 * return frame rate of underlying midi player
	 */
	public int getUndlerlyingSampleRate() {
		// Queries the engine again rather than returning the value cached by init.
		return nativeGetSampleRate();
	}
	
	public void setRepeat(int contextPointer, boolean repeat) {
		nativeSetRepeat (contextPointer, repeat);
	}


	public int getLength(int contextPointer) {
		return nativeGetLength(contextPointer);
	}
	
	public void setVolume(int value) {
		nativeSetVolume(value);
	}


	public int getVolume() {
		return nativeGetVolume();
	}


	public void setReverb(int value) {
        LogWrapper.log("NativeMidiReader.setReverb: "+value);
		// A percentage scaled to 0..32767: 100 gives 32767, and 50 gives 16383 after truncation.
		int val=(int) (value/100f*32767);
		setParameter(EAS_MODULE_REVERB, EAS_PARAM_REVERB_WET, val);
	}


	public int getReverb() {
		// Returns the raw engine value, not the percentage passed to setReverb.
		return getParameter(EAS_MODULE_REVERB, EAS_PARAM_REVERB_WET);
	}
	
	public void setChorus(int value) {
        LogWrapper.log("NativeMidiReader.setChorus: "+value);
        // Zero bypasses the chorus; any other value turns it back on at full level.
        if (value==0)   
            setParameter(EAS_MODULE_CHORUS, EAS_PARAM_CHORUS_BYPASS, EAS_TRUE);
        else{
        	setParameter(EAS_MODULE_CHORUS, EAS_PARAM_CHORUS_BYPASS, EAS_FALSE);
        	// For example, 50 gives (int)22.5 + 15 = 37, and 1 gives 15.
        	int val=(int) (value/100f*45)+15;//15-60 range for chorus depth
        	setParameter(EAS_MODULE_CHORUS, EAS_PARAM_CHORUS_LEVEL, 32767);//EAS_PARAM_CHORUS_LEVEL=4
        	setParameter(EAS_MODULE_CHORUS, EAS_PARAM_CHORUS_DEPTH, val);//EAS_PARAM_CHORUS_DEPTH=3
        }
	}
	
	public int getChorus() {
		// Always returns 0, whatever the chorus settings are.
		return 0;
	}
	
}
