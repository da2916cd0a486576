/*
 * A unit of work that reports its status and completion through the Progress it is handed.
 */
package com.nw.android.process;

import com.nw.commons.Progress;

public interface Process {
	public void run(Progress progress);
}
