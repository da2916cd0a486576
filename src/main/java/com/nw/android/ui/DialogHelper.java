/*
 * Static helpers that build and show Android alert dialogs: errors and info messages that can
 * finish the activity once dismissed, yes/no and yes/no/cancel prompts, text-entry dialogs whose
 * OK button follows what is typed, an action list and a progress dialog. The exception-based error
 * calls first log, then pass through the message-only showError, which posts its work with
 * runOnUiThread. The showInfo variant also posts its work that way. The other methods build and
 * show their dialog directly on the calling thread. Each one makes an AlertDialog from a builder,
 * attaches buttons and listeners to the created dialog, sets the owner activity and then shows it.
 */
package com.nw.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nw.android.commons.LogWrapper;
import com.nw.android.filemanager.FileManager;
import com.nw.commons.FileUtils;
import com.nw.commons.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class DialogHelper {

	/**
	 * Compares the state with three failure states and shows an error that finishes the activity
	 * on dismiss. Any other state does nothing. The checks are separate ifs, but one state value
	 * can match only one of them.
	 */
	public static void handleFileManagerState(final Activity activity, final FileManager fileManager) {
		if (fileManager.getState() == FileManager.FileManagerState.NotMounted) {
			showErrorAndExit(activity, new ApplicationException("sdcard not mounted. Disconnect USB cable or mount sdcard."));
		}

		if (fileManager.getState() == FileManager.FileManagerState.Full) {
			showErrorAndExit(activity, new ApplicationException("Not enough disk space on sdcard."));
		}

		if (fileManager.getState() == FileManager.FileManagerState.Error) {
			showErrorAndExit(activity,
					new ApplicationException("Could not access storage device. Please contact support."));
		}
	}

	/**
	 * Shows the exception message, or a generic text when it is null, and finishes the activity
	 * once the dialog is dismissed.
	 */
	public static void showErrorAndExit(Activity activity, final Exception e) {
		showError(activity, e, true);
	}

	/**
	 * All work happens inside runOnUiThread, so a background thread can call this. The dialog is
	 * built and shown inside the runnable.
	 */
	public static void showError(final Activity activity, final String message, final boolean finishActivity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Error");
				builder.setMessage(message);
				final AlertDialog alert = builder.create();

				// Any dismissal runs this listener, whether from OK or otherwise, so
				// finishActivity applies however the dialog closes.
				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (finishActivity) {
							activity.finish();
						}
					}
				});

				// OK only dismisses. Finishing the activity is left to the dismiss listener above.
				alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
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
	 * Same flow as the message-only showError, but the caller picks the title.
	 */
	public static void showInfo(final Activity activity, final String title, final String message,
			final boolean finishActivity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(message);
				final AlertDialog alert = builder.create();

				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (finishActivity) {
							activity.finish();
						}
					}
				});

				alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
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
	 * This overload does not use runOnUiThread, and OK runs the caller's listener in place of a
	 * plain dismiss. When finishActivity is true, the activity still finishes once the dialog is
	 * dismissed.
	 */
	public static void showError(final Activity activity, String title, final String message, final boolean finishActivity,
			DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		final AlertDialog alert = builder.create();

		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
	
	/**
	 * Logs the exception first and then delegates. The dialog is posted to the UI thread, so this
	 * can also be called off it.
	 */
	public static void showError(final Activity activity, final Exception e, final boolean finishActivity) {
		LogWrapper.log(e.getMessage(), e);
		DialogHelper.showError(activity,
				e.getMessage() == null ? "An error occured. Please contact support" : e.getMessage(),
				finishActivity);
	}

	/**
	 * Uses the labels "Yes" and "Cancel" and passes no cancel listener.
	 */
	public static void showYesNoDialog(final Activity activity, final String title, final String message,
			final DialogInterface.OnClickListener onClickListener) {

		showYesNoDialog(activity, title, message, onClickListener, null);
	}

	public static void showYesNoDialog(final Activity activity, final String title, final String message,
			final DialogInterface.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener) {
		showYesNoDialog(activity, title, message, "Yes", "Cancel", onClickListener, onCancelListener);
	}

	/**
	 * The negative button dismisses and then calls onCancelListener itself, because a button click
	 * does not count as a cancel. The same listener is also set as the dialog's cancel listener,
	 * so it is reached both from the button and from a real cancel such as the back key. With a
	 * null listener the negative button only dismisses.
	 */
	public static void showYesNoDialog(final Activity activity, final String title, final String message,
			String yesButton, String canselButton,
			final DialogInterface.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener) {
		LogWrapper.log("DialogHelper.showYesNoDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		final AlertDialog alert = builder.create();
		alert.setButton(DialogInterface.BUTTON_POSITIVE,
				yesButton, onClickListener);
		alert.setButton(DialogInterface.BUTTON_NEGATIVE,
				canselButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (onCancelListener != null) {
							onCancelListener.onCancel(dialog);
						}
					}

				});
		if (onCancelListener != null) {
			alert.setOnCancelListener(onCancelListener);
		}
		alert.setOwnerActivity(activity);
		alert.show();
	}

	/**
	 * Yes, no and cancel map to the positive, neutral and negative buttons, all set through the
	 * builder. No cancel listener is attached, so a back-key cancel reaches none of the three
	 * callbacks.
	 */
	public static void showYesNoCancelDialog(final Activity activity, final String title, final String message,
			String yesButton, String noButton, String cancelButton,
			final DialogInterface.OnClickListener onYesListener, final DialogInterface.OnClickListener onNoListener,
			final DialogInterface.OnClickListener onCancelListener) {
		LogWrapper.log("DialogHelper.showYesNoDialog");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(yesButton, onYesListener);
		builder.setNeutralButton(noButton, onNoListener);
		builder.setNegativeButton(cancelButton, onCancelListener);

		final AlertDialog alert = builder.create();

		alert.setOwnerActivity(activity);
		alert.show();

	}

	/**
	 * Asks for a new name inside targetFolder. OK stays disabled until an edit leaves text that is
	 * non-empty, passes FileUtils.isLegalFileName and does not match an existing entry in
	 * targetFolder. For example, if targetFolder holds "song", typing "song" shows a toast and
	 * disables OK, while "song2" enables it. onClickListener must read the typed name back itself.
	 */
	public static void showFileNameTextEditorDialog(final Activity activity, final String title,
			final int layoutResId, final int editTextId, String defaultText, final File targetFolder,
			final DialogInterface.OnClickListener onClickListener) {
		LogWrapper.log("DialogHelper.showTextEditorDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);

		// layoutResId must contain a view with editTextId that is an EditText, because it is cast
		// below.
		LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(layoutResId, null);
		builder.setView(layout);

		final AlertDialog alert = builder.create();
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				onClickListener);
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

		final EditText editText = (EditText) layout.findViewById(editTextId);
		// The default text is set before the watcher is added, so it is never checked. OK stays
		// disabled until the user edits, even when the default is a valid name.
		editText.setText(defaultText);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = StringUtils.sanitizeNewLine(editText.getText().toString());
				// getButton is only asked for here, inside an edit event, by which time the dialog
				// has been shown.
				Button okButtom = alert.getButton(DialogInterface.BUTTON_POSITIVE);
				if (text.length() > 0) {
					if (!FileUtils.isLegalFileName(text)){
						Toast.makeText(activity, "Not a legal name. Don't use any of |\\?*<\":>+[]/'",
								Toast.LENGTH_LONG).show();
						okButtom.setEnabled(false);
					}
					else if (new File(targetFolder, text).exists()) {
						Toast.makeText(activity, "Project " + text + " already exists", Toast.LENGTH_LONG)
								.show();
						okButtom.setEnabled(false);
					} else {
						okButtom.setEnabled(true);
					}
				} else {
					okButtom.setEnabled(false);
				}
			}
		});

		alert.setOwnerActivity(activity);
		alert.show();
		// Disabled only after show(), because the dialog's buttons are fetched through getButton
		// only once it has been shown.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}
	

	/**
	 * Same dialog with no cancel listener.
	 */
	public static void showNameTextEditorDialog(final Activity activity,
			final boolean requireModification,
			final String title, final int layoutResId, final int editTextId, String defaultText,
			final DialogInterface.OnClickListener onClickListener) {

		showNameTextEditorDialog(activity, requireModification, title, layoutResId, editTextId, defaultText, onClickListener, null);
	}

	/**
	 * Like the file-name dialog, but the only check is that the newline-sanitized text is
	 * non-empty.
	 */
	public static void showNameTextEditorDialog(final Activity activity,
			final boolean requireModification,
			final String title, final int layoutResId, final int editTextId, String defaultText,
			final DialogInterface.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancellistener) {
		LogWrapper.log("DialogHelper.showNameTextEditorDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);

		LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(layoutResId, null);
		builder.setView(layout);

		final AlertDialog alert = builder.create();
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				onClickListener);
		// The Cancel button dismisses and then calls onCancellistener itself, as in
		// showYesNoDialog. The same listener also handles real cancels.
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (onCancellistener != null) {
							onCancellistener.onCancel(dialog);
						}
					}

				});
		if(onCancellistener != null){
			alert.setOnCancelListener(onCancellistener);
		}

		final EditText editText = (EditText) layout.findViewById(editTextId);
		editText.setText(defaultText);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = StringUtils.sanitizeNewLine(editText.getText().toString());
				Button okButtom = alert.getButton(DialogInterface.BUTTON_POSITIVE);
				if (text.length() > 0) {
					okButtom.setEnabled(true);
				} else {
					okButtom.setEnabled(false);
				}
			}
		});

		alert.setOwnerActivity(activity);
		alert.show();
		// When requireModification is true, OK starts disabled, and any edit that leaves text
		// enables it, even one back to the default. When it is false, OK starts enabled, so an
		// empty defaultText can be accepted until the first edit.
		if (requireModification) {
			alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		}
	}

	/**
	 * Lists only enabled actions. actionList and the title list are filled in the same order, so
	 * the tapped row index maps back to its action. For example, with A disabled and B and C
	 * enabled, tapping row 0 runs B. The action's listener gets onClick(null). onCancellistener
	 * covers only a cancel of the list dialog.
	 */
	public static void showActions(final Activity activity, final String title,
			final DialogInterface.OnCancelListener onCancellistener, Action... actionArray) {

		final ArrayList<Action> actionList = new ArrayList<Action>();
		ArrayList<CharSequence> actionTitleList = new ArrayList<CharSequence>();

		for (Action a : actionArray) {
			if (a.isEnabled()) {
				actionList.add(a);
				actionTitleList.add(a.getTitle());
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setItems(actionTitleList.toArray(new CharSequence[actionTitleList.size()]),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						actionList.get(item).getListener().onClick(null);
					}
				});
		AlertDialog alert = builder.create();
		alert.setOnCancelListener(onCancellistener);
		alert.show();
	}

	/**
	 * An indeterminate spinner with the given title and a fixed "Please wait..." message. The
	 * caller keeps the returned dialog and must dismiss it.
	 */
	public static ProgressDialog showProgressDialog(final android.app.Activity context, String title) {
		return ProgressDialog.show(context, /* title= */title, "Please wait...", /* indeterminate= */true);
	}
}
