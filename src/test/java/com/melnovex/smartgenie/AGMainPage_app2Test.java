/*
 * Robolectric tests of the hub screen, AGMainPage_app2, against StandIns.gateway and
 * StandIns.cloud. At login the hub picks the owner's gateway, reads its device list and saves the
 * gateway's address and flags to pDB and Cfg; each device row then opens that device's screen.
 * Other tests cover offline and empty lists, a test drive, loading through the tunnel when away
 * from home, a failed tunnel, a renewed session and the settings menu. The static helpers login,
 * tap and row are shared with other test classes. tap and row pass the row to click through the
 * static tapRow.
 */
package com.melnovex.smartgenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.melnovex.smartgenie.p2p.p2pCtrl;
import com.py.commonlib.pDB;
import com.utils.Cfg;
import com.utils.DialogSetLocationNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AGMainPage_app2Test {

	/** The gateway stand-in as the app addresses it (its LAN address and the tunnel's end are the same here). */
	static String gatewayIP() {
		// The text starts with a slash, and the tests compare pDB's AGIP and Cfg.AGIP with it
		// character for character.
		return "/127.0.0.1:" + StandIns.gateway.port;
	}

	/** Logs in to the seeded owner from the start; the hub is in front. */
	static Host login(Host host) {
		// a new app process has no tunnel yet
		p2pCtrl.clearp2pMaclist();
		// launch comes first because login types into the login screen that launch leaves in
		// front. The host is returned so callers can chain on it.
		host.launch();
		host.login(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD);
		return host;
	}

	/** Taps a view of the front screen and returns the screen it asks for, without opening it. */
	static Intent tap(Host host, String id) {
		View v = host.view(id);
		// The two list ids go through performItemClick, with tapRow as both position and id,
		// because a plain performClick on a ListView selects no row. Any other id gets an ordinary
		// click.
		if (id.equals("ps_lsitview") || id.equals("lscontent")) {
			((ListView) v).performItemClick(null, tapRow, tapRow);
		} else {
			v.performClick();
		}
		// getNextStartedActivity removes the oldest recorded Intent, and gives null when the tap
		// started nothing. The offline-row test relies on that null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Starts at 0 and is never reset, so a list tap made without row reuses the last position set.
	 */
	static int tapRow;

	static Intent row(Host host, String list, int position) {
		// Set before tapping so that tap's list branch clicks this position.
		tapRow = position;
		return tap(host, list);
	}

	@Test
	public void loginListsTheSelectedGatewaysDevicesFromTheGateway() {
		Host host = new Host();
		// Renaming a device on StandIns.gateway before login checks that the hub shows the names
		// the gateway reports.
		StandIns.gateway.find("0030F0100001").name = "Side Gate";
		login(host);

		assertTrue(host.current instanceof AGMainPage_app2);
		String texts = host.texts();
		assertTrue(texts, texts.contains("My Home C3") && texts.contains("Side Gate") && texts.contains("Garage Door Opener II")
				&& texts.contains("Irrigation Controller") && texts.contains("Smoke Detector"));
		// Login saves the selected gateway's identity and flags in pDB. isSameLAN is YES here, and
		// it turns NO in the tunnel test, where the cloud's innerIP for the gateway is changed.
		assertEquals(StandIns.GATEWAY_MAC, pDB.get("AGmac", ""));
		assertEquals("2001", pDB.get("AGID", ""));
		assertEquals("0", pDB.get("AGrelation", ""));
		assertEquals("true", pDB.get("FWsupportAPPII", ""));
		assertEquals("YES", pDB.get("isSameLAN", ""));
		assertEquals(gatewayIP(), pDB.get("AGIP", ""));
		assertEquals(gatewayIP(), Cfg.AGIP);
		// the gateway offers new firmware (hasNewFirmware_v3): the hub asks to update
		assertTrue(texts, texts.contains("New firmware is available"));
		// camera snapshots are loaded into the garage door cards
		host.settle(1500);
		assertNotNull(((AGMainPage_app2) host.current).cPassiveDeviceList.get(0).getBMP());
	}

	@Test
	public void eachDeviceRowOpensItsScreenWithTheKeysItReads() {
		Host host = new Host();
		StandIns.gateway.find("0030F0300001").alarm = true;
		login(host);
		Class<?>[] screens = {GDCbyMJPG.class, GDCbyRTSP.class, IRCmain_app2.class, SDmain_app2.class};
		String[] macs = {"0030F0100001", "0030F0100002", "0030F0200001", "0030F0300001"};
		// Rows 0 to 3 pair by index with screens and macs. Each tap must save that device's MAC,
		// IP, type and name in pDB and leave Cfg.AGIP on the gateway.
		for (int i = 0; i < 4; i++) {
			Intent next = row(host, "ps_lsitview", i);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(macs[i], pDB.get("PSMAC", ""));
			assertEquals(StandIns.gateway.find(macs[i]).ip, pDB.get("PSIP", ""));
			assertEquals(String.valueOf(StandIns.gateway.find(macs[i]).type), pDB.get("PSTYPE", ""));
			assertEquals(StandIns.gateway.find(macs[i]).name, pDB.get("PStitle", ""));
			assertEquals(gatewayIP(), Cfg.AGIP);
			// The second row also saves LiveProxy as /live/ followed by its MAC.
			if (i == 1) assertEquals("/live/0030F0100002", pDB.get("LiveProxy", ""));
		}
		// These keys are checked once, after all four rows have been tapped.
		assertEquals("1", pDB.get("devStatus01", ""));
		assertEquals("2017/01/15", pDB.get("SDLastBatteryChangeDate", ""));
		assertEquals("2", pDB.get("GDOVIDEOPORT", ""));
		assertEquals("no", pDB.get("isShowFSKMessage", ""));
	}

	@Test
	public void offlineNewAndEmptyRowsAndTheNoGatewayHub() {
		Host host = new Host();
		// One device is set offline and another is announced. The announced one must stay out of
		// the list, and the offline row must open nothing.
		StandIns.gateway.find("0030F0200001").alive = false;
		StandIns.gateway.announce("0030F0300009", 3, "Unbound Detector");
		login(host);
		String texts = host.texts();
		assertFalse(texts, texts.contains("Unbound Detector"));
		// The offline row starts no screen, so tap finds no Intent and returns null. A
		// not-available notice shows instead.
		assertEquals(null, row(host, "ps_lsitview", 2));
		assertTrue(host.texts().contains("not available"));
		host.play("click:ll_yes");

		// Emptying the gateway's devices and refreshing brings up the empty-list text. Clearing
		// the gateway's owner in the cloud then leaves the account with no gateway, and
		// btnAGSetting is hidden.
		StandIns.gateway.devices.clear();
		host.play("click:btn_refreshpslist;wait:1500");
		assertTrue(host.texts().contains("No device on this home gateway yet."));

		StandIns.cloud.gateways.get(StandIns.GATEWAY_MAC).owner = null;
		host.play("click:btn_refreshpslist;wait:1500");
		assertTrue(host.texts().contains("No home gateway yet."));
		assertEquals(View.INVISIBLE, host.view("btnAGSetting").getVisibility());
		host.play("click:btnAGswitch");
		assertEquals(View.VISIBLE, host.view("txtnotice").getVisibility());
	}

	@Test
	public void testDriveShowsTheDemoHubWithoutTheCloud() {
		Host host = new Host();
		host.launch();
		// A test drive runs on demo data with no login, so the cloud ends the test with no
		// session.
		host.play("click:btnTestDrive");
		String texts = host.texts();
		assertTrue(texts, texts.contains("Test drive") && texts.contains("My Home") && texts.contains("Sprinkler Controller"));

		// Row 1 of the demo gateway list switches the hub to the second demo home and its devices.
		host.play("click:btnAGswitch;item:lscontent=1");
		texts = host.texts();
		assertTrue(texts, texts.contains("Beach House") && texts.contains("Garage Camera") && !texts.contains("Sprinkler"));
		assertEquals(GDCbyRTSP.class.getName(), row(host, "ps_lsitview", 0).getComponent().getClassName());
		assertTrue(StandIns.cloud.sessions.isEmpty());
	}

	@Test
	public void awayFromHomeTheDeviceListLoadsThroughTheTunnel() {
		Host host = new Host();
		CloudServer.Gateway home = StandIns.cloud.gateways.get(StandIns.GATEWAY_MAC);
		// An inner IP different from the gateway's own address makes isSameLAN NO, so the device
		// list must come through the tunnel. AGIP and AGIPForVideo still equal gatewayIP because
		// the tunnel's end is the same address.
		home.innerIP = "127.0.9.1:80";
		login(host);
		assertEquals("NO", pDB.get("isSameLAN", ""));
		assertEquals(gatewayIP(), pDB.get("AGIP", ""));
		assertEquals(gatewayIP(), pDB.get("AGIPForVideo", ""));
		assertEquals(Boolean.TRUE, home.p2pSuccess);
		assertTrue(host.texts().contains("Smoke Detector"));

		// the open tunnel serves the refresh
		StandIns.gateway.find("0030F0300001").name = "Hall Smoke";
		// ll_no declines the firmware offer first. The refresh must then pick up the renamed
		// device through the tunnel that is already open.
		host.play("click:ll_no;click:btn_refreshpslist;wait:1500");
		assertTrue(host.texts().contains("Hall Smoke"));
	}

	@Test
	public void aFailedTunnelShowsTheP2PFailure() {
		Host host = new Host();
		CloudServer.Gateway other = StandIns.cloud.gateways.get(StandIns.UNOWNED_MAC);
		other.owner = StandIns.OWNER_EMAIL;
		// The second gateway gets an inner IP of its own. Picking it must end in the tunnel
		// failure: the cloud records p2pSuccess FALSE, and P2PRESULT is NO.
		other.innerIP = "127.0.9.2:80";
		login(host);
		host.play("click:ll_no;click:btnAGswitch;item:lscontent=1;wait:2000");
		assertEquals(StandIns.UNOWNED_MAC, pDB.get("AGmac", ""));
		assertTrue(host.texts(), host.texts().contains("Cannot connect to the home gateway"));
		assertEquals(Boolean.FALSE, other.p2pSuccess);
		assertFalse(AGMainPage_app2.apiCALLING_getDeviceInfoList);
		assertEquals("NO", pDB.get("P2PRESULT", ""));
		// ll_yes closes the failure notice.
		host.play("click:ll_yes");
		assertFalse(host.texts().contains("Cannot connect"));
	}

	@Test
	public void anEndedSessionLogsInAgainWithTheStoredCredentials() {
		Host host = new Host();
		login(host);
		String old = pDB.get("APPsessionId", "");
		// Clearing every cloud session means the next refresh meets an ended session. The app must
		// log in again with the stored email and password and save the new id.
		StandIns.cloud.sessions.clear();
		host.play("click:ll_no;click:btn_refreshpslist;wait:2000");

		String sid = pDB.get("APPsessionId", "");
		assertNotEquals(old, sid);
		assertEquals(StandIns.OWNER_EMAIL, StandIns.cloud.sessions.get(sid));
		// The renewed session also serves the gateway list.
		host.play("click:btnAGswitch");
		assertTrue(host.current instanceof AGList_app2);
		assertTrue(host.texts().contains("My Home C3"));
	}

	@Test
	public void settingsMenuAndUpdateOffersOpenTheGatewayScreens() {
		Host host = new Host();
		login(host);
		// Right after login the firmware offer is in front. Its Yes requests SWupdate_app2 with
		// UpgradeNow YES, while the device card's badge further down sets it to NO.
		assertEquals(SWupdate_app2.class.getName(), tap(host, "ll_yes").getComponent().getClassName());
		assertEquals("YES", pDB.get("UpgradeNow", ""));
		// Each row holds a menu item id, the screen it must request and the STtitle it must save.
		// The title is null where it is not checked.
		String[][] items = {{"txtmenu_edithe", EditHE_app2.class.getName(), null},
				{"txtmenu_wifimanager", WifiManagment.class.getName(), "Wi-Fi Manager"},
				{"txtmenu_alert", AlertNotification_UserList_app2.class.getName(), "Alert Notification"},
				{"txtmenu_update", SWupdate_app2.class.getName(), null},
				{"txtmenu_uninstall", UninstDev_app2.class.getName(), "Uninstall Devices"}};
		for (String[] item : items) {
			tap(host, "btnAGSetting");
			assertEquals(item[1], tap(host, item[0]).getComponent().getClassName());
			if (item[2] != null) assertEquals(item[2], pDB.get("STtitle", ""));
		}

		// With both the GPS and network location providers off, the Wi-Fi manager item requests
		// DialogSetLocationNotice instead, with the gateway's MAC as the extra MAC.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		tap(host, "btnAGSetting");
		Intent notice = tap(host, "txtmenu_wifimanager");
		assertEquals(DialogSetLocationNotice.class.getName(), notice.getComponent().getClassName());
		assertEquals(StandIns.GATEWAY_MAC, notice.getStringExtra("MAC"));

		// the firmware badge of a device card
		ListView list = (ListView) host.view("ps_lsitview");
		// The first card's view is built straight from the list adapter, and its llstatus_update
		// view is clicked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.llstatus_update).performClick();
		assertEquals(SWupdate_app2.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("NO", pDB.get("UpgradeNow", ""));
	}
}
