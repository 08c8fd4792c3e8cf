/*
 * Exercises the owner's gateway settings from the hub's menu: Wi-Fi, device removal, firmware
 * upgrade and the auto-upgrade schedule. login turns location on, logs in, waits up to 20 s for
 * the firmware offer and takes or declines it. Then menu opens one settings item. shown reduces
 * texts() to plain TextView labels so that a list's order can be matched as one joined string.
 * dialogShows checks the latest dialog, and setTimeOut writes a static timeout of UicBaseActivity
 * by reflection. Tests that shorten a static timeout put it back in a finally block, because the
 * static outlives the test.
 */
package com.melnovex.smartgenie;

import static com.melnovex.smartgenie.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import com.py.commonlib.pDB;
import com.utils.http.UicBaseActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GatewayServer;
import standin.StandIns;

/** The owner's gateway settings from the hub's menu: Wi-Fi, removing devices, firmware. */
@RunWith(RobolectricTestRunner.class)
public class GatewaySettingsTest {
	private Host host;
	/**
	 * Set by login so that helpers and the lambdas passed to until can reach the gateway.
	 */
	private GatewayServer gw;

	/** Turns location on as a user does, logs in as the owner and takes the hub's firmware offer (ll_yes) or not (ll_no). */
	private Host login(String offer) {
		host = new Host();
		gw = StandIns.gateway;
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		host.launch();
		host.login(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD);
		// Without noNewFirmware the seeded gateway has firmware to offer, so login waits for that
		// dialog before any menu tap.
		assertTrue(host.until(20000, () -> dialogShows(text(R.string.msg_new_firmware_available_v2))));
		host.play("click:" + offer);
		return host;
	}

	private Host menu(String item) {
		host.play("click:btnAGSetting;click:" + item);
		return host;
	}

	/** The texts of the screen and its dialog, labels only, one a line. */
	private String shown() {
		StringBuilder b = new StringBuilder();
		for (String line : host.texts().split("\n")) {
			// Only plain TextView lines are kept, with their 10-character prefix cut. Buttons,
			// check boxes and the [dialog] and [menu] markers are dropped because their prefixes
			// differ.
			if (line.startsWith("TextView: ")) b.append(line.substring(10)).append('\n');
		}
		return b.toString();
	}

	private boolean dialogShows(String text) {
		// All three must hold, but the text may sit on the screen behind the dialog rather than in
		// it.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && host.texts().contains(text);
	}

	private static void setTimeOut(String name, int ms) throws Exception {
		// The field is private and static, so access is opened and the target is null.
		Field f = UicBaseActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(null, ms);
	}

	@Test
	public void wifiListsTheGatewaysNetworksAndJoinsTheChosenOne() {
		login("ll_no");
		menu("txtmenu_wifimanager").play("click:btn_ok");
		assertTrue(host.current instanceof WifiManagment);
		// The list shows HomeNet with its Saved label, then Neighbour and Guest; row 1 is
		// therefore Neighbour.
		assertTrue(host.until(20000, () -> shown().contains("HomeNet\nSaved\nNeighbour\nGuest\n")));

		host.play("item:st_listview=1;type:txt_wifi_login_dialog_password=secret99;click:btn_wifi_login_dialog_connect");
		// Joining a network fetches the list a second time, which shows the new network as Saved.
		assertTrue(host.until(20000, () -> gw.apListRequests == 2));
		assertEquals("Neighbour", gw.currentSsid);
		assertTrue(shown().contains("Neighbour\nSaved\n"));
	}

	@Test
	public void wifiWrongOrEmptyPasswordAndTimeout() throws Exception {
		login("ll_no");
		menu("txtmenu_wifimanager").play("click:btn_ok");
		assertTrue(host.until(20000, () -> gw.apListRequests == 1));
		// A wrong password brings up the msg_n1 dialog, and an empty one brings a toast. Neither
		// changes the gateway's network or fetches the list again.
		host.play("item:st_listview=1;type:txt_wifi_login_dialog_password=wrong;click:btn_wifi_login_dialog_connect");
		assertTrue(host.until(20000, () -> dialogShows(text(R.string.msg_n1))));
		host.play("click:ll_yes;item:st_listview=1;click:btn_wifi_login_dialog_connect");
		assertEquals("Please Entry Password", ShadowToast.getTextOfLatestToast());
		assertEquals("HomeNet", gw.currentSsid);
		assertEquals(1, gw.apListRequests);

		// The gateway joins the open network but its answer comes after the (shortened) 60 s timer: the list is fetched again.
		// (Its late answer then still counts: after the 5 s wait the list is fetched a third time.)
		gw.busyMs = 6000;
		// A 1000 ms timer against a 6000 ms busy gateway makes the timer fire first.
		setTimeOut("TimeOut_setConnection", 1000);
		try {
			host.play("item:st_listview=2");
			assertTrue(host.until(20000, () -> gw.apListRequests == 2));
			assertEquals("Guest", gw.currentSsid);
			assertTrue(shown().contains("Guest\nSaved\n"));
			assertTrue(host.until(20000, () -> gw.apListRequests == 3));
		} finally {
			setTimeOut("TimeOut_setConnection", 60000);
		}
	}

