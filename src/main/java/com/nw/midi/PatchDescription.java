/*
 * Bean giving a program number and drums flag a full and a short display name; PatchRepository
 * loads lists of these from JSON and indexes them by program.
 */
package com.nw.midi;

public class PatchDescription {
	private String name;
	private String shortName;
	private int program;
	private boolean drums;

	public final String getName(){
		return name;
	}

	public final String getShortName(){
		return shortName;
	}

	public final void setName(String name){
		this.name = name;
	}

	public final void setShortName(String shortName){
		this.shortName = shortName;
	}

	public final int getProgram(){
		return program;
	}

	public final boolean isDrums(){
		return drums;
	}

	public final void setProgram(int program){
		this.program = program;
	}

	public final void setDrums(boolean drums){
		this.drums = drums;
	}
	
	
}
