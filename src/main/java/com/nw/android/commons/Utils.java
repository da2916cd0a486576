/*
 * Collects static Android helpers used from activities: reflection-based view and drawable lookup,
 * visibility toggling with a fade-in, error dialogs that can finish their activity,
 * installed-package lookup, wake-lock handling, asset extraction and unzipping through the cache
 * directory, PNG scaling, and minute-second time formatting. The class keeps no mutable state. The
 * error helpers chain from handleError to the exception overload of showError and then to the
 * message overload, which posts the dialog to the UI thread.
 */
package com.nw.android.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.nw.commons.IOUtils;
import com.nw.commons.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.util.List;

public class Utils {
	
	/**
	 * Shown by handleError for any throwable other than a SocketException; the cause's own message
	 * never reaches the dialog.
	 */
	public static final String GENERAL_ERROR = "An error occured downloading data, Please contact support";
	public static final String COULD_NOT_CONNECT_TO_SERVER_PLEASE_TRY_AGAIN_LATER = "Could not connect to server. Please verify your internet connection.";

	/**
	 * For each field declared directly on the object's class, reads the static int named field
	 * name plus postFix from idsR, for example "playButton" with "_id" reads playButton_id. It
	 * then stores parent.findViewById of that id in the field. Any failure, such as no matching id
	 * or a field that reflection may not set, is swallowed, and that field keeps its old value.
	 */
	public static void wireViews(Class<?> idsR, Object object, String postFix, View parent) {
		final Field[] declaredFields = object.getClass().getDeclaredFields();
		for (final Field field : declaredFields) {
			try {
				final Field idField = idsR.getField(field.getName() + postFix);
				final int id = idField.getInt(null);
				final View view = parent.findViewById(id);
				field.set(object, view);
			} catch (final Throwable e) {
				// ignore
			}
		}
	}

