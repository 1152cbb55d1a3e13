// Stand-in for the ads SDK's AdRequest: ads are not rebuilt here, and a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static final String a_4 = "emulator";

	public static class Builder {

		public Builder b(String testDevice) {
			return this;
		}

		public AdRequest a() {
			return new AdRequest();
		}
	}
}
