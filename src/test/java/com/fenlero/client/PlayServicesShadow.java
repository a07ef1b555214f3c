package com.fenlero.client;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: the device under Robolectric has Google Play services installed and up to date. */
@Implements(GooglePlayServicesUtil.class)
public class PlayServicesShadow {

	/**
	 * Every context gets SUCCESS, so screens that check for Play services behave as on a device
	 * that has them.
	 */
	@Implementation
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
