/*
 * Each test logs the owner in and opens the user list through users. It then drives the forms and
 * checks both the messages shown and the accounts kept in StandIns.cloud. The adding test walks
 * the form's checks in order, answering each failure with ll_yes before the next try. The editing
 * test covers the unsaved-changes notice on Back. The text-alert tests cover phone and carrier
 * entry, PIN sending and validation, and the resend wait.
 */
package com.melnovex.smartgenie;

import static com.melnovex.smartgenie.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.py.commonlib.pDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import standin.StandIns;

/** Users of a gateway (AccountManager, AccountInfo) and their text alerts (AccountInfoTextNotification, AccountInfoValidation). */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	/** Logs the owner in and opens the user list from the gateway list, as a user does. */
	private static Host users() {
		return users(new Host());
	}

	/**
	 * Takes a Host so that a test can change the cloud's accounts or wait time before the login
	 * runs.
	 */
	private static Host users(Host host) {
		host.launch();
		host.login(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD).play("click:btnAGswitch;click:btnAccountManager");
		assertTrue(host.current instanceof AccountManager);
		return host;
	}

	private static CloudServer.Account account(String email) {
		return StandIns.cloud.accounts.get(email);
	}

	@Test
	public void listsTheUsersOfTheGatewayOwnerFirst() {
		Host host = users();
		String t = host.texts();
		assertEquals(host.current.getString(R.string.str_account_manager), host.text("title1"));
		// The owner must come before the family user, which is checked by comparing the positions
		// of the exact TextView lines.
		assertTrue(t, t.contains("TextView: Owner\n") && t.indexOf("TextView: Owner\n") < t.indexOf("TextView: Family User\n"));
		// Once the user list loads, pDB's GATEWAYLIST must hold the carrier name that the phone
		// form offers later.
		assertTrue(pDB.get("GATEWAYLIST", "").contains("T-Mobile"));
	}

	@Test
	public void testDriveShowsTheDemoUsersAndSavesNothing() {
		Host host = new Host();
		host.launch();
		host.play("click:btnTestDrive;wait:1000;click:btnAGswitch;click:btnAccountManager");
		for (String name : host.current.getResources().getStringArray(R.array.demo_userlist)) {
			host.shows("TextView: " + name + "\n");
		}
		host.play("item:st_lsitview=1");
		host.shows("EditText: " + host.current.getResources().getStringArray(R.array.demo_AccountManager_Email)[1]);
		host.play("type:edtname=Changed;click:lltitle3");
		host.shows(text(R.string.msg_edit_success));
		// The demo edit reports success, yet the cloud account keeps the name Family User.
		assertEquals("Family User", account(StandIns.USER_EMAIL).nickName);
	}

	@Test
	public void addingAUserChecksTheFormThenAddsItToTheList() {
		Host host = users();
		// Saving the empty form shows the first missing-field warning. A new user's form hides
		// lldelete.
		host.click("FloatingActionButton").click("lltitle3");
		assertTrue(host.current instanceof AccountInfo);
		assertEquals(View.INVISIBLE, host.view("lldelete").getVisibility());
		host.shows(text(R.string.msg_no_key_username));
		host.click("ll_yes").type("edtname", "New Person").click("lltitle3");
		host.shows(text(R.string.msg_no_key_email));
		// 51 n characters exceed the name limit, so the message ends with that limit, 50.
		host.click("ll_yes").type("edtname", new String(new char[51]).replace('\0', 'n')).type("edtaccount", "new@example.com").click("lltitle3");
		host.shows(text(R.string.msg_length_limitation) + 50);
		// A semicolon in the email is refused with a toast rather than a dialog, so no ll_yes
		// follows it.
		host.click("ll_yes").type("edtname", "New Person").type("edtaccount", "new;person@example.com").click("lltitle3");
		assertEquals(text(R.string.msg_symbol_limit), ShadowToast.getTextOfLatestToast());
		// 60 a characters plus @example.com make 72 characters, over the email limit of 70.
		host.type("edtaccount", new String(new char[60]).replace('\0', 'a') + "@example.com").click("lltitle3");
		host.shows(text(R.string.msg_length_limitation) + 70);
		// The owner's own email is refused even with spaces around it and a different case.
		host.click("ll_yes").type("edtaccount", " Owner@Example.com ").click("lltitle3");
		host.shows(text(R.string.msg_keyin_owner_email));
		// the cloud refuses someone already in a group: the base class shows the code's text, the form stays
		host.click("ll_yes").type("edtaccount", StandIns.USER_EMAIL).click("lltitle3");
		host.shows(text(R.string.msg_n10001));
		assertTrue(host.current instanceof AccountInfo);
		host.click("ll_yes").type("edtaccount", "New@example.com").click("lltitle3");
		host.shows(text(R.string.msg_add_success));
		host.click("ll_yes");
		assertTrue(host.current instanceof AccountManager);
		host.shows("TextView: New Person\n");
		assertEquals(StandIns.OWNER_EMAIL, account("new@example.com").memberOf);
	}

	@Test
	public void editingAndDeletingAUserGoBackToTheChangedList() {
		Host host = users();
		host.play("item:st_lsitview=1");
		// An existing user's email cannot be changed because edtaccount is disabled.
		assertFalse(host.view("edtaccount").isEnabled());
		// Back with an unsaved name asks first; Discard keeps the old one
		host.type("edtname", "Family Two").back();
		host.shows(text(R.string.str_no_save_noti_setting));
		host.click("ll_no");
		host.shows("TextView: Family User\n");
		// Save in that notice with an empty name closes it and shows the warning
		host.play("item:st_lsitview=1;type:edtname=;back;click:ll_yes");
		host.shows(text(R.string.msg_no_key_username));
		// After the warning, Back and ll_no discard the empty name and return to the list.
		host.play("click:ll_yes;back;click:ll_no");
		assertTrue(host.current instanceof AccountManager);
		host.play("item:st_lsitview=1;type:edtname=Family Two;click:lltitle3;click:ll_yes");
		assertTrue(host.current instanceof AccountManager);
		host.shows("TextView: Family Two\n");
		assertEquals("Family Two", account(StandIns.USER_EMAIL).nickName);
		// Editing the name leaves the stored cell phone as it was.
		assertEquals("5551234567", account(StandIns.USER_EMAIL).cellPhone);
		host.play("item:st_lsitview=1;click:btndelete");
		host.shows(text(R.string.msg_remove_user2));
		// The first delete is declined and keeps the user. The second is confirmed, and afterwards
		// the user's memberOf is cleared in the cloud.
		host.play("click:ll_no;click:btndelete;click:ll_yes");
		host.shows(text(R.string.msg_remove_success));
		host.click("ll_yes");
		assertTrue(host.current instanceof AccountManager);
		assertFalse(host.texts().contains("Family Two"));
		assertNull(account(StandIns.USER_EMAIL).memberOf);
	}

	@Test
	public void textAlertsValidateThePhoneWithAPinThenSaveIt() {
		Host host = users();
		host.play("item:st_lsitview=0");
		assertEquals(View.INVISIBLE, host.view("lldelete").getVisibility());
		// Carrier row 2 is chosen by its radio button, and btn_right confirms the pick.
		host.play("click:lltextnotification;type:edtphone=5559876543;click:llprovider;click:lsprogram=2/radiobtn;click:btn_right");
		host.shows("TextView: T-Mobile\n");
		host.click("btnsetup");
		assertTrue(host.current instanceof AccountInfoValidation);
		// The PIN comes from the cloud's record. The first text message must carry the phone's
		// mail address and that PIN.
		String pin = StandIns.cloud.pins.get(StandIns.OWNER_EMAIL).pin;
		assertEquals("5559876543@tmobile.sms.example PIN " + pin, StandIns.cloud.textMessages.get(0));
		// The wrong PIN is the four digits 0000, or 1111 when 0000 was the PIN sent.
		host.type("edtpin", pin.equals("0000") ? "1111" : "0000").click("btnvalidate");
		host.shows(text(R.string.msg_n11004));
		host.click("ll_yes").type("edtpin", pin).click("btnvalidate");
		host.shows(text(R.string.str_validated_content));
		host.click("ll_yes");
		assertTrue(host.current instanceof AccountInfo);
		host.shows("5559876543, T-Mobile");
		// Validation alone saves nothing: the phone reaches the account only when the form's
		// lltitle3 save is confirmed.
		assertNull(account(StandIns.OWNER_EMAIL).cellPhone);
		host.play("click:lltitle3;click:ll_yes;item:st_lsitview=0");
		assertEquals("5559876543", account(StandIns.OWNER_EMAIL).cellPhone);
		assertEquals(Integer.valueOf(3), account(StandIns.OWNER_EMAIL).carrierId);
		host.shows("5559876543, T-Mobile");
	}

	@Test
	public void thePhoneFormAsksForTenDigitsAndACarrierAndKnowsAValidatedPhone() {
		Host host = new Host();
		// A phone and carrier stored before login make the form open already filled and report the
		// phone validated at once.
		account(StandIns.OWNER_EMAIL).cellPhone = "5551112222";
		account(StandIns.OWNER_EMAIL).carrierId = 1;
		users(host);
		// a user's row takes no tap: only the owner sets up text alerts here
		host.play("item:st_lsitview=1;click:lltextnotification");
		assertTrue(host.current instanceof AccountInfo);
		// lltitle1 leaves the user's form, and the owner's row is opened.
		host.play("click:lltitle1;item:st_lsitview=0;click:lltextnotification");
		host.shows("EditText: 5551112222\n");
		host.shows("TextView: AT&T\n");
		host.click("btnsetup");
		host.shows(text(R.string.str_validated_content));
		host.click("ll_yes");
		assertTrue(host.current instanceof AccountInfo);
		// An empty phone, letters and nine digits are each refused in turn.
		host.play("click:lltextnotification;type:edtphone=;click:btnsetup");
		host.shows(text(R.string.msg_wrong_phone_number));
		host.play("click:ll_yes;type:edtphone=55511122ab;click:btnsetup");
		host.shows(text(R.string.str_wrong_phone_number));
		host.play("click:ll_yes;type:edtphone=555111222;click:btnsetup");
		host.shows(text(R.string.str_wrong_phone_number));
		// the key Back warns, and OK leaves without a PIN
		host.play("click:ll_yes;back");
		host.shows(text(R.string.str_setup_phone_num_notice));
		host.click("ll_yes");
		assertTrue(host.current instanceof AccountInfo);
		// No text message went out in the whole test: the validated phone needed no PIN, and every
		// later entry was refused.
		assertTrue(StandIns.cloud.textMessages.isEmpty());
	}

	@Test
	public void thePinFormChecksFourDigitsAndOffersAResendWhenTheWaitIsOver() {
		Host host = new Host();
		// A 5 second wait from the cloud keeps btnresendpin disabled at first. until polls for up
		// to 12000 ms for it to become enabled.
		StandIns.cloud.waitingTime = 5;
		users(host);
		host.play("item:st_lsitview=0;click:lltextnotification;type:edtphone=5559876543;click:btnsetup");
		// With no carrier chosen, setup is refused before any PIN is sent.
		host.shows(text(R.string.str_wrong_cellular_provider));
		host.play("click:ll_yes;click:llprovider;click:lsprogram=0/radiobtn;click:btn_right;click:btnsetup");
		assertFalse(host.view("btnresendpin").isEnabled());
		host.click("btnvalidate");
		host.shows(text(R.string.str_no_pin_num));
		host.play("click:ll_yes;type:edtpin=123;click:btnvalidate");
		host.shows(text(R.string.str_wrong_pin_num));
		host.click("ll_yes");
		assertTrue(host.until(12000, () -> host.view("btnresendpin").isEnabled()));
		// When the wait is over, the resend text shows a count of 0.
		host.shows(text(R.string.str_resend_dsc) + " 0 ");
		host.click("btnresendpin");
		// Resending sends a second text message and disables the button again.
		assertEquals(2, StandIns.cloud.textMessages.size());
		assertFalse(host.view("btnresendpin").isEnabled());
	}
}
