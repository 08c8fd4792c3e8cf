/*
 * Drives the garage door camera screens through Host: open logs in, declines the firmware offer
 * and taps a hub row, and device maps that row to a seeded device by a fixed id. Tests change
 * fields of StandIns.gateway's device records and read back what the screens send and show. The
 * @After step finishes the front screen so that its threads stop before the next Host resets
 * shared state. Some tests write screen fields directly, such as allowDisconnectNum, btndoor1 and
 * AGIP, to reach a case without a long wait.
 */
package com.melnovex.smartgenie;

import static com.melnovex.smartgenie.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.py.commonlib.pDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GatewayServer;
import standin.StandIns;

/** The garage door camera screens (hub row 0 = MJPEG opener, row 1 = RTSP opener) and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class GDCbyMJPGTest {
	/**
	 * A field rather than a local, so that leave can reach the screen each test left in front.
	 */
	private Host host;

	/** The seeded owner logs in, declines the firmware offer and opens the device in that row of the hub. */
	static Host open(Host host, int row) {
		host.launch();
		host.login(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD).declineFirmware().play("item:ps_lsitview=" + row + ";wait:1000");
		return host;
	}

	static GatewayServer.Device device(int row) {
		// Row 0 gives the first id; any other row gives the second.
		return StandIns.gateway.find(row == 0 ? "0030F0100001" : "0030F0100002");
	}

	/** The screen in front is left, so its player and poll threads stop. */
	@After
	public void leave() {
		// Guards tests that fail before a Host or a screen exists.
		if (host != null && host.current != null) {
			host.current.finish();
			// The settle lets Host run the finished screen through onPause, onStop and onDestroy.
			host.settle(300);
		}
	}

	@Test
	public void liveViewShowsTheCameraAndGivesUpAfterItsFramesStop() {
		host = open(new Host(), 0);
		GDCbyMJPG screen = (GDCbyMJPG) host.current;
		// the screen draws the player's latest frame; one decoded frame folds the wait panel away
		android.view.View player = ((android.view.ViewGroup) host.view("gdc_videostream")).getChildAt(0);
		player.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(360, 220, android.graphics.Bitmap.Config.ARGB_8888)));
		host.settle(1200);
		// A weight of 0 means the wait panel has folded away.
		assertEquals(0f, ((LinearLayout.LayoutParams) host.view("llwait").getLayoutParams()).weight, 0);

		device(0).camera = false;
		// Once frames stop, lowering the allowed disconnect count to 3 lets the screen give up
		// within the 5 s settle.
		screen.allowDisconnectNum = 3;
		host.settle(5000);
		assertTrue(host.texts().contains(text(R.string.str_video_disconnect)));
		host.click("ll_yes");
		assertTrue(host.current instanceof AGMainPage_app2);
	}

	@Test
	public void doorsAndLightAreSentAndThePollShowsTheirState() {
		host = open(new Host(), 0);
		GatewayServer.Device gdo = device(0);
		host.click("gdc_btndoor1");
		assertEquals(1, gdo.door1);
		// The test reads the event one before the last in doorEvents and expects the owner's
		// e-mail as its user.
		GatewayServer.LogEvent sent = StandIns.gateway.doorEvents.get(StandIns.gateway.doorEvents.size() - 2);
		assertEquals(StandIns.OWNER_EMAIL, sent.user);
		host.click("gdc_btn_ir");
		host.settle(500);
		assertTrue(gdo.ir);
		// Written under StandIns.LOCK, the lock that also guards the gateway's shared state
		// elsewhere, because the poll thread reads these fields.
		synchronized (StandIns.LOCK) {
			gdo.door2 = 1; // opened at its keypad
		}
		// 3.5 s leaves room for at least one poll to report both doors open.
		host.settle(3500);
		assertEquals(text(R.string.gdc_to_close), host.text("txtact1"));
		assertEquals(text(R.string.gdc_to_close), host.text("txtact2"));
		assertTrue(host.view("gdc_btndoor1").isEnabled());
	}

	@Test
	public void olderFirmwareSendsTheDoorAsAFormAndFetchesNoLog() {
		host = new Host();
		// This firmware is set before login so that the app sees it as older. The door event then
		// carries "App" as its user, and the log shows no "operated by" line.
		StandIns.gateway.fwCurrent = "1.0.16101100";
		open(host, 0);
		host.click("gdc_btndoor2");
		assertEquals(1, device(0).door2);
		assertEquals("App", StandIns.gateway.doorEvents.get(StandIns.gateway.doorEvents.size() - 2).user);
		host.click("lltitle4");
		assertTrue(host.current instanceof logGDO);
		assertFalse(host.texts().contains(text(R.string.gdc_operatedby)));
	}

	@Test
	public void renameChecksTheNameThenRenamesTheDevice() {
		host = open(new Host(), 0);
		// An empty name and a name containing '&' are both refused by toast, and the device keeps
		// its seeded name.
		host.play("click:lltitle3;click:txtmenu_rename;click:edit01;type:edit01=;click:btnSave");
		assertEquals(text(R.string.msg_no_rename), ShadowToast.getTextOfLatestToast());
		host.play("type:edit01=Side & Back;click:btnSave");
		assertEquals(text(R.string.msg_symbol_limit), ShadowToast.getTextOfLatestToast());
		assertEquals("Garage Door Opener", device(0).name);

		host.play("type:edit01=Side Garage;click:btnSave");
		assertTrue(host.current instanceof GDCbyMJPG);
		assertEquals("Side Garage", device(0).name);
		assertEquals("Side Garage", host.text("gdcmain_title"));
	}

	@Test
	public void logListsTheDoorEventsAndBackReturnsToTheCamera() {
		host = new Host();
		// the owner's door event happened at half past midnight
		StandIns.gateway.doorEvents.get(0).time = java.time.LocalDate.now().minusDays(2).atTime(0, 30)
				.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		open(host, 0);
		host.click("lltitle4");
		assertTrue(host.current instanceof logGDO);
		assertTrue(host.texts().contains(text(R.string.gdc_operatedby) + " " + StandIns.OWNER_EMAIL));
		// An event at 00:30 is shown in 12-hour form as 12:30 AM.
		assertTrue(host.texts().contains("TextView: 12:30 AM\n"));
		host.click("lltitle1");
		assertTrue(host.current instanceof GDCbyMJPG);
	}

	@Test
	public void locationTestOpensOnlyWithADoorSensor() {
		host = new Host();
		// With both doors at 0 the location test is disabled. The second lltitle3 tap closes the
		// menu, then door1 = 2 and a poll enable it.
		device(0).door1 = device(0).door2 = 0;
		open(host, 0);
		host.click("lltitle3");
		assertFalse(host.view("txtmenu_locationtest").isEnabled());
		host.click("lltitle3");
		device(0).door1 = 2;
		host.settle(3500);
		host.play("click:lltitle3;click:txtmenu_locationtest");
		assertTrue(host.current instanceof LocationTest);
	}

	@Test
	public void rtspViewPlaysTheLiveProxyAndItsMenuWorks() {
		host = open(new Host(), 1);
		GDCbyRTSP screen = (GDCbyRTSP) host.current;
		assertEquals(com.jalbevel.gtlib.android.GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_VIDEO,
				com.jalbevel.gtlib.android.GtMediaPlayer.getPlayStatus());
		// The RTSP screen's address is loopback with the gateway server's port.
		assertEquals("/127.0.0.1:" + StandIns.gateway.port, screen.AGIP);
		host.click("gdc_btndoor1");
		assertEquals(1, device(1).door1);

		// the timeout broadcast the base class sends for a door command puts the button back
		screen.gdc_btndoor1.setEnabled(false);
		screen.btndoor1 = true;
		screen.sendBroadcast(new android.content.Intent("UIC.GDCbyMJPG.reviseUI"));
		host.settle(300);
		assertTrue(screen.gdc_btndoor1.isEnabled());

		host.play("click:btnmenu;click:txtmenu_log");
		assertTrue(host.current instanceof logGDO);
		host.click("lltitle1");
		assertTrue(host.current instanceof GDCbyRTSP);

		// Back with the menu open only closes it; the next Back leaves to the hub
		host.play("click:btnmenu;back");
		assertTrue(host.current instanceof GDCbyRTSP);
		host.back();
		assertTrue(host.current instanceof AGMainPage_app2);
	}

	@Test
	public void videoAddressAddsThePortOnlyToAPlainLanAddress() {
		host = open(new Host(), 0);
		GDCbyMJPG screen = (GDCbyMJPG) host.current;
		leave(); // player stopped: the addresses below are only computed
		// On the same LAN, the plain address gets port 8001 appended.
		pDB.set("AGIP", "/192.0.2.10");
		screen.setAGIP();
		assertEquals("/192.0.2.10:8001", screen.AGIP);
		// Off the LAN, AGIPForVideo is used exactly as stored.
		pDB.set("isSameLAN", "NO");
		pDB.set("AGIPForVideo", "/127.0.0.1:40001");
		screen.setAGIP();
		assertEquals("/127.0.0.1:40001", screen.AGIP);
	}

	@Test
	public void testDriveShowsTheDemoScreenAndSendsNothing() {
		host = new Host();
		host.launch();
		host.play("click:btnTestDrive;wait:1000;item:ps_lsitview=0;click:gdc_btndoor1");
		assertTrue(host.current instanceof GDCbyMJPG);
		assertTrue(host.texts().contains(text(R.string.demo_only)));
		// In the test drive, door1 stays at its seeded 2 because nothing is sent to the gateway.
		assertEquals(2, device(0).door1);
	}
}
