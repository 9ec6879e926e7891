/*
 * Checks that the two kinds of empty result show different toasts. An account with no tax invoices
 * gives the no-rows toast. With the service stopped, YongTax, Home and the SMS send each show a
 * failure toast.
 */
package belsavo.TakraCustomer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A reply with no rows and a service that does not answer give different toasts. */
@RunWith(RobolectricTestRunner.class)
public class ErrorsTest extends Phone {
	/**
	 * The failure toast text that the lookups show, also used by CustYongTest.
	 */
	static final String NETWORK = "네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요";

	@Test
	public void noRowsVersusNetworkError() {
		settings().edit().putString("PPhonenum", "01012345678").putString("PSyscode", "41474114").putString("PYongNum", "Y9999").commit();
		start(YongTax.class, new Intent());
		assertEquals("검색건이 없습니다.", toast());

		// Once the service is stopped, every request throws, so each screen takes its failure
		// path.
		service.stop();
		start(YongTax.class, new Intent());
		assertEquals(NETWORK, toast());
		home("01012345678");
		assertEquals(NETWORK, toast());
		SMS_Certification sms = start(SMS_Certification.class, new Intent());
		type(sms, R.id.txtPhone, "01012345678");
		tap(sms, R.id.btn_sendsms);
		assertEquals("네트워크 오류로 발송되지 않았습니다.", toast());
	}
}
