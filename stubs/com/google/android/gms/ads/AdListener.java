// Stand-in for Google's ad library (com.google.android.gms.ads), which this build cannot have.
// It serves no ad; it holds only what AgeingActivity calls.
package com.google.android.gms.ads;

/** Stand-in: the listener an InterstitialAd calls back. No ad is ever shown, so nothing calls it. */
public abstract class AdListener {

	public void onAdClosed() {
	}
}
