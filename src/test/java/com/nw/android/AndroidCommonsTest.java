/*
 * Robolectric tests of shared UI helpers on a bare Activity built in setUp. One draws a gauge to a
 * bitmap and restarts its refresh handler. Another checks that a failing background process still
 * closes its dialog, and a third that the error dialog leaves the activity alive when finishing is
 * not requested.
 */
package com.nw.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.nw.android.commons.RefreshCPUEventHandel;
import com.nw.android.commons.Utils;
import com.nw.android.process.ProcessDialogHandler;
import com.nw.android.ui.GaugeView;
import com.nw.easyband.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's gauge, process dialog and error dialog on a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidCommonsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void gaugeDrawsItsBarsFromTheFirstMeasureAndRefreshesAfterARestart() {
		GaugeView gauge = new GaugeView(activity, null);
		RefreshCPUEventHandel refresh = new RefreshCPUEventHandel(gauge);
		// Set before measure and layout, so the first draw, with no refresh yet, must already show
		// the bars; the check expects red at (20,20) of the 40×200 view.
		gauge.setCurrent(5);
		gauge.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		gauge.layout(0, 0, 40, 200);
		Bitmap bitmap = Bitmap.createBitmap(40, 200, Bitmap.Config.ARGB_8888);
		gauge.draw(new Canvas(bitmap));
		assertEquals(Color.RED, bitmap.getPixel(20, 20));

		// Stopping and then starting again must post the invalidation message anew, and after the
		// looper idles one is still queued.
		refresh.stopInvalidating();
		refresh.startInvalidating();
		ShadowLooper.idleMainLooper();
		assertTrue(refresh.hasMessages(RefreshCPUEventHandel.INVALIDATION_EVENT));
	}

	@Test
	public void processThatFailsStillClosesItsDialog() {
		boolean[] done = new boolean[1];
		// The work throws, yet the done callback must still run; waitFor pumps the main looper
		// until it does.
		ProcessDialogHandler.runProcess(activity, "Working", 1, progress -> {
			throw new IllegalStateException("fails");
		}, () -> done[0] = true);
		App.waitFor(() -> done[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void errorDialogFinishesTheActivityOnlyWhenAsked() {
		// false asks handleError not to finish the activity. Dismissing and idling lets any
		// dismiss handler run before the check.
		Utils.handleError(activity, new Exception("no"), false);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
	}
}
