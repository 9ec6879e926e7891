// Stand-in for Firebase's FirebaseInstanceId: gives this install one random token, as Google's
// servers would. Plain: the members the app calls only.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();
	private final String token = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public String getToken() {
		return token;
	}
}
