package com.melnovex.smartgenie.p2p;

import static org.junit.Assert.assertEquals;

import com.melnovex.smartgenie.Host;
import com.py.commonlib.pDB;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;
import standin.StandIns;

/** P2P logs: each tunnel's result goes to the log server (and, as the hub's tests check, to the cloud). */
@RunWith(RobolectricTestRunner.class)
public class p2pCtrlTest {

	/** The seeded owner logs in away from home (the gateway reports a LAN address off the phone's). */
	static Host loginAway(Host host) {
		// a new app process has no tunnel yet
		p2pCtrl.clearp2pMaclist();
		StandIns.cloud.gateways.get(StandIns.GATEWAY_MAC).innerIP = "127.0.9.1:80";
		host.launch();
		host.login(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD);
		return host;
	}

	@Test
	public void eachTunnelsResultGoesToTheLogServer() throws Exception {
		Host host = new Host();
		CloudServer.Gateway other = StandIns.cloud.gateways.get(StandIns.UNOWNED_MAC);
		other.owner = StandIns.OWNER_EMAIL;
		other.innerIP = "127.0.9.2:80";
		loginAway(host);
		JSONObject log = new JSONObject(StandIns.cloud.p2pLogs.get(0));
		assertEquals("UICP2P", log.getString("type"));
		assertEquals(StandIns.OWNER_EMAIL, log.getString("accountName"));
		assertEquals(pDB.get("APPsessionId", ""), log.getString("sessionID"));
		assertEquals(pDB.get("UICP2P_sessionKey", ""), log.getString("sessionKey"));
		assertEquals(StandIns.GATEWAY_MAC, log.getString("macAddr"));
		assertEquals("YES", log.getString("connected"));
		assertEquals("P2P", log.getString("tunnelType"));
		assertEquals("80", log.getString("port"));
		assertEquals("0", log.getString("errorCode"));

		// the second gateway's callee is offline
		host.play("click:ll_no;click:btnAGswitch;item:lscontent=1;wait:2000");
		log = new JSONObject(StandIns.cloud.p2pLogs.get(1));
		assertEquals(StandIns.UNOWNED_MAC, log.getString("macAddr"));
		assertEquals("NO", log.getString("connected"));
		assertEquals("NULL", log.getString("tunnelType"));
		assertEquals("-5", log.getString("errorCode"));
		assertEquals("start tunnel failed: callee not online", log.getString("message"));
		assertEquals(2, StandIns.cloud.p2pLogs.size());
	}
}
