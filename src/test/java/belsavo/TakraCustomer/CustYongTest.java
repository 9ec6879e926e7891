/*
 * Tests the account screens: CustYong's spinner and its details and tax invoice tabs, the bill
 * list of YongCharge with its three filters and formatting, and a reload of YongCharge through an
 * extra pause and resume.
 */
package belsavo.TakraCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustYongTest extends Phone {
	/**
	 * Builds the row through the adapter's getView with no recycled view, so rows can be read
	 * without the list being laid out.
	 */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void accountShowsDetailsAndTaxInvoices() throws Exception {
		Home home = home("01012345678");
		tap(home, R.id.image3);
		CustYong custYong = (CustYong) next(home);
		assertEquals(2, ((Spinner) custYong.findViewById(R.id.yongcust_spinn)).getCount());
		// Opening CustYong stores the first account number as PYongNum.
		assertEquals("Y2001", settings().getString("PYongNum", ""));

		Activity details = tab(custYong, "Tab01");
		assertEquals("민수상회", ((TextView) details.findViewById(R.id.T고객명)).getText().toString());
		assertEquals("자동이체", ((TextView) details.findViewById(R.id.T납입방법)).getText().toString());

		ListView taxes = (ListView) tab(custYong, "Tab03").findViewById(R.id.TaxInfo);
		assertEquals(2, taxes.getCount());
		assertEquals("2026-10-31", row(taxes, 0, R.id.T발행일자));
		assertEquals("55000", row(taxes, 0, R.id.T합계금액));
	}

	@Test
	public void billsFilterAndFormatting() {
		settings().edit().putString("PPhonenum", "01012345678").putString("PSyscode", "41474114").putString("PYongNum", "Y2001").commit();
		YongCharge charge = start(YongCharge.class, new Intent());
		ListView bills = (ListView) charge.findViewById(R.id.ChargeInfo);
		// The R전체 filter is selected by default, and the service holds three bills for Y2001.
		assertEquals(3, bills.getCount());
		assertEquals("2026년 10월", row(bills, 0, R.id.T매출년월));
		assertEquals("월정료", row(bills, 0, R.id.T매출종류));
		// The paid date and the payment method are joined with two spaces.
		assertEquals("2026-10-25  자동이체", row(bills, 0, R.id.T납입일자));

		// Each filter button reloads the list: R수금 leaves 2 bills and R미납 leaves 1.
		tap(charge, R.id.R수금);
		assertEquals(2, ((ListView) charge.findViewById(R.id.ChargeInfo)).getCount());
		tap(charge, R.id.R미납);
		bills = (ListView) charge.findViewById(R.id.ChargeInfo);
		assertEquals(1, bills.getCount());
		assertEquals("2026년 12월", row(bills, 0, R.id.T매출년월));
		// An unpaid bill has neither date nor method, so only the two-space separator is left.
		assertEquals("  ", row(bills, 0, R.id.T납입일자));

		// With a 매출년월 of only four characters in the third row, reloading ends in an empty list
		// and the failure toast, as any lookup that throws does.
		service.rows("리턴매출마스터").get(2).put("매출년월", "2026");
		tap(charge, R.id.R전체);
		assertEquals(0, ((ListView) charge.findViewById(R.id.ChargeInfo)).getCount());
		assertEquals(ErrorsTest.NETWORK, toast());
	}

	@Test
	public void billsReloadedOnReturnLeaveNoProgressDialog() {
		settings().edit().putString("PPhonenum", "01012345678").putString("PSyscode", "41474114").putString("PYongNum", "Y2001").commit();
		// Two reloads queued by resumeTwice still end with all three bills and no dialog left
		// open.
		assertEquals(3, ((ListView) resumeTwice(YongCharge.class).findViewById(R.id.ChargeInfo)).getCount());
		assertTrue(noDialogShowing());
	}
}
