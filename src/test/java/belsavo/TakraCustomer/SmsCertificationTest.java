package belsavo.TakraCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import customerservice.CustomerService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsCertificationTest extends Phone {
	@Test
	public void codeFromTheSmsCertifiesThePhone() throws Exception {
		SMS_Certification screen = start(SMS_Certification.class, new Intent());
		type(screen, R.id.txtPhone, "010-1234-5678");
		tap(screen, R.id.btn_sendsms);
		assertEquals("인증번호가 전송되었습니다.", ((TextView) screen.findViewById(R.id.txtmessage)).getText().toString());

		// The last entry is used because sentSms is static and keeps messages from earlier tests
		// in the same run.
		String[] sms = CustomerService.sentSms.get(CustomerService.sentSms.size() - 1);
		// The dashes typed into the phone field are gone from the receiver.
		assertEquals("01012345678", sms[0]);
		// The code is the four digits inside "[인증번호:NNNN]" in the message text.
		Matcher code = Pattern.compile("\\[인증번호:(\\d{4})\\]").matcher(sms[1]);
		assertTrue(code.find());
		type(screen, R.id.txtnumber, code.group(1));
		tap(screen, R.id.btn_confirm);

		assertEquals("01012345678", settings().getString("PPhonenum", ""));
		assertTrue(next(screen) instanceof Home);
	}

	/** Robolectric prepares a dialog only when it first creates it, so each case has its own screen. */
	@Test
	public void wrongNumberNoCodeSentAndWrongCodeGetTheirDialogs() {
		SMS_Certification screen = start(SMS_Certification.class, new Intent());
		// This confirms before any SMS has been sent.
		tap(screen, R.id.btn_confirm);
		assertEquals("인증문자를 먼저 발송하세요.", message(dialog()));

		screen = start(SMS_Certification.class, new Intent());
		type(screen, R.id.txtPhone, "012-1234-5678");
		// Counting before and after proves that an invalid 012 number sends nothing.
		int sent = CustomerService.sentSms.size();
		tap(screen, R.id.btn_sendsms);
		assertEquals("핸드폰번호를 정확히 입력하세요. 숫자, 대시(-) 만 허용", message(dialog()));
		assertEquals(sent, CustomerService.sentSms.size());

		screen = start(SMS_Certification.class, new Intent());
		type(screen, R.id.txtPhone, "01012345678");
		tap(screen, R.id.btn_sendsms);
		type(screen, R.id.txtnumber, "0000");
		tap(screen, R.id.btn_confirm);
		assertEquals("인증번호를 정확히 입력하세요.", message(dialog()));
		// A wrong code leaves the screen open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void phoneNumberCheck() {
		// Accepted: prefixes 010, 011, 016 and 019, with or without dashes, with 10 or 11 digits
		// in all.
		assertTrue(ServerUtilities.핸드폰번호체크("010-1234-5678"));
		assertTrue(ServerUtilities.핸드폰번호체크("0111234567"));
		assertTrue(ServerUtilities.핸드폰번호체크("016-123-4567"));
		assertTrue(ServerUtilities.핸드폰번호체크("01912345678"));
		// Rejected: prefixes 012 and 015, nine or twelve digits, and any letter.
		assertFalse(ServerUtilities.핸드폰번호체크("0121234567"));
		assertFalse(ServerUtilities.핸드폰번호체크("015-1234-5678"));
		assertFalse(ServerUtilities.핸드폰번호체크("010123456"));
		assertFalse(ServerUtilities.핸드폰번호체크("010123456789"));
		assertFalse(ServerUtilities.핸드폰번호체크("010-1234-567a"));
	}
}
