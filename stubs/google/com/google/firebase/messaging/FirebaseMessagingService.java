// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the served AAR needs Google Play
// services and Google's servers, which this machine lacks). Plain: the members the app calls only.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
