/*
 * Static helpers that list a folder's subfolders or files in sorted order, check names against a
 * set of reserved characters, delete a folder tree and build timestamped project names.
 */
package com.nw.commons;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class FileUtils
{
	public static final String	reservedChars	= "|\\?*<\":>+[]/'";

	public static File[] getDirctories(File directory)
	{
		File[] directories = directory.listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String filename)
			{
				return new File(dir, filename).isDirectory();
			}
		});
		// listFiles gives null when the path is not a readable folder; callers then get an empty
		// array, otherwise the entries sorted by path.
		if (directories == null)
			directories = new File[0];
		else
			Arrays.sort(directories);

		return directories;
	}

	public static File[] getFiles(File directory, final String[] extenstions)
	{

		File[] files = directory.listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String filename)
			{
				File file = new File(dir, filename);
				// With extensions given, only the name suffix decides, compared case-sensitively,
				// e.g. "mp3" accepts "a.mp3" but not "a.MP3"; with null, every plain file passes.
				if (extenstions != null)
				{
					for (String extension : extenstions)
					{
						if (file.getName().endsWith("." + extension)) { return true; }
					}
					return false;
				}
				return file.isFile();
			}
		});

		if (files == null)
			files = new File[0];
		else
			Arrays.sort(files);
		return files;
	}

	public static boolean isLegalFileName(String text)
	{
		// Empty text is illegal; otherwise any one reserved character anywhere in the text rejects
		// it.
		if (text.length() == 0) return false;

		for (int i = 0; i < reservedChars.length(); i++)
		{
			if (text.contains(new String(new char[]{reservedChars.charAt(i)}))) { return false; }
		}
		return true;
	}

	public static boolean deleteDirectory(File path)
	{
		if (path.isDirectory())
		{
			// A plain file skips the listing and is just deleted below.
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					deleteDirectory(files[i]);
				}
				else
				{
					files[i].delete();
				}
			}
		}
		// The result reflects only this last delete; a child that failed to go leaves the folder
		// non-empty, so this returns false.
		return path.delete();
	}

	public static String createProjectName(long dateTaken)
	{
		Date date = new Date(dateTaken);
		// Quoted text is a literal in the pattern, giving the fixed prefix, an eight-digit date
		// and a six-digit 24-hour time in the default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'LipSync'_yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}

	public static String createProjectName(String prefix, long dateTaken)
	{
		Date date = new Date(dateTaken);
		SimpleDateFormat dateFormat = new SimpleDateFormat("'" + prefix + "'_yyyyMMdd_HHmmss");
		return dateFormat.format(date);

	}
}