	@Test
	public void removeTickedDevicesThenTheGatewayItself() {
		login("ll_no");
		menu("txtmenu_uninstall");
		assertTrue(host.until(20000, () -> shown().contains("Smoke Detector\nSmoke Detector\n")));
		// Rows 4 and 8 are ticked and two devices remain. With only two ticked, the timeout stays
		// at its 60000 ms base.
		host.play("tick:st_listview=4;tick:st_listview=8;click:btnconfirm;click:ll_yes");
		assertTrue(host.until(20000, () -> dialogShows(text(R.string.msg_uninstall_scuuess))));
		assertEquals(2, gw.devices.size());
		assertNull(gw.find("0030F0100002"));
		assertNull(gw.find("0030F0300001"));
		assertEquals(60000, UicBaseActivity.TimeOut_removeDevices);

		host.play("click:ll_yes");
		// After the success notice the list is reloaded without the smoke detectors.
		assertTrue(host.until(20000, () -> shown().contains("My Home C3\nGarage Door Controller\nGarage Door Opener\nIrrigation Controller\nIrrigation Controller\n") && !shown().contains("Smoke")));

		// Ticking row 1 removes the gateway itself: all its devices go, and the cloud record loses
		// its owner.
		host.play("tick:st_listview=1;click:btnconfirm;click:ll_yes");
		assertTrue(host.until(20000, () -> dialogShows(text(R.string.msg_uninstall_scuuess))));
		host.play("click:ll_yes");
		assertTrue(host.current instanceof AGMainPage_app2);
		assertTrue(gw.devices.isEmpty());
		assertNull(StandIns.cloud.gateways.get(StandIns.GATEWAY_MAC).owner);
		host.play("click:btn_refreshpslist");
		assertTrue(host.until(20000, () -> host.texts().contains(text(R.string.str_no_he))));
	}

	@Test
	public void removeNeedsATickAndWaitsLongerForMoreThanThreeDevices() throws Exception {
		login("ll_no");
		menu("txtmenu_uninstall");
		assertTrue(host.until(20000, () -> shown().contains("Smoke Detector\nSmoke Detector\n")));
		host.play("click:btnconfirm");
		assertTrue(dialogShows(text(R.string.msg_no_select_dev)));
		host.play("click:ll_yes;tick:st_listview=3;tick:st_listview=4;tick:st_listview=6;tick:st_listview=8;click:btnconfirm;click:ll_yes");
		// With four ticked the timeout grows by 15000 ms each, giving 60000 + 4 × 15000 = 120000.
		assertEquals(60000 + 4 * 15000, UicBaseActivity.TimeOut_removeDevices);
		assertTrue(host.until(20000, () -> dialogShows(text(R.string.msg_uninstall_scuuess))));
		assertTrue(gw.devices.isEmpty());

		// A gateway that does not answer in time: the timeout notice.
		host.play("click:ll_yes;click:lltitle1");
		// reset restores the seeded devices after the removals above. A 3000 ms busy time against
		// the 1000 ms default then forces the timeout notice.
		StandIns.reset();
		gw.busyMs = 3000;
		UninstDev_app2.defaultTimeOut = 1000;
		try {
			menu("txtmenu_uninstall");
			assertTrue(host.until(20000, () -> shown().contains("Smoke Detector\nSmoke Detector\n")));
			host.play("tick:st_listview=3;click:btnconfirm;click:ll_yes");
			assertEquals(1000, UicBaseActivity.TimeOut_removeDevices);
			assertTrue(host.until(20000, () -> dialogShows(text(R.string.msg_timeout))));
			// The late answer arrives during this settle, before finally restores the default.
			host.settle(3000);
		} finally {
			UninstDev_app2.defaultTimeOut = 60000;
		}
	}

