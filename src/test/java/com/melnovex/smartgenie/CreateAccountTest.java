/*
 * The create-account form registers a new account in StandIns.cloud and stores the email trimmed
 * and lowercased. It then fills the login screen with the new details so the user can log in. Each
 * field is checked in a fixed order, with one toast per failure. The availability link asks the
 * cloud whether an email is taken.
 */
package com.melnovex.smartgenie;

import static com.melnovex.smartgenie.Host.text;
import static com.melnovex.smartgenie.MainActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {

	@Test
	public void aNewAccountIsRegisteredFilledInOnTheLoginScreenAndLogsIn() {
		Host host = new Host();
		host.launch();
		// The email is typed with a leading space and capitals. It comes back trimmed and
		// lowercased in the cloud and on the login screen.
		host.play("click:btnCreateAccount;type:edtnickname=Newbie;type:edtUsrName= Newbie@Example.com;"
				+ "type:edtpsw=secret123;type:edtpsw_confirm=secret123;click:ca_btnregister;wait:1000");

		assertTrue(host.texts().contains(text(R.string.msg_create_Account_Scuuess)));
		CloudServer.Account a = StandIns.cloud.accounts.get("newbie@example.com");
		assertEquals("Newbie", a.nickName);
		assertEquals("secret123", a.password);
		host.click("ll_yes");
		assertTrue(host.current instanceof MainActivity);
		assertEquals("newbie@example.com", host.text("edtUserName"));
		assertEquals("secret123", host.text("edtPassWord"));
		host.play("click:btnLogin;wait:2500");
		assertTrue(host.current instanceof AGMainPage_app2);
		assertTrue(StandIns.cloud.sessions.containsValue("newbie@example.com"));
	}

	@Test
	public void eachFieldIsCheckedInTurnAndAvailabilityAsksTheCloud() {
		Host host = new Host();
		host.launch();
		host.play("click:btnCreateAccount");
		String length = text(R.string.msg_length_limitation), symbol = text(R.string.msg_symbol_limit);
		// Each step types one field and taps register, and the toast names the first check that
		// fails, so a field is checked only once the earlier ones pass. 59 a characters plus
		// @example.com make 71 characters, over 70. secret1 matches its confirmation but fails the
		// length check.
		String[][] steps = {
				{"edtnickname", "", text(R.string.msg_no_keyin_usrname)},
				{"edtnickname", new String(new char[51]).replace('\0', 'n'), length + 50},
				{"edtnickname", "New, User", symbol},
				{"edtnickname", "Newbie", text(R.string.msg_no_keyin_email)},
				{"edtUsrName", new String(new char[59]).replace('\0', 'a') + "@example.com", length + 70},
				{"edtUsrName", "new;bie@example.com", symbol},
				{"edtUsrName", "newbie-at-example", text(R.string.msg_wrong_email_format)},
				{"edtUsrName", "newbie@example.com", text(R.string.msg_no_keyin_psw)},
				{"edtpsw", "secret=123", symbol},
				{"edtpsw", "secret1", text(R.string.msg_no_keyin_psw_chk)},
				{"edtpsw_confirm", "secret%1", symbol},
				{"edtpsw_confirm", "Secret1", text(R.string.msg_psw_not_match)},
				{"edtpsw_confirm", "secret1", text(R.string.msg_psw_len_invalid)},
		};
		for (String[] step : steps) {
			host.type(step[0], step[1]);
			assertEquals(step[1], step[2], toast(host, "ca_btnregister"));
		}
		// None of the failed tries created the account.
		host.settle(1000);
		assertNull(StandIns.cloud.accounts.get("newbie@example.com"));

		// The owner's email is reported taken and a new one available. A malformed email is
		// refused by a toast without asking the cloud.
		host.play("type:edtUsrName=Owner@example.com;click:txtChkAvailability;wait:500");
		assertTrue(host.texts().contains(text(R.string.msg_n10001)));
		host.play("click:ll_yes;type:edtUsrName=newbie@example.com;click:txtChkAvailability;wait:500");
		assertTrue(host.texts().contains(text(R.string.msg_chk_availability)));
		host.click("ll_yes");
		host.type("edtUsrName", "newbie@");
		assertEquals(text(R.string.msg_wrong_email_format), toast(host, "txtChkAvailability"));
	}
}
