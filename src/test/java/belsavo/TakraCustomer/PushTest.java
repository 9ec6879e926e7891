/*
 * Checks how FCMService turns a push into notification 600. push joins its fields with the BEL
 * character \007 into the "msg" data entry and hands the message to a service built through
 * Robolectric. It then reads notification 600 back from the shadow NotificationManager, so each
 * test can assert on the title, on the tap intent or on the absence of a notification. The tests
 * also set and read the shared settings to show that a push clears RemoteRequestYN, and start Home
 * from the notification's intent to see which customer it selects.
 */
package belsavo.TakraCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends Phone {
	/** Delivers a push whose "msg" holds the fields, and returns notification 600, or null. */
	static Notification push(String... fields) {
		// Clearing first matters: otherwise a notification 600 left by an earlier push in the same
		// test would be read back, and an ignored message would seem to have notified.
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		// The service is only created, not bound; onMessageReceived is then called on it directly,
		// as the messaging library would call it.
		Robolectric.buildService(FCMService.class).create().get()
				.onMessageReceived(new RemoteMessage("1", Collections.singletonMap("msg", String.join("\007", fields))));
		// Null when nothing was posted under id 600 since the clear.
		return shadowOf(manager).getNotification(600);
	}

	/**
	 * The title of the notification a push makes, for cases that expect one.
	 */
	static String text(String... fields) {
		return shadowOf(push(fields)).getContentTitle().toString();
	}

	@Test
	public void pushNotifiesAndOpensHomeOnThatCustomer() {
		// It is set to true beforehand, and the later check defaults to true, so that check passes
		// only if the push itself stored false.
		settings().edit().putBoolean("RemoteRequestYN", true).commit();
		// The nine fields are: app tag TAKRA first, customer number M1002 third, the name fifth,
		// "1" sixth, status "20" seventh and "True" eighth. The title shows the name in brackets
		// and the 경계 wording, which goes with the "1".
		Notification notification = push("TAKRA", "", "M1002", "", "민수식당", "1", "20", "True", "");
		assertEquals("[민수식당]  원격경계 요청이 처리되었습니다.", shadowOf(notification).getContentTitle().toString());
		assertFalse(settings().getBoolean("RemoteRequestYN", true));

		// The PendingIntent's saved intent is what a tap on the notification would launch.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Home.class.getName(), tap.getComponent().getClassName());
		assertEquals("M1002", tap.getStringExtra("custnumber"));
		// Home is started with a stored phone number, as after certification; StartTest shows that
		// a launch reaches Home only once PPhonenum is set.
		settings().edit().putString("PPhonenum", "01012345678").commit();
		Home home = start(Home.class, tap);
		// The custnumber extra M1002 makes Home select 민수식당 in its customer spinner.
		assertEquals("민수식당", ((Spinner) home.findViewById(R.id.moncust_spinn)).getSelectedItem());
	}

	@Test
	public void statusGivesItsMessage() {
		String failed = "[A]  원격요청이 실패하였습니다. 관제실로 연락바랍니다.";
		// Status "20" gives 처리 when the eighth field is "True", with 해제 for a sixth field of "0".
		// The same status with "False" fails, and statuses 10, 30 and 40 fail even with "True".
		assertEquals("[A]  원격해제 요청이 처리되었습니다.", text("TAKRA", "", "M1", "", "A", "0", "20", "True", ""));
		assertEquals(failed, text("TAKRA", "", "M1", "", "A", "1", "20", "False", ""));
		assertEquals(failed, text("TAKRA", "", "M1", "", "A", "1", "10", "True", "True"));
		assertEquals(failed, text("TAKRA", "", "M1", "", "A", "1", "30", "True", "True"));
		assertEquals(failed, text("TAKRA", "", "M1", "", "A", "1", "40", "True", "True"));
		// For status "0" the ninth field decides: "True" gives 접수 with 경계 or 해제 from the sixth
		// field, and "False" fails. An unknown status such as 99 fails as well.
		assertEquals("[A]  원격경계 요청이 접수되었습니다.", text("TAKRA", "", "M1", "", "A", "1", "0", "", "True"));
		assertEquals("[A]  원격해제 요청이 접수되었습니다.", text("TAKRA", "", "M1", "", "A", "0", "0", "", "True"));
		assertEquals(failed, text("TAKRA", "", "M1", "", "A", "0", "0", "", "False"));
		assertEquals(failed, text("TAKRA", "", "M1", "", "A", "0", "99", "", ""));
	}

	@Test
	public void otherAppOrShortMessageIsIgnored() {
		settings().edit().putBoolean("RemoteRequestYN", true).commit();
		// An app tag other than TAKRA gives no notification and leaves RemoteRequestYN true.
		assertNull(push("OTHER", "", "M1", "", "A", "1", "20", "True", ""));
		assertEquals(true, settings().getBoolean("RemoteRequestYN", false));
		// Seven fields instead of nine are ignored too.
		assertNull(push("TAKRA", "", "M1", "", "A", "1", "20"));
	}
}
