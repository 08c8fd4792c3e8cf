package com.melnovex.smartgenie.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnovex.smartgenie.Host;
import com.py.commonlib.pDB;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** P2P logs: the tunnel's result goes to the cloud and to the log server; a network change logs out of the P2P server. */
@RunWith(RobolectricTestRunner.class)
public class p2pCtrlTest {

	/** The seeded owner logs in away from home (the gateway reports a LAN address off the phone's). */
	static Host loginAway() {
		Host host = new Host();
		// a new app process knows no tunnel yet
		if (p2pCtrl.p2pMacList != null) p2pCtrl.p2pMacList.clear();
		StandIns.cloud.gateways.get(StandIns.GATEWAY_MAC).innerIP = "127.0.9.1:80";
		host.launch();
		host.play("type:edtUserName=" + StandIns.OWNER_EMAIL + ";type:edtPassWord=" + StandIns.OWNER_PASSWORD + ";click:btnLogin;wait:3000");
		return host;
	}

	@Test
	public void theTunnelIsReportedToTheCloudAndTheLogServer() throws Exception {
		Host host = loginAway();
		assertEquals(StandIns.GATEWAY_MAC + " p2pSuccess=true", StandIns.cloud.networkUpdates.get(0));
		JSONObject log = new JSONObject(StandIns.cloud.p2pLogs.get(0));
		assertEquals("UICP2P", log.getString("type"));
		assertEquals("YES", log.getString("connected"));
		assertEquals(StandIns.GATEWAY_MAC, log.getString("macAddr"));
		assertEquals(pDB.get("UICP2P_sessionKey", ""), log.getString("sessionKey"));
		assertEquals(StandIns.OWNER_EMAIL, log.getString("accountName"));
		assertEquals("80", log.getString("port"));
	}
}
