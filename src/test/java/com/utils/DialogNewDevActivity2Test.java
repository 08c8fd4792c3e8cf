/*
 * hub() logs in, waits on the hub and declines the firmware offer. "announce:" actions or raw UDP
 * packets then reach the app. The tests check the dialog shown, the answers the gateway received,
 * and the device's isNew, gdoMac and doorId in StandIns.gateway. The @Before step resets process
 * statics: the dialog flag, the multicast service's last message and the unbind list. Covered are
 * binding, a door sensor that needs an opener and a door, declining, malformed announcements,
 * another account's device, and the sender address on the multicast path.
 */
package com.utils;

import static com.melnovex.smartgenie.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melnovex.smartgenie.AGMainPage_app2;
import com.melnovex.smartgenie.Host;
import com.melnovex.smartgenie.MainActivity;
import com.melnovex.smartgenie.R;
import com.utils.service.MuilticastService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GatewayServer;
import standin.StandIns;

/** A new device announces itself on the LAN and the gateway's owner binds it (DialogNewDevActivity2). */
@RunWith(RobolectricTestRunner.class)
public class DialogNewDevActivity2Test {

	@Before
	public void freshProcess() {
		// statics of the app's process, which a new process starts without
		DialogNewDevActivity2.isShowDialog = false;
		MuilticastService.tempRecvMSG = "";
		unbindDevCtrl.clearUnbindDevList();
	}

	/** Logs in and waits on the hub with the firmware offer put aside. */
	static Host hub(String email, String password) {
		Host host = new Host();
		host.launch();
		// This waits up to 20 × 500 ms = 10 s for the start to reach the login screen.
		for (int i = 0; i < 20 && !(host.current instanceof MainActivity); i++) {
			host.settle(500);
		}
		host.login(email, password);
		assertTrue(host.current instanceof AGMainPage_app2);
		return host.declineFirmware();
	}

	@Test
	public void anAnnouncedDeviceIsAnsweredBoundAndThenInTheHubsList() {
		Host host = hub(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD);

		host.play("announce:0030F0200002,2,Back Yard Sprinklers");
		assertTrue(host.current instanceof DialogNewDevActivity2);
		assertTrue(host.texts().contains("MAC : 0030F0200002"));
		// The gateway is answered once as soon as the dialog opens, before Yes is tapped.
		assertEquals(1, StandIns.gateway.answers.size());

		host.play("click:ll_yes");
		assertTrue(host.texts().contains(text(R.string.str_add_passive_device_success_1)));
		// Yes clears the device's isNew flag on the gateway.
		assertFalse(StandIns.gateway.find("0030F0200002").isNew);

		// The new device appears in the hub's list only after a refresh.
		host.play("click:ll_yes;click:btn_refreshpslist");
		assertTrue(host.current instanceof AGMainPage_app2);
		assertTrue(host.texts().contains("Back Yard Sprinklers"));
	}

	@Test
	public void aDoorSensorIsBoundOnlyOnceAnOpenerAndADoorAreChosen() {
		Host host = hub(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD);

		host.play("announce:0030F0400001,4,Door Sensor;click:ll_yes");
		// Yes with no opener chosen gives msg_no_selected_gdo; with the opener at row 1 but no
		// door it gives msg_no_selected_door, and the sensor stays new.
		assertTrue(host.texts().contains(text(R.string.msg_no_selected_gdo)));
		host.play("click:ll_yes;item:binding_gdolist=1;click:ll_yes");
		assertTrue(host.texts().contains(text(R.string.msg_no_selected_door)));
		assertTrue(StandIns.gateway.find("0030F0400001").isNew);

		// After binding_btn2 and Yes, the sensor records the chosen opener's MAC and door 2.
		host.play("click:ll_yes;click:binding_btn2;click:ll_yes");
		GatewayServer.Device sensor = StandIns.gateway.find("0030F0400001");
		assertFalse(sensor.isNew);
		assertEquals("0030F0100002", sensor.gdoMac);
		assertEquals(2, sensor.doorId);
	}

	@Test
	public void declinedDevicesAreRemovedAndOddAnnouncementsIgnored() throws Exception {
		Host host = hub(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD);

		// the new format: "NEWDEV5", the MAC, a 6-digit type, then the e-mail
		host.play("announce:0030F0500001,100102,Opener II");
		assertTrue(host.texts().contains(text(R.string.gdc2_title)));
		// No cancels: msg_cancel_binding shows and the gateway no longer has the device.
		host.play("click:ll_no");
		assertTrue(host.texts().contains(text(R.string.msg_cancel_binding)));
		assertNull(StandIns.gateway.find("0030F0500001"));
		host.play("click:ll_yes");
		assertTrue(host.current instanceof AGMainPage_app2);

		// Type 100999 is not a known type, so str_unknown_dev_found is shown instead of a binding
		// dialog.
		host.play("announce:0030F0500002,100999,Gadget");
		assertTrue(host.texts().contains(text(R.string.str_unknown_dev_found)));
		host.play("click:ll_no;click:ll_yes");

		// The counts are taken before the raw packets, so any screen or answer they caused would
		// show up below.
		int opened = host.opened.size(), answers = StandIns.gateway.answers.size();
		// There are three malformed messages: 'x' where a digit belongs, "NEWDEV1" with no e-mail,
		// and "NEWDEV5" with a 4-digit type and no e-mail.
		send("NEWDEVx0030F0500003" + StandIns.OWNER_EMAIL);
		send("NEWDEV10030F0500004");
		send("NEWDEV50030F05000051001");
		host.settle(2000);
		assertEquals(opened, host.opened.size());
		assertEquals(answers, StandIns.gateway.answers.size());
	}

	private static void send(String msg) throws Exception {
		byte[] b = msg.getBytes(StandardCharsets.US_ASCII);
		try (DatagramSocket s = new DatagramSocket()) {
			s.setBroadcast(true);
			// The message goes to the loopback broadcast address on Cfg.findPS_port_listen, the
			// port the app listens on.
			s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.255.255.255"), Cfg.findPS_port_listen));
		}
	}

	@Test
	public void anAnnouncementForAnotherAccountIsIgnored() {
		// Logged in as another account, the owner's device raises no dialog and no answer, and
		// stays new.
		Host host = hub(StandIns.USER_EMAIL, StandIns.USER_PASSWORD);

		host.play("announce:0030F0200003,2,Front Lawn");

		assertTrue(host.current instanceof AGMainPage_app2);
		assertTrue(StandIns.gateway.answers.isEmpty());
		assertTrue(StandIns.gateway.find("0030F0200003").isNew);
	}

	@Test
	public void theMulticastListenerHandsTheSendersAddressToTheDialog() {
		Host host = hub(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD);
		// started as the hub starts it when pConfig.needListenBroadcastToBindDev is on
		host.current.startService(new Intent(host.current, MuilticastService.class));
		host.settle(500);

		StandIns.gateway.announce("0030F0300002", 3, "Hall Smoke Detector", true);
		// Three seconds for the multicast message to reach the service and open the dialog.
		host.settle(3000);

		assertTrue(host.current instanceof DialogNewDevActivity2);
		assertTrue(host.texts().contains(text(R.string.sd_title)));
		Intent intent = host.current.getIntent();
		assertNotNull(intent.getStringExtra("FromThisIP"));
		// The sender's address handed to the dialog must be the gateway's Cfg.AGIP, with
		// isFromBroadcast set to "1".
		assertEquals(Cfg.AGIP, intent.getStringExtra("FromThisIP"));
		assertEquals("1", intent.getStringExtra("isFromBroadcast"));
	}
}
