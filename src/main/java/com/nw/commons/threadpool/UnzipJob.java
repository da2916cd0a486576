/*
 * Extracts a zip into a sibling folder named after the archive plus "_unzip" and returns that
 * folder, so /x/songs.zip goes to /x/songs.zip_unzip. If the folder exists and force is false, it
 * is returned without extracting. On an IOException the folder is deleted and the error rethrown.
 */
package com.nw.commons.threadpool;

import com.nw.commons.IOUtils;
import com.nw.commons.ZipUtils;

import java.io.File;
import java.io.IOException;

public class UnzipJob extends AbstractJob<File> {

	private final File zipFile;
	private final boolean force;

	public UnzipJob(File zipFile, final boolean force,AbstractJob<?> parent,
			JobListener<File> jobListener) {
		super(parent, jobListener);
		this.zipFile = zipFile;
		this.force = force;
	}

	@Override
	protected File doWork() throws Exception {
		String folderName = zipFile.getName() + "_unzip";
		File targetFolder = new File(zipFile.getParentFile(), folderName);
		if (targetFolder.exists() && !force) {
			System.out.println("UnzipJob.doWork(): folder exist: "
					+ targetFolder.getAbsolutePath());
			return targetFolder;
		}

		try {
			ZipUtils.unzip(zipFile, targetFolder, true, null);
		} catch (IOException e) {
			IOUtils.deleteFile(targetFolder);
			throw e;
		}
		return targetFolder;
	}

}
