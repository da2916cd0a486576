/*
 * Value object for a MIDI instrument choice: a bank, a program number and a drums flag, with
 * value-based equality over all three fields.
 */
package com.nw.midi;

import flexjson.JSON;

public class Patch{
	private int program = 0;
	private int bank = 0;
	private boolean drums = false;
	
	public Patch(){
		
	}
	
	public Patch(int bank, int program, boolean drums){
		this.bank = bank;
		this.program = program;
		this.drums = drums;
	}

	public final int getProgram(){
		return program;
	}

	public final int getBank(){
		return bank;
	}

	public final boolean isDrums(){
		return drums;
	}

	@JSON(include=false)
	public final void setProgram(int program){
		this.program = program;
	}

	@JSON(include=false)
	public final void setBank(int bank){
		this.bank = bank;
	}

	public final void setDrums(boolean drums){
		this.drums = drums;
	}

	@Override
	public boolean equals(Object obj){
		Patch p = (Patch)obj;
		return program == p.program && bank == p.bank && drums == p.drums;
	}

	/**
	 * Sums the three fields, so equal patches hash alike; unequal ones can collide, such as bank 1
	 * program 2 and bank 2 program 1.
	 */
	@Override
	public int hashCode(){
		return bank + program + (drums ? 1 : 0); 
	}
	
	@Override
	public String toString(){
		return program + " bank " + bank + " " + drums;
	}
}
