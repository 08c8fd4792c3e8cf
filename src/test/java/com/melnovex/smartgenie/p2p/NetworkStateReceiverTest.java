/*
 * loginAway gives the owner a tunnel to GATEWAY_MAC. host.network(false) leaves
 * UICP2P_LoginSuccess and the port as they were, while host.network(true) sets "no" and drops the
 * port. Refreshing the hub's list logs in and tunnels again. Each tunnel sends one log, hence two
 * in p2pLogs.
 */
package com.melnovex.smartgenie.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnovex.smartgenie.Host;
import com.py.commonlib.pDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

	@Test
	public void aNewNetworkLogsOutOfTheP2PServerAndTheNextTunnelLogsInAgain() {
		Host host = p2pCtrlTest.loginAway(new Host());
		assertTrue(p2pCtrl.chkMachasPort(StandIns.GATEWAY_MAC));

		// losing the network changes nothing
		host.network(false);
		assertEquals("yes", pDB.get("UICP2P_LoginSuccess", ""));
		assertTrue(p2pCtrl.chkMachasPort(StandIns.GATEWAY_MAC));

		host.network(true);
		assertEquals("no", pDB.get("UICP2P_LoginSuccess", ""));
		assertFalse(p2pCtrl.chkMachasPort(StandIns.GATEWAY_MAC));

		host.click("btn_refreshpslist");
		assertEquals("yes", pDB.get("UICP2P_LoginSuccess", ""));
		assertTrue(p2pCtrl.chkMachasPort(StandIns.GATEWAY_MAC));
		assertEquals(2, StandIns.cloud.p2pLogs.size());
	}
}