	@Test
	public void firmwareUpgradeIsPolledToTheEndThenAllIsUpToDate() {
		login("ll_no");
		menu("txtmenu_update");
		assertTrue(host.until(20000, () -> shown().contains("Smoke Detector\nFirmware:")));
		String list = shown();
		// Each entry shows the name, "Firmware:", the current version and then the new one.
		assertTrue(list.contains("My Home C3\nFirmware:\n1.3.17060100\n1.3.17090100\n"));
		assertTrue(list.contains("Garage Door Opener\nFirmware:\n1.0.3\n1.0.4\n"));

		host.play("click:btnconfirm;click:ll_yes");
		// The upgrade is polled until every entry reaches its new version.
		assertTrue(host.until(20000, () -> dialogShows(text(R.string.msg_update_complete))));
		assertEquals("1.3.17090100", gw.fwCurrent);
		assertEquals("1.0.4", gw.find("0030F0100001").fwCurrent);
		assertEquals("2.1.1", gw.find("0030F0200001").fwCurrent);

		host.play("click:ll_yes");
		assertTrue(host.current instanceof AGMainPage_app2);
		menu("txtmenu_update");
		// On a second visit nothing is newer, so confirm is disabled.
		assertTrue(host.until(20000, () -> host.view("lluptodate").getVisibility() == View.VISIBLE));
		assertFalse(host.view("btnconfirm").isEnabled());
	}

	@Test
	public void updateNowFromTheHubForcesTheUpgradeWithoutCancel() {
		login("ll_yes");
		// Taking the offer at login opens SWupdate_app2 directly.
		assertTrue(host.current instanceof SWupdate_app2);
		assertTrue(host.until(20000, () -> dialogShows(text(R.string.msg_start_upgrade2))));
		assertFalse(host.texts().contains(text(R.string.str_cancel)));
		host.play("click:ll_no");
		// With no Cancel, ll_no leaves the start dialog showing, so the upgrade cannot be refused
		// here.
		assertTrue(dialogShows(text(R.string.msg_start_upgrade2)));
		host.play("click:ll_yes");
		// Once the upgrade is accepted, the UpgradeNow flag is set back to "NO".
		assertEquals("NO", pDB.get("UpgradeNow", ""));
		assertTrue(host.until(20000, () -> dialogShows(text(R.string.msg_update_complete))));
		host.play("click:ll_yes");
	}

	@Test
	public void autoUpgradeTimeAndSwitchAreSavedAndShownAgain() {
		login("ll_no");
		menu("txtmenu_update");
		assertTrue(host.until(20000, () -> host.texts().contains("03:00 " + text(R.string.str_am))));
		// The time is saved to the gateway in 24-hour form, 21:05, and shown on return as 09:05
		// PM.
		host.play("click:txtautoupdate_desc;time:timepicker=21:05;click:llset");
		assertTrue(host.until(20000, () -> "21:05".equals(gw.autoUpgradeTime)));
		// Two taps turn auto-upgrade on and then off, and each change reaches the gateway.
		host.play("click:btnautoupdate");
		assertTrue(host.until(20000, () -> gw.autoUpgrade));
		host.play("click:btnautoupdate");
		assertTrue(host.until(20000, () -> !gw.autoUpgrade));

		host.play("click:lltitle1");
		menu("txtmenu_update");
		assertTrue(host.until(20000, () -> host.texts().contains("09:05 " + text(R.string.str_pm))));
	}

	@Test
	public void testDriveShowsDemoData() {
		host = new Host();
		host.launch();
		// The test drive needs no login; the Wi-Fi list comes from demo data, not from the
		// gateway.
		host.play("click:btnTestDrive;click:btnAGSetting;click:txtmenu_wifimanager;click:btn_ok;item:st_listview=1;click:btn_wifi_login_dialog_connect");
		assertTrue(shown().contains("HomeNetwork\nHomeNetwork-5G\nSaved\nGuestNetwork\nCoffeeShop\nLibrary-Free\n"));

		host.play("click:lltitle1;click:btnAGSetting;click:txtmenu_uninstall;tick:st_listview=1;click:btnconfirm;click:ll_yes");
		assertTrue(dialogShows(text(R.string.msg_uninstall_scuuess)));
		host.play("click:ll_yes");
		assertTrue(host.current instanceof AGMainPage_app2);
	}
}
