/*
 * Scrolling list that snaps an item to its vertical center and reports user-made selections.
 * setItems fills the single child ViewGroup with a blank row, one row per string and a closing
 * blank row, so selectedIndex is the child index minus one. Scrolling marks the view dirty, and a
 * periodic RunnableEventHandler task calls align once scrolling pauses with no finger down. align
 * then centers the row under the middle and notifies the listener.
 */
package com.nw.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nw.android.commons.RunnableEventHandler;

import java.util.ArrayList;

public class WheelPickerView extends ScrollView {

	private OnWheelPickerSelectionChanged onWheelPickerSelectionChanged;
	private int selectedIndex = 0;
	private ViewGroup content;
	private boolean destroy = false;
	/**
	 * setSelectedIndex clears this and any scroll change or touch sets it again; align notifies
	 * only while it is true.
	 */
	private boolean fromUser = true;

	public WheelPickerView(Context context) {
		super(context);
		init();
	}

	public WheelPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		destroy = true;
		wheelPickerEventHandler.stopInvalidating();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		wheelPickerEventHandler.startInvalidating();
	}

	private void init() {

		Runnable wheelPickerRunnable = new Runnable() {

			@Override
			public void run() {
				long now = System.currentTimeMillis();
				// Aligns once per burst of scrolling: dirty must be set, and 200 ms must pass with
				// no new scroll and no finger down. The task then stops itself until the next
				// scroll restarts it.
				if (lastEventTimeStamp + 200 < now && !touched && dirty) {
					align();
					dirty = false;
					wheelPickerEventHandler.stopInvalidating();
				}
			}
		};
		wheelPickerEventHandler = new RunnableEventHandler(wheelPickerRunnable,
				200);
		wheelPickerEventHandler.startInvalidating();

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private boolean dirty;
	private long lastEventTimeStamp;
	private RunnableEventHandler wheelPickerEventHandler;

	protected void align() {

		int middle = getHeight() / 2;
		int scrollY = getScrollY();
		int prev = getSelectedIndex();
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			// scrollY + middle is the viewport center in content coordinates. With height 300,
			// rows 100 high and scrollY 100 it is 250, inside child 2, so index 1 is chosen.
			int top = scrollY + middle;
			if (top >= child.getTop() && top < child.getBottom()) {
				setSelectedIndexInternal(i - 1, true);
				break;
			}
		}
		if (prev != getSelectedIndex() && fromUser) {
			notifyOnWheelPickerSelectionChanged();
		}
	}

	private void setSelectedIndexInternal(int i, boolean smooth) {
		selectedIndex = i;
		// The +1 skips the leading blank row; an index with no matching child leaves the scroll
		// unchanged.
		View currentview = getContent().getChildAt(selectedIndex + 1);
		if (currentview != null) {
			int scrollY = getScrollY();
			// Centers the row: a child at top 200 and height 100, in a view 300 high, gives newY =
			// 200 + 50 - 150 = 100.
			int newY = currentview.getTop() + currentview.getHeight()
					/ 2 - this.getHeight() / 2;
			if (scrollY != newY) {
				if (smooth) {
					smoothScrollTo(0, newY);
				} else {
					scrollTo(0, newY);
				}
			}
		}
	}

	public void setSelectedIndex(int i) {
		fromUser = false;// indicates that model is synchronized with view and
							// we shunt off input events
		setSelectedIndexInternal(i, false);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	private boolean touched;

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		fromUser = true;
		lastEventTimeStamp = System.currentTimeMillis();
		dirty = true;
		wheelPickerEventHandler.startInvalidating();
	}

	public boolean onTouchEvent(MotionEvent ev) {
		fromUser = true;
		
		boolean result = false;
		if (!isEnabled()) {
			return false;
		}

		result = super.onTouchEvent(ev);
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// touched blocks align from finger down until up or cancel.
			touched = true;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched = false;
			break;
		}
		
		return result;
	}

	public OnWheelPickerSelectionChanged getOnWheelPickerSelectionChanged() {
		return onWheelPickerSelectionChanged;
	}

	public void setOnWheelPickerSelectionChanged(
			OnWheelPickerSelectionChanged onWheelPickerSelectionChanged) {
		this.onWheelPickerSelectionChanged = onWheelPickerSelectionChanged;
	}

	private void notifyOnWheelPickerSelectionChanged() {
		if (onWheelPickerSelectionChanged != null) {
			onWheelPickerSelectionChanged.onSelectionChanged(this);
		}
	}

	public ViewGroup getContent() {
		if (content == null) {
			content = (ViewGroup) this.getChildAt(0);
		}
		return content;
	}

	public void setItems(int layout, ArrayList<String> args, int tvresid) {
		getContent().removeAllViews();
		// Blank rows at both ends let the first and last real items reach the center.
		addItem(layout, "", tvresid);
		for (String arg : args) {
			addItem(layout, arg, tvresid);
		}
		addItem(layout, "", tvresid);
	}

	private void addItem(int layout, String lable, int tvresid) {
		View view = LayoutInflater.from(getContext()).inflate(layout, null);
		// Each row is a third of the picker's layout height, so this needs the picker's layout
		// params already set.
		view.setLayoutParams(new FrameLayout.LayoutParams(
				getLayoutParams().width, getLayoutParams().height / 3));
		TextView text = (TextView) view.findViewById(tvresid);
		text.setText(lable);
		getContent().addView(view);
	}
	
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
		// Re-applies the selection after each layout, without animation, so the chosen row stays
		// centered when sizes change.
		setSelectedIndex(selectedIndex);
    }

}
