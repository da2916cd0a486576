/*
 * Writes a single file into a new archive and reads archives back, as one entry's stream, as one
 * entry into a file, or as all entries into a folder. Every path extracted into a folder is
 * checked by isInside, so entries cannot land outside the target folder, and that variant reports
 * one progress step per written file.
 */
package com.nw.commons;

import com.nw.commons.threadpool.CanceledException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{
	public static final int	BUFFER	= 2048;

	public static void zip(File file, File zip) throws IOException
	{
		// The FileInputStream opened here is closed by the overload once its content is copied.
		zip(file.getName(), new FileInputStream(file), zip);
	}

	public static void zip(String path, FileInputStream fileInputStream, File zip) throws IOException
	{
		FileOutputStream dest = new FileOutputStream(zip);
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
		BufferedInputStream origin = new BufferedInputStream(fileInputStream, BUFFER);
		// The archive holds exactly one entry, named path; an existing zip file is replaced.
		ZipEntry entry = new ZipEntry(path);
		out.putNextEntry(entry);
		IOUtils.copyLarge(origin, out);
		// Closing out finishes the entry and writes the archive directory; without it the zip
		// would be unreadable.
		origin.close();
		out.close();

	}

	public static InputStream getEntryStream(File zip, String name) throws ZipException, IOException
	{
		final ZipFile zipFile = new ZipFile(zip);
		ZipEntry entry = zipFile.getEntry(name);
		// getEntry returns null for an unknown name.
		if (entry == null)
		{
			zipFile.close();
			throw new ZipException("No entry " + name + " in " + zip);
		}
		// The ZipFile stays open while the returned stream is in use and closes with it.
		return new FilterInputStream(zipFile.getInputStream(entry))
		{
			@Override
			public void close() throws IOException
			{
				super.close();
				zipFile.close();
			}
		};
	}

	public static void unzip(File zip, String entryName, File target) throws ZipException, FileNotFoundException, IOException
	{
		// Throws ZipException for an unknown entry before the target file is created.
		InputStream entryStream = getEntryStream(zip, entryName);
		FileOutputStream output = new FileOutputStream(target);
		IOUtils.copyLarge(entryStream, output);
		output.close();
		entryStream.close();
	}

	public static void unzip(File zip, File targetFolder, boolean overwrite) throws ZipException, FileNotFoundException, IOException
	{
		unzip(zip, targetFolder, overwrite, null);
	}

	public static void unzip(File zip, File targetFolder, boolean overwrite, Progress progress) throws ZipException,
			FileNotFoundException, IOException
	{
		ZipFile zipFile = new ZipFile(zip);
		try
		{
		Enumeration<? extends ZipEntry> entries = zipFile.entries();

		// A first pass counts every entry, folders included, to set the progress total; the second
		// pass does the extraction.
		int numberOfEnties = 0;
		while (entries.hasMoreElements())
		{
			entries.nextElement();
			numberOfEnties++;
		}
		if (progress != null)
		{
			progress.setTotalProgress(numberOfEnties);
		}

		entries = zipFile.entries();
		while (entries.hasMoreElements())
		{
			ZipEntry entry = entries.nextElement();
			// Folder entries are skipped; folders come into being through mkdirs on each file's
			// parent.
			if (!entry.isDirectory())
			{
				// File joins the leading "/" onto targetFolder, so "a/b.txt" and "/a/b.txt" both
				// map under it.
				File file = new File(targetFolder, "/" + entry.getName());
				if (!isInside(targetFolder, file))
				{
					throw new ZipException("Entry is outside of the target folder: " + entry.getName());
				}
				file.getParentFile().mkdirs();
				// With overwrite off, an existing file is left alone and counts no progress step,
				// so the percent can end below 100.
				if (!file.exists() || overwrite)
				{
					InputStream entryStream = zipFile.getInputStream(entry);
					FileOutputStream output = new FileOutputStream(file);
					try
					{
						IOUtils.copyLarge(entryStream, output);
						if (progress != null)
						{
							progress.increment(1);
						}
					}
					finally
					{
						output.close();
						entryStream.close();
					}
				}
			}
		}
		}
		finally
		{
			zipFile.close();
		}
	}

	private static boolean isInside(File base, File file) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The separator suffix stops a sibling such as "out2" from passing as inside "out";
		// canonical paths resolve ".." first, so "out/../x" is rejected.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	// Unzips next to the archive into "<name>_unzip"; the folder is removed if extraction fails.
	public static File unzip(File zipFile, boolean force, Progress progress) throws Exception
	{
		System.out.println("ZipUtils.unzip() " + zipFile.getAbsolutePath());
		// E.g. "song.zip" unzips into "song.zip_unzip" in the same folder.
		File targetFolder = new File(zipFile.getParentFile(), zipFile.getName() + "_unzip");
		// An existing folder is reused as it is unless force is set; extraction always overwrites
		// files.
		if (!targetFolder.exists() || force)
		{
			try
			{
				unzip(zipFile, targetFolder, true, progress);
			}
			catch (IOException exception)
			{
				System.out.println("ZipUtils.unzip() canceling... deleting target folder " + targetFolder);
				IOUtils.deleteFile(targetFolder);
				throw exception;
			}
			catch (CanceledException cx)
			{
				System.out.println("ZipUtils.unzip() canceling... deleting target folder " + targetFolder);
				IOUtils.deleteFile(targetFolder);
				throw cx;
			}
		}
		return targetFolder;
	}
}
