/*
 * Callback that receives the Progress object itself after each notifying change.
 */
package com.nw.commons;

public interface ProgressListener
{
	public void onProgress(Progress progress);
}
