/*
 * Tests the monitoring screens. CustMon is reached from Home, its premises spinner is checked, and
 * its four tabs are each started with Phone.tab. MonRemote is also reloaded through an extra pause
 * and resume.
 */
package belsavo.TakraCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustMonTest extends Phone {
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void monitoringInfoShowsTheChosenPremises() throws Exception {
		Home home = home("01012345678");
		tap(home, R.id.image1);
		CustMon custMon = (CustMon) next(home);
		Spinner premises = (Spinner) custMon.findViewById(R.id.moncust_spinn);
		assertEquals(2, premises.getCount());
		// Opening CustMon stores the first premises number as PMonNum.
		assertEquals("M1001", settings().getString("PMonNum", ""));

		Activity details = tab(custMon, "Tab01");
		assertEquals("민수상회", text(details, R.id.T관제상호));
		assertEquals("일반전화", text(details, R.id.T사용회선종류));

		ListView signals = (ListView) tab(custMon, "Tab02").findViewById(R.id.SinhoInfo);
		assertEquals(2, signals.getCount());
		// getItem of the signal adapter returns the signal time string, so it is compared to text
		// directly.
		assertEquals("2026-12-16 21:05:11", signals.getAdapter().getItem(0));

		assertTrue(texts(tab(custMon, "Tab03").getWindow().getDecorView()).contains("관제실"));

		Activity remote = tab(custMon, "Tab04");
		assertEquals("경계", text(remote, R.id.T현재상태));
		tap(remote, R.id.remote_Request);
		// The remote request confirms with a toast here, not with a dialog.
		assertEquals("원격지원을 요청하였습니다.", toast());

		// Choosing the second premises stores M1002. Starting the details tab again then runs
		// MonSI's lookup with that number.
		premises.setSelection(1);
		settle();
		assertEquals("M1002", settings().getString("PMonNum", ""));
		assertEquals("민수식당", text(tab(custMon, "Tab01"), R.id.T관제상호));
	}

	@Test
	public void stateReloadedOnReturnLeavesNoProgressDialog() {
		settings().edit().putString("PPhonenum", "01012345678").putString("PSyscode", "41474114").putString("PMonNum", "M1001").commit();
		// resumeTwice starts two reloads before either runs. The state must still show, and no
		// progress dialog may stay open.
		assertEquals("경계", text(resumeTwice(MonRemote.class), R.id.T현재상태));
		assertTrue(noDialogShowing());
	}
}
