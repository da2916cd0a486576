/*
 * Tracks an unsaved-change flag for one object within a tree of managers. Marking a node dirty
 * notifies its listener, marks every ancestor dirty in turn and records the time, while clear
 * resets only this node.
 */
package com.nw.midi.utils;

public class DirtyManager {

	/**
	 * Starts dirty, so a new object counts as changed until it is cleared.
	 */
	private boolean dirty = true;
	private long lastChangeTimeStamp;

	private Object object;
	private DirtyManager parent;

	public DirtyManager(Object object, DirtyManager parent) {
		this.object = object;
		this.parent = parent;
	}

	public void setDirty() {
		dirty = true;
		if (listener != null) {
			// The listener is called on every setDirty, even when the flag was already set.
			listener.onDirty(object);
		}
		if (parent != null) {
			// Recursion walks up the parent chain, so parents must not form a loop.
			parent.setDirty();
		}
		lastChangeTimeStamp = System.currentTimeMillis();
	}

	public boolean isDirty() {
		return dirty;
	}

	public void clear() {
		dirty = false;
	}

	public final DirtyManager getParent() {
		return parent;
	}

	public final void setParent(DirtyManager parent) {
		this.parent = parent;
	}

	public final Object getObject() {
		return object;
	}

	private OnDirtyListener listener;

	public final OnDirtyListener getListener() {
		return listener;
	}

	public final void setListener(OnDirtyListener listener) {
		this.listener = listener;
	}

	public interface OnDirtyListener {
		void onDirty(Object dirty);
	}

	public final long getLastChangeTimeStamp() {
		return lastChangeTimeStamp;
	}

}
