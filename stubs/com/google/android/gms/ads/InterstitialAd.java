// Stand-in for Google's ad library (com.google.android.gms.ads), which this build cannot have.
// It serves no ad; it holds only what AgeingActivity calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in: a full-screen ad that never loads. isLoaded stays false, so the app's save, share and
 * exit go on without one.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** No ad ever opens or closes, so the listener is never called. */
	public void setAdListener(AdListener adListener) {
	}

	/** No ad service is reached: the request is dropped and nothing loads. */
	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/** Nothing is loaded, so there is nothing to show. */
	public void show() {
	}
}
