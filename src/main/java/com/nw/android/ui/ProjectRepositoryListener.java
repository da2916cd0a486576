/*
 * Callback that notifyProjectStored calls with the path of each stored project.
 */
package com.nw.android.ui;

public interface ProjectRepositoryListener {
	public void onProjectStored(String path);
}
