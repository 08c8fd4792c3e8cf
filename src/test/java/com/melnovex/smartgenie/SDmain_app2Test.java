/*
 * sd() finds the detector in StandIns.gateway by MAC. openDetector logs in with no firmware offer
 * and taps the hub's row at index 3. picture reads back which drawable a view's background was
 * made from. Events seeded with gateway.alarm drive the status picture and the latest-log line.
 * The battery date, rename and location test change the gateway device's fields, which the tests
 * read back. statusPictureFollowsTheDeviceStatus bypasses the gateway by setting the devStatus
 * keys in pDB in test-drive mode.
 */
package com.melnovex.smartgenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import com.py.commonlib.pDB;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.GatewayServer;
import standin.StandIns;

/** Smoke detector (SDmain_app2, logSD, SDRename) and the location test, from the hub's detector row. */
@RunWith(RobolectricTestRunner.class)
public class SDmain_app2Test {
	static GatewayServer.Device sd() {
		return StandIns.gateway.find("0030F0300001");
	}

	/** Logs in (no firmware offer in the way) and opens the detector row of the hub. */
	static Host openDetector(Host host) {
		Host.noNewFirmware();
		host.launch();
		host.login(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD).play("item:ps_lsitview=3");
		assertTrue(host.current instanceof SDmain_app2);
		return host;
	}

