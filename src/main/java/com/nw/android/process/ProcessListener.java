/*
 * Receives the finished Process together with its final Progress.
 */
package com.nw.android.process;

import com.nw.commons.Progress;

public interface ProcessListener {
	public void onDone(Process process, Progress progress);
}
