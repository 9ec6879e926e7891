/*
 * Follows the app's start: a launch shows Authority_Notice over intro. Once the notice is
 * confirmed, its result is handed to intro, which then asks for WRITE_EXTERNAL_STORAGE. answer
 * grants or denies that permission and calls intro's result handler with intro's own request code.
 * After a grant, intro stores the version and moves on to SMS_Certification, or Home is reached
 * once a phone number is stored; after a denial, intro finishes without storing a version.
 */
package belsavo.TakraCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Phone {
	/** Launches the app and confirms the notice; returns intro, which has asked for the permission. */
	intro confirmNotice() throws Exception {
		Activity notice = launch();
		assertTrue(notice instanceof Authority_Notice);
		// intro is the first screen, under the notice that it started for a result.
		intro intro = (intro) screens.get(0).get();
		tap(notice, R.id.btn_confirm);
		assertTrue(notice.isFinishing());
		// Robolectric does not deliver a finished activity's result to its caller. So the notice's
		// result is passed to intro together with the intent intro started it with, which lets
		// intro match its request code.
		shadowOf(intro).receiveResult(shadowOf(intro).getNextStartedActivityForResult().intent,
				shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);
		return intro;
	}

	void answer(intro intro, int grant) {
		if (grant == PackageManager.PERMISSION_GRANTED) {
			// Granting in the shadow application makes later permission checks agree with the
			// answer; a denial leaves the permission ungranted.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		// The handler gets the request code intro itself used, so intro recognises the reply.
		intro.onRequestPermissionsResult(shadowOf(intro).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { grant });
	}

	@Test
	public void startAsksPermissionChecksVersionAndRoutes() throws Exception {
		intro intro = confirmNotice();
		answer(intro, PackageManager.PERMISSION_GRANTED);
		wait(3);
		// A granted permission leads to the version 1.0.0 being stored. With no phone number
		// stored yet, intro then moves on to SMS_Certification.
		assertEquals("1.0.0", settings().getString("PCurrentVersion", ""));
		assertTrue(intro.isFinishing());
		assertTrue(next(intro) instanceof SMS_Certification);

		settings().edit().putString("PPhonenum", "01012345678").commit();
		assertTrue(launch() instanceof Home);
	}

	@Test
	public void deniedPermissionClosesTheApp() throws Exception {
		intro intro = confirmNotice();
		answer(intro, PackageManager.PERMISSION_DENIED);
		wait(3);
		assertTrue(intro.isFinishing());
		// A denial stores no version.
		assertEquals("", settings().getString("PCurrentVersion", ""));
	}
}
