/*
 * Tracks whether external storage and the configured root directory are usable, and works with the
 * project folders under that root. verifyAll moves a shared state field from Unknown to Ready,
 * NotMounted or Error. isReady, hasProjects and getFreeSpace each run it before touching the disk,
 * while listProjects reads the root without that check. Project folders are subdirectories that
 * ProjectRepository recognises, and listProjects loads them newest first. getFreeSpace feeds
 * getAvialableSeconds, and isLegalFileName is a static check against reservedChars.
 */
package com.nw.android.filemanager;

import android.os.Environment;
import android.os.StatFs;

import com.nw.android.commons.LogWrapper;
import com.nw.android.ui.AbstractProject;
import com.nw.android.ui.Configuration;
import com.nw.android.ui.ProjectRepository;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * FileManager class is aware of all the disk operation we do,
 * including space monitoring, exist verification and listing
 * existing projects.
 *
 */
public class FileManager
{
	public enum FileManagerState
	{
		Ready, NotMounted, Full, Error, Unknown
	}
	
	/**
	 * Holds the same value, -1, that getFreeSpace returns when the manager is not ready, so both
	 * cases give the same number.
	 */
	public static int CANNOT_STAT_ERROR = -1;

	public final static String reservedChars = "|\\?*<\":>+[]/'";
	
	private File rootDir;

	private FileManagerState state = FileManagerState.Unknown;
	
	/**
	 * verifyMounted runs on every call and can set NotMounted from any state. The root directory
	 * check and the step to Ready only happen while the state is still Unknown, so once Ready,
	 * NotMounted or Error is reached, the directory is not checked again.
	 */
	public void verifyAll()
	{
		verifyMounted();
		if(state == FileManagerState.Unknown)
		{
			verifyRootDir();
			if(state == FileManagerState.Unknown)
			{
				state= FileManagerState.Ready;
			}
		}
	}

	public boolean isReady()
	{
		verifyAll();
		return state == FileManagerState.Ready;
	}
	
	/**
	 * Creates the root with any missing parents, then checks existence again, so Error is set only
	 * when the directory is absent even after mkdirs.
	 */
	private void verifyRootDir()
	{
		File rootDir = getRootDir();
		if(!rootDir.exists())
		{
			rootDir.mkdirs();
		}
		if(!rootDir.exists())
		{
			state = FileManagerState.Error;
		}
	}

	public boolean hasProjects()
	{
		boolean hasProjects = false;
		verifyAll();
		if(state == FileManagerState.Ready)
		{
			File[] directories = getRootDir().listFiles(new FileFilter()
			{
				public boolean accept(File file)
				{
					return file.isDirectory()
							&& ProjectRepository.projectExistInPath(file.getAbsolutePath());
				}

			});
			// listFiles returns null when the root cannot be listed, and that case is treated the
			// same as finding no projects.
			if(directories != null && directories.length > 0)
			{
				hasProjects = true;
			}
		}
		return hasProjects;
	}
	
	private void verifyMounted()
	{
		String mountState = Environment.getExternalStorageState();
		LogWrapper.log("getExternalStorageState=" + mountState);
		if(!mountState.equals(Environment.MEDIA_MOUNTED))
		{
			state = FileManagerState.NotMounted;
		}
	}
	
	public File getRootDir()
	{
		if (rootDir == null)
		{
			rootDir = Configuration.getRootDir();
		}
		return rootDir;
	}
	
	public FileManagerState getState()
	{
		return state;
	}
	
	
	/**
	 * this function give you an estimate of the free space on the file manager filesystem.
	 * @return 
	 * 	-1 if the filemanager is not ready
	 *  CANNOT_STAT_ERROR if it cannot stat the free space
	 *  otherwise the free space is returned
	 */
	public int getFreeSpace()
	{
		int freeSpace = -1;
		try
		{
			if (!isReady())
				return -1;
	
			StatFs statfs = new StatFs(getRootDir().getAbsolutePath());
			// computed as long and capped so large volumes do not overflow
			freeSpace = (int) Math.min(Integer.MAX_VALUE,
					(long) statfs.getAvailableBlocks() * statfs.getBlockSize());
		}
		catch (Exception e)
		{
			freeSpace = CANNOT_STAT_ERROR;
		}
		return freeSpace;
	}
	
	public <T extends AbstractProject> List<T> listProjects(Class<T> projectType)
	{
		List<T> projects = new ArrayList<T>();
		File[] directories = getRootDir().listFiles(new FileFilter()
		{
			public boolean accept(File file)
			{
				return file.isDirectory()
						&& ProjectRepository.projectExistInPath(file.getAbsolutePath());
			}

		});
		if (directories == null)
		{
			return projects;
		}
		// Sorts newest first. The sign is taken from the long difference instead of casting it to
		// int, which could flip the sign for large time gaps.
		Arrays.sort(directories, new Comparator<File>()
		{
			public int compare(File lhs, File rhs)
			{
				long diff = rhs.lastModified() - lhs.lastModified();
				return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
			}
		});
		for (File dir : directories)
		{
			// A folder whose project fails to load is logged and left out, so the list can be
			// shorter than the number of matching directories.
			try
			{
				T project = ProjectRepository.<T> loadProject(dir.getAbsolutePath(),
						projectType);
				projects.add(project);
			}
			catch (Exception e)
			{
				LogWrapper.log("FileManager: could not load project " + dir, e);
			}
		}
		return projects;
	}
	
	/**
	 * Rejects the empty string and any name holding one of reservedChars: "song 1" is legal, while
	 * "a/b" and "what?" are not. A null name throws from length().
	 */
	public static boolean isLegalFileName(String name)
	{
		boolean isLegal = false;
		if (name.length() == 0)
			return isLegal;
		for (int i = 0; i < reservedChars.length(); i++)
		{
			if (name.contains(new String(new char[]
			{ reservedChars.charAt(i) })))
			{
				return isLegal;
			}
		}
		isLegal = true;
		return isLegal;
	}
	
	/**
	 * Divides the free byte count by 2 and then by samplingRate, so 88200 bytes at 44100 gives 1.
	 * When getFreeSpace returns -1, -1 / 2 is 0 in integer division and the result is 0. A
	 * samplingRate of 0 throws ArithmeticException.
	 */
	public long getAvialableSeconds(int samplingRate)
	{
		return getFreeSpace() / 2L / samplingRate;
	}

}
