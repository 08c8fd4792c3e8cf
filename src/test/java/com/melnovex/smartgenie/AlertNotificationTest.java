/*
 * The owner logs in and opens the alert user list from the gateway's settings menu. Choosing a
 * user loads that user's per-device event settings. lltitle3 sends the changes to StandIns.cloud
 * as a JSON array with one entry per device MAC. The tests check which rows and checkboxes appear,
 * that a box's state survives its row being rebuilt, what the JSON holds, that text alerts stay
 * off without a validated phone, and that a test drive sends nothing.
 */
package com.melnovex.smartgenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.py.commonlib.pDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** Alert notification settings: AlertNotification_UserList_app2 and AlertNotification_UserSetting_app2. */
@RunWith(RobolectricTestRunner.class)
public class AlertNotificationTest {

	/** Logs the owner in and opens the alert users from the gateway's settings menu. */
	private static Host users(Host host) {
		host.launch();
		host.login(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD).play("click:btnAGSetting;click:txtmenu_alert");
		assertTrue(host.current instanceof AlertNotification_UserList_app2);
		return host;
	}

	private static boolean checked(Host host, int row, String box) {
		// A row's view is found by a path: the list id, the row index, and the checkbox id inside
		// that row.
		return ((CheckBox) host.view("st_lsitview=" + row + "/" + box)).isChecked();
	}

	@Test
	public void choosingAUserOpensTheSettingsAndTheOwnerWithoutAPhoneMaySetOneUp() {
		Host host = users(new Host());
		host.shows(host.current.getString(R.string.title_alert_notification));
		host.shows("TextView: Owner\n");
		// Row 1 opens the settings directly and saves the chosen user's id and textEnable. Row 0,
		// the owner without a phone, first shows a notice.
		host.play("item:st_lsitview=1");
		assertTrue(host.current instanceof AlertNotification_UserSetting_app2);
		assertEquals("true", pDB.get("textEnable", ""));
		assertEquals("1002", pDB.get("USERINFO_USERID", ""));
		host.play("back;item:st_lsitview=0");
		host.shows(host.current.getString(R.string.str_no_text_noti_setting));
		host.shows("TextView: " + host.current.getString(R.string.str_setup) + "\n");
		// ll_no in that notice leads to the owner's AccountInfo, and Back returns to the alert
		// list.
		host.click("ll_no");
		assertTrue(host.current instanceof AccountInfo);
		host.shows("EditText: " + StandIns.OWNER_EMAIL + "\n");
		host.back();
		assertTrue(host.current instanceof AlertNotification_UserList_app2);
	}

	@Test
	public void settingsLoadForEachDeviceAndApplySendsTheChangesKeptForNextTime() {
		Host host = users(new Host());
		host.play("item:st_lsitview=1");
		String[] gdo = host.current.getResources().getStringArray(R.array.GDC_eventText);
		String t = host.texts();
		// Each device name appears under its type heading, with the three event texts of the first
		// type. No irrigation rows appear.
		for (String s : new String[] {host.current.getString(R.string.devname_gdo), "Garage Door Opener", gdo[0], gdo[1], gdo[2],
				"Garage Door Opener II", host.current.getString(R.string.devname_sd), "Smoke Detector"}) {
			assertTrue(s, t.contains("TextView: " + s + "\n"));
		}
		assertFalse(t.contains("Irrigation"));
		assertFalse(checked(host, 3, "chk_text"));
		// Row 3's text box is turned on and row 12's mail box is turned off.
		host.play("click:st_lsitview=3/chk_text;click:st_lsitview=12/chk_mail");
		host.view("st_lsitview=0/event_name"); // scrolled to the top and back: the row is built again
		// Row 12 must still be unchecked after the row is rebuilt.
		assertFalse(checked(host, 12, "chk_mail"));
		host.click("lltitle3");
		String json = StandIns.cloud.alertSettingRequests.get(0);
		// The request starts with the first device and its first events, field by field. It must
		// also hold the second device and event -10151 with mail off.
		assertTrue(json, json.startsWith("[{\"xGenieMac\":\"0030F0100001\",\"event\":[{\"type\":\"10100\",\"email\":\"true\",\"text\":\"false\",\"push\":\"true\"},"
				+ "{\"type\":\"10101\",\"email\":\"true\",\"text\":\"true\",\"push\":\"true\"},{\"type\":\"-10101\","));
		assertTrue(json, json.contains("{\"xGenieMac\":\"0030F0100002\""));
		assertTrue(json, json.contains("{\"type\":\"-10151\",\"email\":\"false\",\"text\":\"false\",\"push\":\"true\"}"));
		// Reopening the user shows the changes kept: row 3's text is on and row 12's mail is off,
		// while row 11's mail stays on.
		host.play("click:lltitle1;item:st_lsitview=1");
		assertTrue(checked(host, 3, "chk_text"));
		assertFalse(checked(host, 12, "chk_mail"));
		assertTrue(checked(host, 11, "chk_mail"));
	}

	@Test
	public void withoutAValidatedPhoneTextAlertsStayOff() {
		Host host = new Host();
		// An alert stored with all three channels on. Without a validated phone, its text must
		// still show and be sent as off.
		StandIns.cloud.alerts.put("1001/0030F0100001/10100", new boolean[] {true, true, true});
		users(host);
		// ll_yes passes the no-phone notice and opens the settings with textEnable false.
		host.play("item:st_lsitview=0;click:ll_yes");
		assertEquals("false", pDB.get("textEnable", ""));
		assertFalse(checked(host, 2, "chk_text"));
		// Tapping the text box leaves it off, and the JSON sent holds no text true.
		host.play("click:st_lsitview=2/chk_text;click:lltitle3");
		assertFalse(checked(host, 2, "chk_text"));
		String json = StandIns.cloud.alertSettingRequests.get(0);
		assertTrue(json, json.contains("\"xGenieMac\":\"0030F0300001\""));
		assertFalse(json, json.contains("\"text\":\"true\""));
	}

	@Test
	public void testDriveShowsTheDemoSettingsAndAppliesNothing() {
		Host host = new Host();
		host.launch();
		// A test drive's alert screen shows demo device names, and applying it records no request
		// in the cloud.
		host.play("click:btnTestDrive;wait:1000;click:btnAGSetting;click:txtmenu_alert;item:st_lsitview=2;click:ll_yes");
		assertTrue(host.current instanceof AlertNotification_UserSetting_app2);
		host.shows("TextView: GDO_01\n");
		host.shows("TextView: SD_01\n");
		host.click("lltitle3");
		assertTrue(StandIns.cloud.alertSettingRequests.isEmpty());
	}
}
