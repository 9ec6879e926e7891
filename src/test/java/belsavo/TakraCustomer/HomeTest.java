/*
 * Tests Home against the service. It covers the premises spinner and state colour, how Home picks
 * up a state changed at the service, the remote disarm request and the button's rules, the
 * control-room call, push token registration, the store link, and leaving the app from a second
 * Home. Every test starts Home with a stored phone number through Phone.home.
 */
package belsavo.TakraCustomer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Phone {
	/**
	 * Phone number that has customers and remote rights in the service data.
	 */
	static final String PHONE = "01012345678";

	static int stateColour(Home home) {
		// The colour is read from the top-left pixel of the state image's bitmap.
		return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.image_state)).getDrawable()).getBitmap().getPixel(0, 0);
	}

	static Button remoteButton(Home home) {
		return (Button) home.findViewById(R.id.remote_Request);
	}

	@Test
	public void homeShowsPremisesAndRereadsTheirState() throws Exception {
		Home home = home(PHONE);
		Spinner premises = (Spinner) home.findViewById(R.id.moncust_spinn);
		assertEquals(2, premises.getCount());
		assertEquals("민수상회", premises.getSelectedItem());
		// The first premises starts in the state drawn red.
		assertEquals(Color.rgb(200, 20, 20), stateColour(home));
		assertEquals("원격지원 요청", remoteButton(home).getText().toString());
		assertTrue(remoteButton(home).isEnabled());
		assertEquals("0215881234", settings().getString("PCenterCallNumber", ""));

		// The state changes only at the service. The loop waits up to 50 × 200 ms = 10 s, settling
		// each time, for Home to pick it up by itself.
		service.rows("리턴관제마스터").get(0).put("현재상태", "해제");
		for (int i = 0; i < 50 && stateColour(home) != Color.rgb(30, 150, 60); i++) {
			Thread.sleep(200);
			settle();
		}
		assertEquals(Color.rgb(30, 150, 60), stateColour(home));
	}

	@Test
	public void phoneWithoutCustomerGetsDialogAndNoRemote() {
		Home home = home("01055556666");
		// A number with no customer gets an explanatory dialog, and the remote button is disabled.
		assertEquals("접속한 휴대전화번호로 등록된 \r\n고객이 없습니다.", message(dialog()));
		assertEquals("원격지원 불가", remoteButton(home).getText().toString());
		assertFalse(remoteButton(home).isEnabled());
	}

	@Test
	public void remoteDisarmChangesThePremisesAtTheService() {
		Home home = home(PHONE);
		// Choosing the R해제 option before the request makes the service disarm the premises.
		home.findViewById(R.id.R해제).performClick();
		tap(home, R.id.remote_Request);

		assertEquals("해제", service.rows("리턴관제마스터").get(0).get("현재상태"));
		// The service also records the disarm as the newest signal.
		assertEquals("원격해제", service.rows("리턴신호마스터").get(0).get("신호명"));
		assertEquals("원격지원을 요청하였습니다. ", message(dialog()));
		assertTrue(settings().getBoolean("RemoteRequestYN", false));
		// The request time is stored, within a minute of now.
		assertTrue(Math.abs(settings().getLong("RemoteRequestTime", 0) - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void remoteButtonFollowsRightAndRecentRequest() {
		// This number has customers but no remote right, so the button stays unavailable.
		assertEquals("원격지원 불가", remoteButton(home("01098765432")).getText().toString());

		Home home = home(PHONE);
		tap(home, R.id.remote_Request);
		((Spinner) home.findViewById(R.id.moncust_spinn)).setSelection(1);
		settle();
		// Right after a request, even switching premises keeps the button locked.
		assertEquals("원격지원 요청중", remoteButton(home).getText().toString());
		assertFalse(remoteButton(home).isEnabled());

		// Moving the stored request time back six minutes makes the next premises switch enable
		// the button again.
		long sixMinutesAgo = settings().getLong("RemoteRequestTime", 0) - 6 * 60000;
		settings().edit().putLong("RemoteRequestTime", sixMinutesAgo).commit();
		((Spinner) home.findViewById(R.id.moncust_spinn)).setSelection(0);
		settle();
		assertEquals("원격지원 요청", remoteButton(home).getText().toString());
		assertTrue(remoteButton(home).isEnabled());
	}

	@Test
	public void callDialsTheControlRoom() {
		Home home = home(PHONE);
		tap(home, R.id.ControlRoom_Call);
		// Dialling opens the dialer with the stored center number rather than calling directly.
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0215881234", dial.getDataString());

		MonRemote remote = start(MonRemote.class, new Intent());
		tap(remote, R.id.ControlRoom_Call);
		assertEquals("tel:0215881234", shadowOf(remote).getNextStartedActivity().getDataString());
	}

	@Test
	public void pushTokenIsRegisteredAtTheService() {
		home(PHONE);
		// Only the login rows for this phone number are checked.
		for (Map<String, String> login : service.rows("리턴로그인마스터")) {
			if (login.get("휴대폰번호").equals(PHONE)) {
				assertEquals(FirebaseInstanceId.getInstance().getToken(), login.get("RegistrationID"));
			}
		}
	}

	@Test
	public void supportOpensTheStorePage() {
		Home home = home(PHONE);
		tap(home, R.id.btn_support);
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://details?id="));
	}

	@Test
	public void leavingEndsEveryScreen() throws Exception {
		Home home = home(PHONE);
		tap(home, R.id.image1);
		CustMon custMon = (CustMon) next(home);
		// The home image finishes CustMon and starts a second Home.
		tap(custMon, R.id.img_home);
		assertTrue(custMon.isFinishing());
		Home second = (Home) next(custMon);

		second.onBackPressed();
		// Confirming the leave dialog finishes the first Home as well as the second.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertTrue(second.isFinishing());
	}
}
