/*
 * JUnit tests of how jobs end and of downloadUrl keeping an existing file when it fails. A shared
 * listener appends one word per ending to a single string, so the endings of several jobs can be
 * checked in order.
 */
package com.nw.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.nw.commons.threadpool.AbstractJob;
import com.nw.commons.threadpool.JobListener;
import com.nw.commons.threadpool.UnzipJob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The job pool and the file helpers that the downloads and unpacking rest on.
 */
public class CommonsTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** Records how each job ended. */
	private final StringBuilder ends = new StringBuilder();

	private <T> JobListener<T> listener() {
		return new JobListener<T>() {
			public void onProgress(String status, int total, int done) {
			}

			public void onDone(AbstractJob<T> job, T result) {
				ends.append("done ");
			}

			public void onError(AbstractJob<T> job, Throwable error) {
				ends.append("error ");
			}

			public void onCancel(AbstractJob<T> job, Throwable error) {
				ends.append("cancel ");
			}
		};
	}

	@Test
	public void jobsEndAsCanceledFailedOrDone() throws Exception {
		final boolean[] worked = new boolean[1];
		AbstractJob<String> job = new AbstractJob<String>(null, this.<String> listener()) {
			protected String doWork() {
				worked[0] = true;
				return "x";
			}
		};
		// Cancelled before call, so doWork must never run and the listener reports cancel.
		job.cancle();
		job.call();
		assertFalse(worked[0]);

		File zip = temp.newFile("broken.zip");
		FileOutputStream out = new FileOutputStream(zip);
		out.write("not a zip".getBytes());
		out.close();
		// Bytes that are not a zip archive make UnzipJob end in onError, so the record reads
		// cancel, then error.
		new UnzipJob(zip, true, null, this.<File> listener()).call();
		assertEquals("cancel error ", ends.toString());

		// a job without a listener may still report progress
		AbstractJob<String> quiet = new AbstractJob<String>(null, null) {
			protected String doWork() {
				getProgress().setProgress(1);
				return "x";
			}
		};
		// call must complete and record no error, even though doWork used getProgress with no
		// listener attached.
		quiet.call();
		assertNull(quiet.getError());
	}

	@Test
	public void failedDownloadKeepsTheFileItWouldReplace() throws Exception {
		File target = temp.newFile("song.js");
		FileOutputStream out = new FileOutputStream(target);
		out.write("old".getBytes());
		out.close();
		try {
			// A file URI to a file that doesn't exist makes the download throw IOException, and
			// the target must keep its old contents.
			IOUtils.downloadUrl(new File(temp.getRoot(), "missing").toURI().toString(), target, null);
			fail();
		} catch (IOException expected) {
		}
		assertEquals("old", IOUtils.asString(target).trim());
	}
}
