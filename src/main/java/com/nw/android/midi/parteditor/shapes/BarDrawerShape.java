/*
 * Display-only shape that shows a Bar's text and variation name. It is created without a bar and
 * fed one through setBar, which also copies the bar's colour.
 */
package com.nw.android.midi.parteditor.shapes;

import com.nw.midi.Bar;

public class BarDrawerShape extends ChorderShape<Bar>
{
	public BarDrawerShape()
	{
		super(null);
		setHasBottom(true);
		setPressable(false);
		setDragable(false);
		setDropTarget(false);
		setPaddingHorizontal(0);
		setResizeable(false);
	}

	public void setBar(Bar bar)
	{
		setObject(bar);
		setBackgroundColor(bar.getColor());
	}

	@Override
	public String getText()
	{
		// Needs setBar to have been called first; unlike getShortBottomText, getText and
		// getBottomText do not check for a null bar.
		return getObject().getText();
	}

	@Override
	public String getBottomText()
	{
		return getObject().isSilence() ? "" : getObject().getVaration().getName();
	}
	
	@Override
	public String getShortBottomText()
	{
		return getObject() == null||getObject().getVaration() == null ? "" : getObject().getVaration().getShortName();
	}
}
