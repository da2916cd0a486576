/*
 * Wraps the splash overlay. The constructor fills the public view fields through Utils.wireViews
 * on the activity's decor view. show displays the overlay and pulses loadingImage, and hide
 * removes it.
 */
package com.nw.easyband;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nw.android.commons.Utils;

public class SplashView {
	public View splash;
	public ImageView loadingImage;
	
	public SplashView(Activity activity) {
		Utils.wireViews(R.id.class, this, "", activity.getWindow().getDecorView());
	}

	public void show() {
		splash.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		// With REVERSE and INFINITE repeats, the image fades in over 1000 ms, out over 1000 ms,
		// and repeats until cleared.
		animation.setRepeatMode(AlphaAnimation.REVERSE);
		animation.setRepeatCount(AlphaAnimation.INFINITE);
		animation.setDuration(1000);
		loadingImage.setAnimation(animation);
	}
	
	public void hide() {
		// hide tolerates a splash view that was never found; show does not.
		if ( splash != null ) {
			splash.setVisibility(View.GONE);
		}
	}
}