	/**
	 * Reads a public static int by name, so an unknown name surfaces as an IllegalStateException
	 * wrapping the reflection error.
	 */
	public static int getDrawableId(Class<?> drawablesCls, String name) {
		try {
			Field idField = drawablesCls.getField(name);
			return idField.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Acts only on VISIBLE views and switches them straight to INVISIBLE. GONE views are left as
	 * they are.
	 */
	public static void makeInvisableWitAnimation(View view) {
		if ( view.getVisibility() == View.VISIBLE ) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fades in over 400 ms from alpha 0 to 1, but only from INVISIBLE, so a GONE view is not
	 * shown.
	 */
	public static void makeVisableWitAnimation(View view) {
		if ( view.getVisibility() == View.INVISIBLE ) {
			view.setVisibility(View.VISIBLE);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(400);
			view.startAnimation(alphaAnimation);
		}
	}

	/**
	 * Any state other than VISIBLE goes to the show path, which ignores GONE, so toggling a GONE
	 * view changes nothing.
	 */
	public static void toggleVisablityWitAnimation(View view) {
		if ( view.getVisibility() == View.VISIBLE ) {
			makeInvisableWitAnimation(view);
		}
		else {
			makeVisableWitAnimation(view);
		}
	}


	public static void showErrorAndExit(final Activity activity, Exception e) {
		showError(activity, e, true);
	}
	
	/**
	 * Posts to the UI thread, so it may be called from a background thread.
	 */
	public static void showError(final Activity activity, final String message, final boolean finishActivity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Error");
				builder.setMessage(message);

				AlertDialog alert = builder.create();
				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Finishing in the dismiss listener means the activity closes however the
						// dialog goes away, whether by OK or by the back key, not just on OK.
						if (finishActivity) {
							activity.finish();
						}
					}
				});
				alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alert.setOwnerActivity(activity);
				alert.show();
			}
		});
	}
	
	/**
	 * Unlike the message-only overload, this builds and shows the dialog on the calling thread,
	 * and the OK button runs the caller's listener.
	 */
	public static void showError(final Activity activity, String title, String message, final boolean finishActivity, OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);

		AlertDialog alert = builder.create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (finishActivity) {
					activity.finish();
				}
			}
		});
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", onClickListener);

		alert.setOwnerActivity(activity);
		alert.show();
	}
	
	public static void showError(final Activity activity, final Exception e, final boolean finishActivity) {
		// An exception with a null message falls back to a fixed generic text.
		showError(activity, e.getMessage() == null ? "An error occured. Please contact support" : e.getMessage(), finishActivity );
	}

	/**
	 * The activity is finished after the dialog closes only when finishActivity is set.
	 */
	public static void handleError(Activity activity, final Throwable t, final boolean finishActivity) {
		// A SocketException, for example a refused connection, gets the connection text. Every
		// other throwable gets GENERAL_ERROR, and the original is kept only as the cause.
		if ( t instanceof SocketException) {
			showError(activity, new Exception(COULD_NOT_CONNECT_TO_SERVER_PLEASE_TRY_AGAIN_LATER, t), finishActivity);
		}
		else {				
			showError(activity, new Exception(GENERAL_ERROR, t), finishActivity);
		}
	}


	public static boolean isPackageInstalled(Context context, String packageName) {
        boolean found = false;
  	    // Scans every installed application linearly and stops at the first exact package-name
  	    // match.
  	    List<ApplicationInfo> appInfos = context.getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
	    for ( ApplicationInfo info : appInfos ) {
	    	if ( info.packageName.equals(packageName) ) {
	    		LogWrapper.log("Utils.isPackageInstalled: FOUND");
	    		found = true;
	    		break;
	    	}
	    }
        return found;
	}
	
	public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        ApplicationInfo appInfo = null;
  	    // Returns null when no installed application has this package name.
  	    List<ApplicationInfo> appInfos = context.getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
	    for ( ApplicationInfo info : appInfos ) {
	    	if ( info.packageName.equals(packageName) ) {
	    		LogWrapper.log("Utils.getApplicationInfo: FOUND");
	    		appInfo = info;
	    		break;
	    	}
	    }
        return appInfo;
	}


	/*
	 * WAKE LOCKS
	 */
	public static WakeLock createWakeLock(Activity activity) {
		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		// A full wake lock tagged with LogWrapper.tag. The caller owns it and pairs
		// acquireWakeLock with releaseWakeLock.
		return pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, LogWrapper.tag);
	}

	/**
	 * Static synchronized, so all wake-lock calls here serialize on the Utils class. The isHeld
	 * check keeps repeated calls from stacking acquisitions.
	 */
	public static synchronized void acquireWakeLock(WakeLock wakeLock) {
		if ( !wakeLock.isHeld() ) {
			wakeLock.acquire();
			LogWrapper.log("wake lock acuired");
		}
	}

	/**
	 * Release errors are logged and swallowed, so callers can call this from cleanup code without
	 * a try block.
	 */
	public static synchronized void releaseWakeLock(WakeLock wakeLock) {
		try {
			if ( wakeLock.isHeld() ) {
				wakeLock.release();
				LogWrapper.log("Wakelock released");
			}
		}
		catch (Throwable e) {
			LogWrapper.log("Wakelock a", e);
		}
	}
	
	
	/*
	 * FILES HELPER METHODS
	 */
	public static void extractAssetFile(Context context, String assetPath, File targetFile, boolean overwrite) throws IOException {
		// Copies only when the target is missing or empty, or when overwrite is set. A non-empty
		// existing file is otherwise left as is.
		if ( !targetFile.exists() || targetFile.length() <= 0 || overwrite ) {
			InputStream inputStream = context.getResources().getAssets().open(assetPath);
			FileOutputStream output = new FileOutputStream(targetFile);
			try {
				IOUtils.copyLarge(inputStream, output);
			} finally {
				inputStream.close();
				output.close();
			}
		}
	}

	public static void storePNG( Bitmap bitmapImage, File targetFile, int targetWidth, int targetHeight) throws FileNotFoundException, IOException  {
		FileOutputStream fos = new FileOutputStream(targetFile);

		int width = bitmapImage.getWidth();
		int height = bitmapImage.getHeight();
		// Scale factors are target over source, so a 200x100 bitmap stored at 100x50 gets 0.5 on
		// both axes.
		float scaleWidth = ((float) targetWidth) / width;
		float scaleHeight = ((float) targetHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		try {
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmapImage, 0, 0, width, height, matrix, true);
			
			resizedBitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
			fos.flush();
		} finally {
			fos.close();
		}
		// The source bitmap is recycled only after a successful write, so callers must not draw it
		// afterwards. If the write throws, it is not recycled.
		bitmapImage.recycle();
	}

	public static void storePNG( Bitmap bitmapImage, File targetFile, float resize) throws FileNotFoundException, IOException  {
		int width = bitmapImage.getWidth();
		int height = bitmapImage.getHeight();
		// Sizes are truncated, so 301 pixels at 0.5 becomes 150.
		int targetWidth = (int) (width * resize);
		int targetHeight = (int) (height * resize);
		storePNG(bitmapImage, targetFile, targetWidth, targetHeight);
	}

	public static void unzipAssetFile(Context context, String zippedFileAssetPath, String internalZipPart, File targetFile, boolean overide) throws IOException {
		// Skips all work when the target already exists with content, unless overide is set.
		if ( !targetFile.exists() || targetFile.length() <= 0 || overide ) {
			// The archive is copied into the cache directory under the asset path prefixed with an
			// underscore. The copy is deleted after extracting the one entry internalZipPart into
			// targetFile.
			File temp = new File(context.getCacheDir(), "_" + zippedFileAssetPath);
			extractAssetFile(context, zippedFileAssetPath, temp, overide);
			ZipUtils.unzip(temp, internalZipPart, targetFile);
			temp.delete();
		}
	}

	public static void unzipAssetFile(Context context, String zippedFileAssetPath, File targetFolder, boolean overide) throws IOException {
		// This overload has no skip check of its own: it copies the archive into the cache
		// directory, passes the overide flag to ZipUtils, and then deletes the cached copy.
		File zippedFile = new File(context.getCacheDir(), zippedFileAssetPath);
		extractAssetFile(context, zippedFileAssetPath, zippedFile, overide);
		ZipUtils.unzip(zippedFile, targetFolder, overide);
		zippedFile.delete();
	}	
	

	public static void hideView(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	public static void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}
	
	public static SpannableStringBuilder updateSpannableString(SpannableStringBuilder locationSpannableString, int time) {
		// Worked example, 75300 ms: 75 s, 1 min, 15 s left over and 300 ms.
		int currentLocationSecs = time / 1000;
		int currentLocationMin = currentLocationSecs / 60;
		int currentLocationSecsAfterZero = currentLocationSecs % 60;
		int currentLocationMilisecondsAfterZero = time % 1000;
		// Overwrites the first six characters with "01:15.". This assumes the builder already
		// holds at least seven characters and that minutes stay below 100, so the prefix keeps its
		// six-character width.
		locationSpannableString.replace(0, 6, (currentLocationMin < 10 ? "0" + currentLocationMin : currentLocationMin)  + ":" + 
				(currentLocationSecsAfterZero < 10 ? "0" + currentLocationSecsAfterZero : currentLocationSecsAfterZero) + "." );
		// Only the tenths digit is kept, so 300 ms writes "3" at index 6, giving "01:15.3".
		locationSpannableString.replace(6, 7, Integer.toString(currentLocationMilisecondsAfterZero / 100) );
		return locationSpannableString;
	}
	
	/**
	 * For 75300 with the flag set, this yields "01:15.<SMALL>3</SMALL>". Without the flag it
	 * yields "01:15".
	 */
	public static String getMilisecondsAsFormattedString(int time, boolean includeMilisecondsInNotSmallFont) {
		int currentLocationSecs = time / 1000;
		int currentLocationMin = currentLocationSecs / 60;
		int currentLocationSecsAfterZero = currentLocationSecs % 60;
		int currentLocationMilisecondsAfterZero = time % 1000;
		return (currentLocationMin < 10 ? "0" + currentLocationMin : currentLocationMin)  + ":" + 
				(currentLocationSecsAfterZero < 10 ? "0" + currentLocationSecsAfterZero : currentLocationSecsAfterZero)
				+ (includeMilisecondsInNotSmallFont ? ".<SMALL>" + (currentLocationMilisecondsAfterZero /  100) + "</SMALL>" : "" );
	}


	public static void restart(Context context, Class<? extends Activity> activityToStart) {
		LogWrapper.log("Utils.restart", new Exception("restarting"));
		Intent i = new Intent(context, activityToStart);        
        // The activity is started before the current process is killed, so the new instance is
        // launched first and then the current one is torn down.
        context.startActivity(i);

        // After starting the new instance close the current Instance of the application
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static int getMidiFileDuration(File midiFile) {	
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(midiFile.getAbsolutePath());
			mediaPlayer.prepare();
			// MediaPlayer reports the duration in milliseconds. The finally block releases the
			// player on both the success and the failure path.
			return mediaPlayer.getDuration();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			mediaPlayer.release();
		}
		// -1 signals that the file could not be opened or prepared.
		return -1;
	}


	/**
	 * Opens the URL through ACTION_VIEW. If no installed app handles it, startActivity throws
	 * ActivityNotFoundException.
	 */
	public static void goToMarket(Activity activity, String marketURL) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(marketURL));
		activity.startActivity(intent);
	}


	public static void showToast(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}



}
