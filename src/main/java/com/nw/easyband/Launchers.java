/*
 * Collects static helpers shared by the activities: user-facing message constants and intent
 * launchers for app screens, browsers, sharing and playback. It also keeps
 * SharedPreferences-backed state for the recent project and the install time. Dialog flows delete,
 * rename or create projects through ProjectRepository. The delete and rename flows run the
 * caller's onComplete only after the file operation and the repository update succeed.
 */
package com.nw.easyband;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.EditText;

import com.nw.android.browser.BrowserActivity;
import com.nw.android.commons.LogWrapper;
import com.nw.android.googleanalytics.GoogleAnalytics;
import com.nw.android.ui.AbstractProject;
import com.nw.android.ui.ApplicationException;
import com.nw.android.ui.Configuration;
import com.nw.android.ui.DialogHelper;
import com.nw.android.ui.ProjectRepository;
import com.nw.commons.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class Launchers {

	/**
	 * Preference file holding the recent project path; it is separate from the file that
	 * isNewInstall uses.
	 */
	public static final String PREFS_NAME = "chorder.ini";
	public static final String PREFS_RECENT_PROJECT = "recentProject";

	public static final String RECORDED_VIDEO_WILL_BE_DISCARDED = "Recorded video will be discarded";
	public static final String ARE_YOU_SURE_YOU_WANT_TO_DELETE = "Are you sure you want to delete ";
	public static final String THIS_WILL_DELETE_THE_PROJECT_AND_ALL_ITS_RECORDINGS = "This will delete this song.";
	public static final String THIS_WILL_DELETE_ALL_RECORDING_DONE = "This will delete all recording done";
	public static final String CAN_T_SHOOT_NEW_VIDEO_NO_LICENSE = "Trial version allows creating only 3 Clip. Please purchase a full version key.";
	public static final String NAME_ALREADY_EXIST = "Name already exist";

	public static final String RENAME_PROJECT = "Rename";
	public static final String DELETE_PROJECT = "Delete Song";
	public static final String DISCARD_ALL_RECORDING = "Discard all recording?";
	public static final String MAKE_MOVIE = "Make Clip";
	public static final String REMAKE_MOVIE = "Remake Clip";
	public static final String DEFAULT_PROJECT_NAME = "Demo Song";
	public static final String TRACK_WAS_NOT_PLAYED_BACK_IN_THIS_MOVIE_PLEASE_TRY_AGAIN = "Track was not played back in this clip. Please try again.";
	public static final String THIS_WILL_DELETE_THIS_VIDEO = "This will delete this video!";
	public static final String SIZE = "Size: ";
	public static final String PREPARING = "Preparing: ";
	public static final String STYLE = "Style: ";
	public static final String DURATION = "Duration: ";
	public static final String CREATED = "Created: ";
	public static final String SONG = "Song: ";
	public static final String ELIPSSIS = " ...";
	public static final String STATUS = "Status: ";
	public static final String OK = "OK";
	public static final String COULD_NOT_DELETE_FILE_PROBABLY_LOCKED = "Could not delete. File probably locked.";
	public static final String COULD_NOT_RENAME_FILE_PROBABLY_LOCKED = "Could not rename. File probably locked.";
	public static final String AN_ERROR_OCCURDED_WHILE_RENAMING_PLEASE_CONTACT_SUPPORT = "An error occurded while renaming, please contact support";
	public static final String ERROR_OCCURED_PLEASE_CONTACT_SUPPORT = "Error occured. Please contact support";
	public static final String RENAME = "Rename";
	public static final String CREATED_ON_MY_ANDROID_WITH_CHORDER_STUDIO_C = "Created on my Android with Chorder Studio(c)";
	/**
	 * Built once when the class initializes, from Config.minSpaceRequiredMegaBytes; with its
	 * initial value the text reads "at least 200 MB".
	 */
	public static final String NOT_ENOUGH_DISKSPACE = "Not enough free space on sdcard. LipSync requires at least "
			+ Config.minSpaceRequiredMegaBytes + " MB of free storage";
	public static final String ILLEGAL_FILE_NAME = "Illegal file name, don't use any of |\\?*<\":>+[]/'";
	public static final String FIRST_START = "firstStart";

	public static void launchAboutActivity(Activity activity) {
		LogWrapper.log("Launchers.launchAboutActivity: ");
		GoogleAnalytics.tracker().trackPageView("/Application/about");
		Intent i = new Intent(activity, AboutActivity.class);
		activity.startActivity(i);
	}

	public static void launchPreferencesActivity(Activity activity) {
		Intent settingsActivity = new Intent(activity,
				ChorderPreferencesActivity.class);
		activity.startActivity(settingsActivity);
	}

	/**
	 * Records the help page view, then hands Config.helpUrl to launchBrowser for an external
	 * browser.
	 */
	public static void launchHelp(Activity activity) {
		LogWrapper.log("Launchers.launchHelp: ");
		GoogleAnalytics.tracker().trackPageView("/Application/help");
		launchBrowser(activity, Config.helpUrl);
	}

	/**
	 * Implicit ACTION_VIEW intent; if no installed app handles the URL, startActivity throws
	 * ActivityNotFoundException.
	 */
	public static void launchBrowser(Context context, String url) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		context.startActivity(viewIntent);
	}

	/**
	 * Opens BrowserActivity with the URL and a cookie scoped to the URL's host. A malformed URL
	 * shows an error and starts nothing. The result comes back to the activity's onActivityResult
	 * under requestCode.
	 */
	public static void launchInternalBrowser(ChorderActivity context,
			String url, String cookie, int requestCode) {
		Intent viewIntent = new Intent(context, BrowserActivity.class);
		viewIntent.putExtra(BrowserActivity.PARAM_INITIAL_URL, url);

		URL parsedUrl;
		try {
			parsedUrl = new URL(url);
		} catch (MalformedURLException e) {
			DialogHelper.showError(context, "Error opening browser", false);
			return;
		}
		viewIntent
				.putExtra(BrowserActivity.PARAM_COOKIE_DOMAIN, parsedUrl.getHost());
		viewIntent.putExtra(BrowserActivity.PARAM_COOKIE, cookie);
		viewIntent.putExtra(BrowserActivity.PARAM_DOWNLOAD_PARAM_NAME,
				Config.songJsonUrl);
		context.startActivityForResult(viewIntent, requestCode);
	}

	public static void launchChorderActivity(Activity activity) {
		LogWrapper.log("Launchers.launchChorderActivity: ");
		GoogleAnalytics.tracker().trackPageView("/Application");
		Intent i = new Intent(activity, ChorderActivity.class);
		activity.startActivity(i);
	}

	/**
	 * Started for a result so the caller's onActivityResult receives requestCode when the library
	 * screen closes.
	 */
	public static void launchProjectListActivity(Activity activity, int requestCode) {
		LogWrapper.log("Launchers.launchProjectListActivity: ");
		GoogleAnalytics.tracker().trackPageView("/Application/library");
		Intent i = new Intent(activity, ProjectListActivity.class);
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * Opens Configuration.marketUrl with an implicit view intent; handleLite reaches this for its
	 * buy path.
	 */
	public static void launchMarketActivity(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(Configuration.marketUrl));
		activity.startActivity(intent);
	}

	/**
	 * The application context must be a ChorderApplication or the cast throws; a context counts as
	 * licensed when isLite returns false.
	 */
	public static boolean isLicensed(Context context) {
		ChorderApplication c = (ChorderApplication) context
				.getApplicationContext();
		return !c.isLite();
	}

	/**
	 * Returns true only on the first call, which finds no "installed" value (-1), stores the
	 * current time, commits synchronously and reports a new install. Every later call reads the
	 * stored time and returns false. It uses a preference file named after ChorderActivity's
	 * canonical class name.
	 */
	public static boolean isNewInstall(Context context) {
		boolean isNew = false;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ChorderActivity.class.getCanonicalName(), Context.MODE_PRIVATE);
		long installTime = sharedPreferences.getLong("installed", -1);
		if (installTime == -1) {
			GoogleAnalytics.tracker().trackPageView("/Application/new_install");
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putLong("installed", System.currentTimeMillis());
			edit.commit();
			isNew = true;
		}
		return isNew;
	}

	/**
	 * Compares against the Config.action extra of the starting intent; a missing extra gives
	 * false, and action itself must not be null.
	 */
	public static boolean hasAction(Activity activity, String action) {
		String a = activity.getIntent().getStringExtra(Config.action);
		return action.equals(a);
	}

	/**
	 * Sends a broadcast with the music service command action and a "pause" command extra;
	 * receivers not registered for that action ignore it.
	 */
	public static void pauseAudioPlayback(Activity activity) {
		LogWrapper.log("Launchers.pauseAudioPlayback: ");
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		activity.sendBroadcast(i);
	}

	public static void launchSendIntent(final Activity activity,
			final ChorderProject chorderProject, final File file) {
		GoogleAnalytics.tracker()
				.trackPageView("/Application/library/project/share");
		Runnable runnable = new Runnable() {
			public void run() {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("audio/x-wave");
				shareIntent.putExtra(
						android.content.Intent.EXTRA_TITLE,
						chorderProject.getName());
				shareIntent.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						chorderProject.getName());
				shareIntent.putExtra(
						android.content.Intent.EXTRA_TEXT,
						CREATED_ON_MY_ANDROID_WITH_CHORDER_STUDIO_C);

				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + file.getAbsolutePath()));
				activity.startActivity(Intent.createChooser(shareIntent,
						"Share"));
			}
		};
		// Runs at once on the caller's thread, so the share chooser is started before this method
		// returns.
		runnable.run();
	}

	public static void launchPlayFile(Activity activity, File file) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()),
				"audio/*");
		activity.startActivity(intent);
	}

	/**
	 * Asks the FourTracks application to import the given wav file.
	 */
	public static void launchFourTracksImport(Activity activity, File wavFile,
			ChorderProject chorderProject) {
		// An implicit intent identified only by its custom action; the path comes from wavFile,
		// while location and channel are fixed values.
		Intent intent = new Intent();
		intent.putExtra("path", wavFile.getAbsolutePath());
		intent.putExtra("location", 0);
		intent.putExtra("channel", -1);
		intent.setAction("com.nw.fourtracks.importwav");
		activity.startActivity(intent);
	}


	/**
	 * The analytics view is recorded when the confirmation appears, before the user answers.
	 * Confirming deletes the project's path through ProjectRepository. Success dismisses the
	 * dialog and runs onComplete; failure dismisses it and shows the locked-file message, and
	 * onComplete does not run.
	 */
	public static void doDelete(final Activity activity,
			final AbstractProject project, final Runnable onComplete) {
		LogWrapper.log("Launchers.doDelete: " + project.getPath());
		GoogleAnalytics.tracker().trackPageView("/Application/library/project/delete");
		DialogHelper.showYesNoDialog(activity,
				DELETE_PROJECT,
				ARE_YOU_SURE_YOU_WANT_TO_DELETE + project.getName(), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						LogWrapper.log("Launchers.doDelete: "
								+ project.getName());
						if (ProjectRepository.deleteProject(project.getPath())) {
							LogWrapper.log("Launchers.doDelete: deleted "
									+ project.getName());
							dialog.dismiss();
							onComplete.run();
						} else {
							dialog.dismiss();
							DialogHelper.showError(activity, COULD_NOT_DELETE_FILE_PROBABLY_LOCKED,
									false);
						}
					}
				});
	}

	/**
	 * Prompts with the current name under Configuration.getRootDir(). The confirm handler reads
	 * the EditText from the dialog's decor view, strips newlines and renames within the same
	 * parent, turning ".../Song 1" into ".../Song 2" for the name "Song 2".
	 */
	public static void doRename(final Activity activity,
			final AbstractProject project, final Runnable onComplete) {
		LogWrapper.log("Launchers.doRename: " + project.getName());
		DialogHelper.showFileNameTextEditorDialog(activity,
				Launchers.RENAME,
				R.layout.rename_dialog,
				R.id.projectName,
				project.getName(),
				Configuration.getRootDir(),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						AlertDialog alertDialog = ((AlertDialog) dialog);
						EditText editText = (EditText) alertDialog.getWindow()
								.getDecorView()
								.findViewById(R.id.projectName);
						String newName = StringUtils.sanitizeNewLine(editText
								.getText().toString());
						File file = new File(project.getPath());
						File newFile = new File(file.getParent(), newName);
						if (file.renameTo(newFile)) {
							try {
								LogWrapper
										.log("Launchers.doRename: "
												+ project.getName());
								// setPath runs before getFile is called, so the icon URI is
								// rebuilt only after the path has changed; storeProject then saves
								// all three updates.
								project.setName(newName);
								project.setPath(newFile.getAbsolutePath());
								if (project.getIconUri() != null) {
									project.setIconUri(Uri.fromFile(project.getFile("icon.png")).toString());
								}
								ProjectRepository.storeProject(project);
								// onComplete runs before dismiss here. An IOException dismisses
								// the dialog and shows an error, while a failed renameTo shows the
								// error and leaves the rename dialog open.
								onComplete.run();
								dialog.dismiss();
							} catch (IOException e) {
								dialog.dismiss();
								DialogHelper
										.showError(activity,
												AN_ERROR_OCCURDED_WHILE_RENAMING_PLEASE_CONTACT_SUPPORT,
												false);
							}
						} else {
							DialogHelper
									.showError(activity,
											AN_ERROR_OCCURDED_WHILE_RENAMING_PLEASE_CONTACT_SUPPORT,
											false);
						}

					}
				});
	}

	/**
	 * Picks the medium placeholder for kind 1 and the small one for any other kind. For
	 * STATUS_FAIL it returns a new bitmap of the same size and config, with the fail drawable
	 * drawn over the placeholder at the top-left; a larger fail image is clipped.
	 */
	public static Bitmap getProjectBitmap(Context context,
			AbstractProject project, int kind) {
		Bitmap bitmap = null;
		boolean found = false;
		if (project.getStatus().equals("STATUS_MADE")) {
			project.getIconUri();
		}
		if (!found) {
			if (kind == 1) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.noise_med);
			} else {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.noise_small);
			}
		}
		if (project.getStatus().equals("STATUS_FAIL")) {
			Bitmap fail = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.fail);
			Bitmap fail2 = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), bitmap.getConfig());
			Canvas c = new Canvas(fail2);
			c.drawBitmap(bitmap, 0, 0, null);
			c.drawBitmap(fail, 0, 0, null);
			bitmap = fail2;
		}
		return bitmap;
	}

	/**
	 * Returns the stored project path, or null if none has been stored.
	 */
	public static String getRecentProject(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return settings.getString(PREFS_RECENT_PROJECT,
				null);
	}

	/**
	 * Stores the path, not the name, and commits synchronously so that getRecentProject sees it at
	 * once.
	 */
	public static void storeRecentProject(Context context,
			AbstractProject project) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREFS_RECENT_PROJECT, project.getPath()); 
		editor.commit();
	}

	/**
	 * Returns true when the app is unlicensed and the upsell dialog was shown, telling the caller
	 * to skip the feature; licensed apps get false and no dialog. The click listener does nothing,
	 * and the market page is opened from the cancel listener handed to DialogHelper.
	 */
	public static boolean handleLite(final Activity context) {
		boolean handled;
		if (!isLicensed(context)) {
			DialogHelper
					.showYesNoDialog(context,
							"EasyBand Demo",
							"Thank you for using EasyBand Lite. This feature and more styles are avaialble in the paid version.",
							"Not now", "Buy",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// do nothing
										}
									}, new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											Launchers.launchMarketActivity(context);
										}
									});
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
	
	/**
	 * A null name is replaced by ProjectRepository's suggestion for the "Song " prefix. The new
	 * project gets its path and name and is stored before it is returned, and any repository
	 * failure propagates to the caller.
	 */
	public static ChorderProject createNewProject(String projectNameParam) throws Exception {
		String projectName = projectNameParam;
		if (projectName == null) {
			projectName = ProjectRepository.suggestName("Song ");
		}
		File projectLocation = ProjectRepository.getProjectPathByName(projectName);
		ChorderProject p = ProjectRepository.newProject(ChorderProject.class);
		p.setPath(projectLocation.getAbsolutePath());
		p.setName(projectName);
		ProjectRepository.storeProject(p);
		return p;
	}

	/**
	 * Logs the real throwable but shows only a generic support message; finish is passed through
	 * to DialogHelper unchanged.
	 */
	public static void showError(Activity acticity, Throwable ee, boolean finish) {
		LogWrapper.log("Launchers.showError: ", ee);
		DialogHelper.showError(acticity,
				new ApplicationException("Error occured. Please contact support."),
				finish);
	}
	
}