	static int picture(Host host, String id) {
		// The shadow remembers the resource id a drawable was created from, so the test can
		// compare it with R.drawable ids.
		return shadowOf(host.view(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsStatusLatestAlarmAndSetsTheBatteryDate() {
		Host host = new Host();
		// The event is a minute old so it is the latest one when the screen opens.
		long t = java.time.Instant.now().toEpochMilli() - 60000;
		StandIns.gateway.alarm(sd(), 1, 0, t);
		openDetector(host);

		assertEquals(R.drawable.pic_sd_alarm, picture(host, "imgstatus"));
		// The expected line formats t with the same pattern plus " Alarm", so the screen must show
		// local time to the minute.
		assertEquals(new SimpleDateFormat("MM/dd, yyyy HH:mm").format(new Date(t)) + " Alarm", host.text("txt_alarmlog"));
		assertEquals("01/15, 2017", host.text("txt_battery_change_date"));

		host.click("txt_battery_change_date");
		// Picking 2024-3-5 is saved on the device as "2024/03/05", zero-padded with slashes, and
		// shown as "03/05, 2024".
		host.date("2024-3-5");
		assertEquals("2024/03/05", sd().batteryDate);
		assertEquals("03/05, 2024", host.text("txt_battery_change_date"));

		host.back();
		assertTrue(host.current instanceof AGMainPage_app2);
		// Reopening the row from the hub still shows the new date.
		host.item("ps_lsitview", 3);
		assertEquals("03/05, 2024", host.text("txt_battery_change_date"));
	}

	@Test
	public void alarmLogListsTheDetectorsEvents() {
		Host host = new Host();
		openDetector(host);
		host.click("txt_alarmlog");

		assertTrue(host.current instanceof logSD);
		String rows = host.texts();
		// indexOf gives -1 for a missing row, so the chain of checks also requires all three rows
		// to be present, in this order.
		int malfunction = rows.indexOf("Malfunction"), off = rows.indexOf("Alarm off"), on = rows.indexOf("Alarm on");
		assertTrue(rows, malfunction > 0 && malfunction < off && off < on);
		host.back();
		assertTrue(host.current instanceof SDmain_app2);
	}

	@Test
	public void renameGoesToTheCloudAndTheDeviceAndTheHubShowsIt() {
		Host host = new Host();
		openDetector(host);
		// edit01 is tapped before typing, and the one-second wait lets the save reach the cloud
		// and the device.
		host.play("click:btnmenu;click:txtmenu_rename;click:edit01;type:edit01=Hall Smoke;click:btnSave;wait:1000");

		assertTrue(host.current instanceof SDmain_app2);
		assertEquals("Hall Smoke", host.text("title"));
		assertEquals("Hall Smoke", sd().name);
		host.back();
		// Back on the hub, the row shows the new name.
		assertTrue(host.texts().contains("TextView: Hall Smoke"));
	}

	/** The whole run: mode 1, a poll each second, the result, the end after 60 s, a restart, mode 0 on leaving. */
	@Test
	public void locationTestRunsSixtySecondsAndStopsTheTestModeOnLeaving() {
		Host host = new Host();
		openDetector(host);
		// The start time is taken before the menu taps so that took covers the whole run.
		long start = System.currentTimeMillis();
		host.play("click:btnmenu;click:txtmenu_locationtest");

		assertTrue(host.current instanceof LocationTest);
		assertTrue(sd().testMode);
		assertEquals(View.INVISIBLE, host.view("llbtn").getVisibility());
		// The first success notice must appear within 10 s, together with the locationtest_sd_ok
		// picture.
		assertTrue("timed out", host.until(10000, () -> host.text("notice_content").equals("Success! The signal was received.")));
		assertEquals(R.drawable.locationtest_sd_ok, shadowOf(((ImageView) host.view("img_notice")).getDrawable()).getCreatedFromResId());

		// The buttons return at the end, and 70 s bounds a 60-second run.
		assertTrue("timed out", host.until(70000, () -> host.view("llbtn").getVisibility() == View.VISIBLE));
		long took = System.currentTimeMillis() - start;
		int polls = sd().testPolls;
		// The ranges of 58–68 s and 50–61 polls allow for scheduling slack around one poll a
		// second for 60 s.
		assertTrue("took " + took, took > 58000 && took < 68000);
		assertTrue("polls " + polls, polls >= 50 && polls <= 61);
		assertEquals(View.INVISIBLE, host.view("prgbar").getVisibility());
		// For 2.5 s after the end no new poll arrives, so polling stopped with the run.
		host.settle(2500);
		assertEquals(polls, sd().testPolls);

		// Restart polls again: 3 s later the count has grown.
		host.click("btn_restart");
		host.settle(3000);
		assertTrue(sd().testPolls > polls);
		host.back();
		assertTrue(host.current instanceof SDmain_app2);
		// Leaving the screen takes the device out of test mode within a second.
		host.settle(1000);
		assertFalse(sd().testMode);
	}

	@Test
	public void locationTestWithoutWifiOnlyAsksForIt() {
		Host host = new Host();
		openDetector(host);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With Wi-Fi reported as disconnected the test never starts: testMode stays false and no
		// poll is made.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		host.play("click:btnmenu;click:txtmenu_locationtest;wait:3000");

		assertTrue(host.texts().contains("Please turn on Wi-Fi"));
		assertFalse(sd().testMode);
		assertEquals(0, sd().testPolls);
		// ok() dismisses the Wi-Fi notice before going back.
		host.ok().settle(300);
		host.back();
		assertTrue(host.current instanceof SDmain_app2);
	}

	/** Alarm wins over malfunction; neither is the normal picture. */
	@Test
	public void statusPictureFollowsTheDeviceStatus() {
		Host host = new Host();
		host.launch();
		// With isTestDrive set to "1" the status comes from the devStatus keys, and open starts
		// SDmain_app2 afresh each round.
		pDB.set("isTestDrive", "1");
		// Each pair is {devStatus01, devStatus02}, and it matches the picture at the same index.
		int[][] status = {{1, 1}, {0, 1}, {0, 0}};
		int[] pictures = {R.drawable.pic_sd_alarm, R.drawable.pic_sd_malfunction, R.drawable.pic_sd_normal};
		for (int i = 0; i < 3; i++) {
			pDB.set("devStatus01", String.valueOf(status[i][0]));
			pDB.set("devStatus02", String.valueOf(status[i][1]));
			host.open(new Intent(RuntimeEnvironment.getApplication(), SDmain_app2.class), 500);
			assertEquals(pictures[i], picture(host, "imgstatus"));
		}
	}

	/** Times are padded yyyy:M:d:H:m -> MM/DD, YYYY HH:mm; an interrupt is a malfunction; event 0 alone is unknown. */
	@Test
	public void logEntriesAreParsedAndTyped() {
		Host host = new Host();
		synchronized (StandIns.LOCK) {
			// The clear holds StandIns.LOCK, so no other code holding that lock uses the list at
			// the same time.
			StandIns.gateway.alarmEvents.clear();
		}
		long t = java.time.Instant.now().toEpochMilli() - 60000;
		// The two events are a minute apart, and only the later one, at t, is on the latest-log
		// line.
		StandIns.gateway.alarm(sd(), 0, 0, t - 60000);
		StandIns.gateway.alarm(sd(), 2, 1, t);
		openDetector(host);

		String when = new SimpleDateFormat("MM/dd, yyyy HH:mm").format(new Date(t));
		assertEquals(when + " Malfunction", host.text("txt_alarmlog"));
		host.click("txt_alarmlog");
		String rows = host.texts();
		// when.substring(0, 11) is "MM/dd, yyyy" and substring(12) is "HH:mm", skipping the space,
		// so the log shows date and time as separate rows followed by the event text.
		assertTrue(rows, rows.contains("TextView: " + when.substring(0, 11) + "\nTextView: " + when.substring(12) + "\nTextView: Alarm off"));
		assertTrue(rows, rows.contains("TextView: Unknown event"));
	}
}
