/*
 * Stand-in for the ad service's AdRequest (stubs/, not the real SDK): what a load asks for. There
 * is no ad network here, so a request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	/** The error code a load reports when no ad network can be reached. */
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
