/*
 * Keeps each project as a directory under Configuration.rootDir holding project.properties as
 * JSON; that file's presence is what marks a directory as a project. loadProject deserializes it,
 * storeProject writes it plus a .nomedia marker and then notifies listeners, and listProjects
 * scans the root and loads every project it finds. Listeners sit in a static list guarded by the
 * class lock, which addListener, removeListener and notifyProjectStored share.
 */
package com.nw.android.ui;

import com.nw.android.commons.FlexJSONUtils;
import com.nw.android.commons.LogWrapper;
import com.nw.commons.FileUtils;
import com.nw.commons.IOUtils;
import com.nw.commons.ReflectionUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ProjectRepository {

	public static final String PROJECT_PROPERTIES_FILE_NAME = "project.properties";
	private static List<ProjectRepositoryListener> listners = new ArrayList<ProjectRepositoryListener>();

	public static boolean projectExistInPath(String path) {
		File propertiesFile = new File(path, PROJECT_PROPERTIES_FILE_NAME);
		return propertiesFile.exists();
	}

	public static <T extends AbstractProject> T loadProject(String path,
			Class<T> klass) throws ApplicationException {
		// get project properties file
		File propertiesFile = new File(path, PROJECT_PROPERTIES_FILE_NAME);

		// check if project exists in this path
		if (!propertiesFile.exists()) {
			throw new ApplicationException(path + " not found");
		}

		// unmarshall properties
		try {
			T project = FlexJSONUtils.deserializeJson(propertiesFile, klass);
			if (project.getState() == null) {
				// Projects whose JSON has no state get an empty map, so callers can use state
				// without a null check.
				project.setState(new HashMap<String, Object>());
			}
			LogWrapper.log("ProjectRepository.loadProject: " +project.getPath());
			return project;
		} catch (IOException e) {
			throw new ApplicationException(e.getMessage());
		}
	}

	public static void storeProject(AbstractProject project) throws IOException {
		// create this dir if possible
		File projectDirectory = new File(project.getPath());
		// mkdirs also returns false for an existing directory, so it is tried only when the
		// directory is missing.
		if (!projectDirectory.exists()) {
			if (!projectDirectory.mkdirs()) {
				throw new IOException("Could not create directory: "
						+ projectDirectory.getAbsolutePath());
			}
		}

		// marshall properties
		File propertiesFile = new File(project.getPath(),
				PROJECT_PROPERTIES_FILE_NAME);

		FlexJSONUtils.serializeJson(project, propertiesFile);

		File noMediaFile = new File(project.getPath(), ".nomedia");
		// The marker follows the current setting on each store: created when enabled and absent,
		// deleted when disabled.
		if (Configuration.createNoMediaFile) {
			if (!noMediaFile.exists()) {
				IOUtils.newFile(noMediaFile);
			}
		} else {
			noMediaFile.delete();
		}
		notifyProjectStored(project.getPath());
		LogWrapper.log("ProjectRepository.storeProject: " +project.getPath());
	}

	public static <T extends AbstractProject> List<T> listProjects(
			Class<T> klass, boolean exludeNew) {
		// create empty list of projects
		List<T> projects = new ArrayList<T>();

		// list all files under root application directory
		File[] projectDirs = Configuration.rootDir
				.listFiles(new FileFilter() {
					public boolean accept(File file) {
						return file.isDirectory()
								&& projectExistInPath(file.getAbsolutePath());
					}
				});
		// listFiles returns null when the root can't be listed, which leaves the result empty.
		if(projectDirs !=null){
		for (File projectDir : projectDirs) {

			try {
				String path = projectDir.getAbsolutePath();
				T project = loadProject(path, klass);
				if (!exludeNew
						|| !project.getStatus().equals(
								"STATUS_NEW")) {
					projects.add(project);
				}
			} catch (Exception e) {
				// can't do anything about it, its corrupted directory
			}
		}
		try {
			// Sorts by created, descending: returning 1 when rhs is newer puts rhs first, so
			// timestamps 100, 300, 200 come out as 300, 200, 100.
			Collections.sort(projects, new Comparator<AbstractProject>() {
				public int compare(AbstractProject lhs, AbstractProject rhs) {
					// newest first
					return rhs.getCreated() > lhs.getCreated() ? 1
							: (rhs.getCreated() < lhs.getCreated() ? -1 : 0);
				}
			});
		} catch (Throwable e) {
			LogWrapper.log("ProjectRepository.listProjects" ,e);
		}
		}else{
			LogWrapper.log("ProjectRepository.listProjects: "
					+ "sdcard probably not mounted");

		}
		return projects;
	}

	public static File getProjectPathByName(String projectName) {
		return new File(Configuration.rootDir, projectName);
	}

	public static <T extends AbstractProject> T newProject(Class<T> klass) {
		LogWrapper.log("ProjectRepository.newProject: ");
		T newProject = ReflectionUtils.newInstance(klass);
		// listProjects sorts on this timestamp; nothing is written to disk until storeProject.
		newProject.setCreated(System.currentTimeMillis());
		return newProject;
	}

	public static boolean deleteProject(String projectPath) {
		LogWrapper.log("ProjectRepository.deleteProject: " + projectPath);

		File projectDirectory = new File(projectPath);
		return FileUtils.deleteDirectory(projectDirectory);
	}

	public static synchronized void addListener(ProjectRepositoryListener l) {
		LogWrapper.log("ProjectRepository.addListener: " +l + " added");
		listners.add(l);
	}

	public static synchronized void removeListener(ProjectRepositoryListener l) {
		LogWrapper.log("ProjectRepository.removeListener: " +l + " removed");
		listners.remove(l);
	}

	public static synchronized void notifyProjectStored(String path) {
		// Listeners run while the class lock is held, so another thread's add or remove waits
		// until every listener has been called.
		for (int i = 0; i < listners.size(); i++) {
			ProjectRepositoryListener l = listners.get(i);
			LogWrapper.log("ProjectRepository.notifyProjectStored: " +l );
			l.onProjectStored(path);
		}
	}

	public static <T extends AbstractProject> boolean isNameExist(String name,
			Class<T> clazz, String exception) {
		// Projects still in STATUS_NEW never count as clashes, and the project at the exception
		// path is skipped so it can keep its own name.
		List<T> projects = listProjects(clazz, true);
		for (T project : projects) {
			if (!project.getPath().equals(exception)
					&& project.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static String suggestName(String name) {
		String result = null;
		// When the trimmed name is taken, the digits 1 to 999 are appended in turn: if song and
		// song1 exist, song2 is returned.
		if (getProjectPathByName(name.trim()).exists()) {
			for (int i = 1; i < 1000; i++) {
				String candidate = name + i;
				if (!getProjectPathByName(candidate).exists()) {
					result = candidate.trim();
					break;
				}
			}
			// Only when all 999 candidates exist does it fall back to FileUtils.createProjectName
			// with the current time.
			if (result == null) {
				result = FileUtils.createProjectName(name.trim(),
						System.currentTimeMillis());
			}
		} else {
			result = name.trim();
		}

		return result;
	}
}
