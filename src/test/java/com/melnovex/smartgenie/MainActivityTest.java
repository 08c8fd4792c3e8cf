/*
 * Each test builds a fresh Host, launches the app and types, clicks or restarts through it. It
 * then checks the screen shown, the keys stored in pDB, and the sessions and accounts held by
 * StandIns.cloud. The toast helper compares ShadowToast's count before and after a tap, so a toast
 * left by an earlier tap is never read as the new one. Covered are a successful login, the input
 * checks with the failure dialog, the exit prompt, and auto-login on the next start.
 */
package com.melnovex.smartgenie;

import static com.melnovex.smartgenie.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.py.commonlib.pDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The login screen and the start's auto-login, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Taps the view and runs what it posts, without waiting for the network; returns the toast it showed, or null. */
	static String toast(Host host, String id) {
		// Taking the count first is what tells a new toast from an old one; getTextOfLatestToast
		// alone would return the last toast ever shown.
		int shown = ShadowToast.shownToastCount();
		host.view(id).performClick();
		host.settle(0);
		return ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast() : null;
	}

	@Test
	public void logInStoresTheSessionAndCredentialsAndOpensTheHub() {
		Host host = new Host();
		host.launch();
		// The input is padded with spaces, yet the asserts below expect exactly OWNER_EMAIL and
		// OWNER_PASSWORD to be stored and sent.
		host.login(" Owner@Example.com ", "password1 ");

		assertTrue(host.current instanceof AGMainPage_app2);
		assertEquals("Login", host.current.getIntent().getStringExtra("ACTION"));
		// The id saved under APPsessionId must be a key the cloud maps to the owner, which ties
		// the local store to the server's session.
		assertEquals(StandIns.OWNER_EMAIL, StandIns.cloud.sessions.get(pDB.get("APPsessionId", "")));
		assertEquals(StandIns.OWNER_EMAIL, pDB.get("APPLoginMail", ""));
		assertEquals(StandIns.OWNER_PASSWORD, pDB.get("APPLoginPSW", ""));
		assertEquals("YES", pDB.get("AUTOLOGIN", ""));
		assertEquals(StandIns.OWNER_EMAIL, pDB.get("LoginUserName", ""));
		assertEquals(StandIns.OWNER_PASSWORD, pDB.get("LoginPassword", ""));
	}

	@Test
	public void missingOrTooLongInputIsRefusedAndAWrongPasswordFails() {
		Host host = new Host();
		host.launch();
		assertEquals(text(R.string.msg_no_keyin_usrname), toast(host, "btnLogin"));
		// 59 'a' plus "@example.com" (12 characters) makes 71 characters, one more than the 70 the
		// expected message ends with.
		host.type("edtUserName", new String(new char[59]).replace('\0', 'a') + "@example.com");
		assertEquals(text(R.string.msg_length_limitation) + 70, toast(host, "btnLogin"));
		host.type("edtUserName", StandIns.OWNER_EMAIL);
		assertEquals(text(R.string.msg_no_keyin_psw), toast(host, "btnLogin"));
		// A second's wait with no dialog shows that the three refusals above raise toasts only.
		host.settle(1000);
		assertFalse(host.texts().contains("[dialog]"));

		// "password1 " logged in above, so "password2" is a wrong password; the one-second wait
		// lets the cloud answer and the failure dialog appear.
		host.play("type:edtPassWord=password2;click:btnLogin;wait:1000");
		String texts = host.texts();
		assertTrue(texts, texts.contains("Login failed") && texts.contains(text(R.string.msg_n10003)));
		host.click("ll_yes");
		assertTrue(host.current instanceof MainActivity);
		// A failed login leaves no session behind in the cloud.
		assertTrue(StandIns.cloud.sessions.isEmpty());

		// Back asks before leaving: the login screen stays until Yes
		host.back();
		host.shows("Exit " + text(R.string.app_name) + " APP ?");
		assertFalse(host.current.isFinishing());
		host.click("ll_yes");
		assertTrue(host.current.isFinishing());
	}

	@Test
	public void theNextStartLogsInByItselfUntilThePasswordChanges() {
		Host host = new Host();
		host.launch();
		host.login(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD);
		String first = pDB.get("APPsessionId", "");

		// Restart must add exactly two screens, AppStart and then the hub, so no login screen
		// opens in between.
		int before = host.opened.size();
		Activity hub = host.restart();
		assertTrue(hub instanceof AGMainPage_app2);
		assertEquals("autoLogin", hub.getIntent().getStringExtra("ACTION"));
		assertTrue(host.opened.get(before) instanceof AppStart);
		assertEquals(before + 2, host.opened.size());
		String sid = pDB.get("APPsessionId", "");
		// Auto-login obtains a new session id instead of reusing the stored one.
		assertNotEquals(first, sid);
		assertEquals(StandIns.OWNER_EMAIL, StandIns.cloud.sessions.get(sid));

		// the stored password no longer logs in: the start shows the login screen
		StandIns.cloud.accounts.get(StandIns.OWNER_EMAIL).password = "changed123";
		assertTrue(host.restart() instanceof MainActivity);
		// The failed auto-login leaves the earlier session id in pDB as it was.
		assertEquals(sid, pDB.get("APPsessionId", ""));
	}
}
