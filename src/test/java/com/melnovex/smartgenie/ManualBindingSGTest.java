/*
 * addGateway logs in as the owner and walks the menus to ManualBindingSG. Each test then either
 * types a MAC into six two-character fields or runs the LAN search. It checks the dialog texts and
 * the owner recorded in StandIns.cloud.gateways. The @Before step resets statics of the app
 * process, the heard-MAC list of RecvBroadcastService8985 and ManualBindingSG.isShowDialog, so
 * leftovers of one test cannot change the next. The last test checks the broadcast path alone: two
 * UdpBoardcastSender rounds must give one report per gateway.
 */
package com.melnovex.smartgenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.utils.boardcast.UdpBoardcastSender;
import com.utils.service.RecvBroadcastService8985;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Binding a gateway by its MAC and finding unowned gateways on the LAN (ManualBindingSG). */
@RunWith(RobolectricTestRunner.class)
public class ManualBindingSGTest {

	@Before
	public void freshProcess() {
		// statics of the app's process, which a new process starts without
		RecvBroadcastService8985.cleanMACbox();
		ManualBindingSG.isShowDialog = false;
	}

	/** Logs in as the owner and opens "Add Home Gateway" from the gateway list's menu. */
	private static Host addGateway() {
		Host host = new Host();
		host.launch();
		// This waits up to 20 × 500 ms = 10 s for the start to reach the login screen before
		// logging in.
		for (int i = 0; i < 20 && !(host.current instanceof MainActivity); i++) {
			host.settle(500);
		}
		host.login(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD).play("click:btnAGswitch;click:btnAppSetting;click:txtmenu_addhe");
		assertTrue(host.current instanceof ManualBindingSG);
		return host;
	}

	/**
	 * Builds one type action per field. For "0030f0d4e5f6" it yields
	 * "type:edtmac1=00;type:edtmac2=30;…;type:edtmac6=f6;", two characters each, ready to be
	 * followed by a click. A mac shorter than 12 characters makes append throw.
	 */
	private static String typeMac(String mac) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			b.append("type:edtmac").append(i + 1).append('=').append(mac, 2 * i, 2 * i + 2).append(';');
		}
		return b.toString();
	}

	@Test
	public void aTypedMacOfAnUnownedGatewayIsPairedAndListed() {
		Host host = addGateway();

		// With only two of the six fields filled, apply is refused with the msg_no_key_mac toast.
		host.play("type:edtmac1=00;type:edtmac2=30;click:claimdevice_btnapply");
		assertEquals(host.current.getString(R.string.msg_no_key_mac), ShadowToast.getTextOfLatestToast());

		// The MAC is typed in lower case here; the owner check below shows the cloud matched it to
		// the UNOWNED_MAC gateway.
		host.play(typeMac("0030f0d4e5f6") + "click:claimdevice_btnapply");
		assertTrue(host.texts().contains(host.current.getString(R.string.str_add_ag_success)));
		assertEquals(StandIns.OWNER_EMAIL, StandIns.cloud.gateways.get(StandIns.UNOWNED_MAC).owner);

		host.play("click:ll_yes");
		assertTrue(host.current instanceof AGList_app2);
		assertTrue(host.texts().contains("My Home F6"));
	}

	@Test
	public void aTypedMacThatIsAlreadyOwnedGetsTheServersError() {
		Host host = addGateway();
		// Giving the gateway another owner before the tap makes the server refuse the claim.
		StandIns.cloud.gateways.get(StandIns.UNOWNED_MAC).owner = StandIns.USER_EMAIL;

		host.play(typeMac("0030F0D4E5F6") + "click:claimdevice_btnapply");

		// The dialog carries the server's error code -12001, the owner stays USER_EMAIL, and Yes
		// returns to the form rather than the list.
		assertTrue(host.texts().contains("-12001"));
		assertEquals(StandIns.USER_EMAIL, StandIns.cloud.gateways.get(StandIns.UNOWNED_MAC).owner);
		host.play("click:ll_yes");
		assertTrue(host.current instanceof ManualBindingSG);
	}

	@Test
	public void autoFindOffersTheUnownedGatewayOnTheLanAndPairsIt() {
		Host host = addGateway();

		// Within a second the search offers the unowned gateway and leaves out GATEWAY_MAC, which
		// already has an owner.
		host.play("click:btn_autofind;wait:1000");
		String texts = host.texts();
		assertTrue(texts, texts.contains("MAC : " + StandIns.UNOWNED_MAC));
		assertFalse(texts.contains("MAC : " + StandIns.GATEWAY_MAC));

		// The first Yes claims the offered gateway and the second closes the success message.
		host.play("click:ll_yes");
		assertEquals(StandIns.OWNER_EMAIL, StandIns.cloud.gateways.get(StandIns.UNOWNED_MAC).owner);
		host.play("click:ll_yes");
		assertTrue(host.texts().contains("My Home F6"));
	}

	@Test
	public void autoFindSkipsGatewaysThatHaveAnOwnerAndSaysNoneWasFound() {
		Host host = addGateway();
		StandIns.cloud.gateways.get(StandIns.UNOWNED_MAC).owner = StandIns.USER_EMAIL;

		// The 11-second wait lets the search end without a find, so the "none found" text can
		// appear.
		host.play("click:btn_autofind;wait:11000");

		String texts = host.texts();
		assertTrue(texts, texts.contains(host.current.getString(R.string.str_no_new_ag_found)));
		assertFalse(texts.contains("MAC : "));
		assertEquals(StandIns.USER_EMAIL, StandIns.cloud.gateways.get(StandIns.UNOWNED_MAC).owner);
		// the search is over: its list of heard gateways is emptied for the next one
		assertTrue(RecvBroadcastService8985.isMACboxEmpty());
		host.play("click:ll_yes");
	}

	@Test
	public void eachGatewaysReplyIsReportedOnceWithItsMacAndType() {
		Host host = new Host();
		host.launch();
		Context app = RuntimeEnvironment.getApplication();
		List<String> heard = new ArrayList<String>();
		// Every chkAGisOrphan broadcast is recorded as "MAC AGTYPE", so a duplicate report would
		// show up as an extra entry.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getStringExtra("MAC") + " " + intent.getStringExtra("AGTYPE"));
			}
		}, new IntentFilter("UIC.AGMainPage_app2.chkAGisOrphan"));
		app.startService(new Intent(app, RecvBroadcastService8985.class));
		host.settle(500);

		// There are two send rounds 1.5 s apart; exactly two entries, one per MAC, means a gateway
		// already heard is not reported again.
		new UdpBoardcastSender(app, 3);
		host.settle(1500);
		new UdpBoardcastSender(app, 3);
		host.settle(1500);

		assertEquals(2, heard.size());
		assertTrue(heard.contains(StandIns.GATEWAY_MAC + " 100002"));
		assertTrue(heard.contains(StandIns.UNOWNED_MAC + " 100002"));
	}
}
