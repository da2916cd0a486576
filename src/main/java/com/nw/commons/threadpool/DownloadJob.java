package com.nw.commons.threadpool;

import com.nw.commons.IOUtils;
import com.nw.commons.Progress;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class DownloadJob extends AbstractJob<File> {
	private final URL url;
	private final File targetFolder;
	private final boolean force;

	public DownloadJob(URL url, File targetFolder, final boolean force, AbstractJob<?> parent,JobListener<File> jobListener) {
		super(parent, jobListener);
		this.url = url;
		this.targetFolder = targetFolder;
		this.force = force;
	}

	@Override
	protected File doWork() throws IOException {
		File targetFile = new File(targetFolder, url.getFile());
		if (targetFile.exists() && !force) {
			System.out.println("DownloadJob.doWork() : file exists");
			return targetFile;
		}

		targetFile.getParentFile().mkdirs();
		try {
			// A fresh Progress is passed, so download progress does not reach this job's listener.
			IOUtils.downloadUrl(url.toExternalForm(), targetFile,new Progress());
		} catch (IOException x) {
			targetFile.delete();
			throw x;
		}
		return targetFile;
	}

	public String toString() {
		return getClass() + " " + this.url + " " + targetFolder.getPath() + " " + force + " ";
	}

}
