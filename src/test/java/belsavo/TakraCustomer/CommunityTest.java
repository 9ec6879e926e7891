/*
 * Robolectric tests of the customer request form and the notice list, run through Phone's helpers
 * against the CustomerService that Phone starts with its data file. The first test goes from Home
 * to Community's request tab, saves a request, and checks the row the service stored and the
 * emptied form. The second checks the order in which YongAsk validates its input. The third opens
 * the notices from Home and reads the adapter's group and child views.
 */
package belsavo.TakraCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends Phone {
	/**
	 * Reads the text of the TextView with the given id under a view.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void serviceRequestIsStoredAndTheFormCleared() throws Exception {
		Home home = home("01012345678");
		tap(home, R.id.image4);
		// tab starts the screen behind Community's "Tab01" tab as the tab host would.
		Activity ask = tab((Community) next(home), "Tab01");
		// Checks that PYongNum already holds the first account number before anything is typed.
		assertEquals("Y2001", settings().getString("PYongNum", ""));
		type(ask, R.id.E요청제목, "출입문 센서 점검");
		type(ask, R.id.E요청내용, "센서가 자주 울립니다.");
		tap(ask, R.id.send_save);
		// Saving asks for confirmation first, and nothing is sent until the positive button is
		// pressed.
		assertEquals("저장하시겠습니까?", message(dialog()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the save's background task and the result it posts to the main thread.
		settle();

		Map<String, String> request = service.rows("고객요청").get(0);
		assertEquals("Y2001", request.get("custnum"));
		// The service stores the subject with a prefix: typing 출입문 센서 점검 stores [고객요청] 출입문 센서 점검.
		assertEquals("[고객요청] 출입문 센서 점검", request.get("requestsubject"));
		assertEquals("센서가 자주 울립니다.", request.get("requestcontent"));
		AlertDialog saved = dialog();
		assertEquals("저장 되었습니다.", message(saved));
		saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming the saved dialog empties both input fields.
		assertEquals("", text(ask.getWindow().getDecorView(), R.id.E요청제목));
		assertEquals("", text(ask.getWindow().getDecorView(), R.id.E요청내용));
	}

	/** Robolectric prepares a dialog only when it first creates it, so each case has its own screen. */
	@Test
	public void requestNeedsCustomerTitleAndContentInThatOrder() {
		// A phone number with no customer fails the customer check even though title and content
		// are filled.
		settings().edit().putString("PPhonenum", "01055556666").putString("PYongNum", "Y2001").commit();
		YongAsk ask = start(YongAsk.class, new Intent());
		type(ask, R.id.E요청제목, "제목");
		type(ask, R.id.E요청내용, "내용");
		tap(ask, R.id.send_save);
		assertEquals("먼저 고객을 선택하세요. ", message(dialog()));

		// With these settings the customer check passes, so the empty title is what gets reported.
		settings().edit().putString("PPhonenum", "01012345678").putString("PSyscode", "41474114").putString("PYongNumAll", "Y2001").commit();
		ask = start(YongAsk.class, new Intent());
		type(ask, R.id.E요청내용, "내용");
		tap(ask, R.id.send_save);
		assertEquals("제목을 입력하세요. ", message(dialog()));

		ask = start(YongAsk.class, new Intent());
		type(ask, R.id.E요청제목, "제목");
		tap(ask, R.id.send_save);
		assertEquals("내용을 입력하세요. ", message(dialog()));
		// None of the three rejected attempts reached the service.
		assertTrue(service.rows("고객요청").isEmpty());
	}

	@Test
	public void noticesShowTitleTimeAndContent() throws Exception {
		Home home = home("01012345678");
		tap(home, R.id.image2);
		ExpandableListView notices = (ExpandableListView) next(home).findViewById(R.id.NoticeList);
		// The service data holds two notices, so there are two groups.
		assertEquals(2, notices.getExpandableListAdapter().getGroupCount());
		View group = notices.getExpandableListAdapter().getGroupView(0, false, null, notices);
		assertEquals("연말 관제실 운영 안내", text(group, R.id.T제목));
		assertEquals("2026-12-01 09:00", text(group, R.id.T입력시간));
		// The child view is read only after group 0 is expanded.
		notices.expandGroup(0);
		assertEquals("연말에도 관제실은 24시간 운영됩니다.",
				text(notices.getExpandableListAdapter().getChildView(0, 0, true, null, notices), R.id.T내용));
	}
}
