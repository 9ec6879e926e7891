// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no server sends to topics here, so a
// subscription does nothing. Plain: the members the app calls only.
package com.google.firebase.messaging;

public class FirebaseMessaging {
	private static final FirebaseMessaging instance = new FirebaseMessaging();

	public static FirebaseMessaging getInstance() {
		return instance;
	}

	public void subscribeToTopic(String topic) {
	}
}
