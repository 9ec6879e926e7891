// Stand-in for the retired GCM client library (com.google.android.gcm), which no registry serves.
// Plain: the members the app calls only; with no GCM service here, this device is never registered.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void register(Context context, String... senderIds) {
	}

	public static boolean isRegisteredOnServer(Context context) {
		return false;
	}

	public static void unregister(Context context) {
	}
}
