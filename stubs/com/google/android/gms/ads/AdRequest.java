// Stand-in for Google's ad library (com.google.android.gms.ads), which this build cannot have.
// It serves no ad; it holds only what AgeingActivity calls.
package com.google.android.gms.ads;

/** Stand-in: an ad request carries nothing here. */
public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
