/*
 * Checks the forgot-password screen reached from the login screen, replaying taps through Host and
 * reading StandIns.cloud's list of reset requests. A known address, typed with a leading space and
 * different case, leaves exactly OWNER_EMAIL in that list. Empty, overlong and unknown addresses
 * are refused without adding any request.
 */
package com.melnovex.smartgenie;

import static com.melnovex.smartgenie.Host.text;
import static com.melnovex.smartgenie.MainActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

	@Test
	public void aKnownEmailGetsTheResetNoticeAndBackToTheLogin() {
		Host host = new Host();
		host.launch();
		host.play("click:InfoForgot;type:editEmail= Owner@Example.com;click:btnSend;wait:1000");

		assertTrue(host.texts().contains(text(R.string.str_send_psw_success)));
		assertEquals(Arrays.asList(StandIns.OWNER_EMAIL), StandIns.cloud.forgotPasswordRequests);
		host.click("ll_yes");
		assertTrue(host.current instanceof MainActivity);
	}

	@Test
	public void emptyTooLongAndUnknownEmailsAreRefused() {
		Host host = new Host();
		host.launch();
		host.play("click:InfoForgot");
		assertEquals(text(R.string.msg_no_keyin_email), toast(host, "btnSend"));
		// 59 'a' characters plus "@example.com" (12 characters) make 71, one over the limit of 70
		// that the message names.
		host.type("editEmail", new String(new char[59]).replace('\0', 'a') + "@example.com");
		assertEquals(text(R.string.msg_length_limitation) + 70, toast(host, "btnSend"));

		host.play("type:editEmail=nobody@example.com;click:btnSend;wait:1000");
		assertTrue(host.texts().contains(text(R.string.msg_n10002)));
		// Dismissing the unknown-address notice keeps the user on ForgotPassword so they can
		// retype.
		host.click("ll_yes");
		assertTrue(host.current instanceof ForgotPassword);
		assertTrue(StandIns.cloud.forgotPasswordRequests.isEmpty());
	}
}
