/*
 * Prints (6/16)*4 = 1.5, truncated by the int cast to 1.
 */
package com.nw.midi.builder;

import com.nw.midi.BaseTestCase;

public class TickWidthTest extends BaseTestCase
{
	public void test78() throws Exception
	{
		float w=6.0f;
		int beats=16;
		int ww=(int) ((w/beats)*4.0f);
		System.out.println(ww);
	}
	
}
