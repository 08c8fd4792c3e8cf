package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnovex.smartgenie.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** App logs: the gateway's log level, given by the cloud's gateway list, decides which logs the app sends. */
@RunWith(RobolectricTestRunner.class)
public class SendLogTest {

	/** The cloud gives the gateway this level; the user goes to the home list and back into the gateway. */
	private static List<JSONObject> reenterAt(Host host, int level) throws Exception {
		StandIns.cloud.gateways.get(StandIns.GATEWAY_MAC).logLevel = level;
		StandIns.cloud.appLogs.clear();
		host.play("click:btnAGswitch;item:lscontent=0;wait:2000");
		List<JSONObject> logs = new ArrayList<JSONObject>();
		for (String s : StandIns.cloud.appLogs) logs.add(new JSONObject(s));
		return logs;
	}

	/** The log of the device list request (with its response's status or without). */
	private static JSONObject find(List<JSONObject> logs, boolean response) {
		for (JSONObject log : logs) {
			if (log.optString("path").endsWith("/api/ag/II/deviceInfoList") && log.has("httpStatus") == response) return log;
		}
		throw new AssertionError("no log of the device list in " + logs);
	}

	@Test
	public void theGatewaysLogLevelDecidesWhichLogsAreSent() throws Exception {
		Host host = new Host();
		host.launch();
		host.login(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD);
		// the seeded level 9 asks for none
		assertTrue(StandIns.cloud.appLogs.isEmpty());

		// level 1: the gateway requests from then on, and their responses
		List<JSONObject> logs = reenterAt(host, 1);
		JSONObject request = find(logs, false), response = find(logs, true);
		assertEquals("APPToHE", request.getString("type"));
		assertEquals("DEBUG", request.getString("logLevel"));
		assertEquals("GET", request.getString("method"));
		assertEquals("S", response.getString("reqResult"));
		assertEquals("200", response.getString("httpStatus"));
		assertEquals(StandIns.GATEWAY_MAC, response.getString("heMac"));
		assertEquals(4, logs.size());

		// level 4: page logs still go at the stored 1, then only responses at "ERROR"
		logs = reenterAt(host, 4);
		assertEquals("APP", logs.get(0).getString("type"));
		assertEquals("AGList_app2", logs.get(0).getString("appVC"));
		assertEquals("onCreate", logs.get(0).getString("appAction"));
		assertEquals("AGMainPage_app2", logs.get(1).getString("appVC"));
		for (JSONObject log : logs.subList(2, logs.size())) {
			assertEquals("ERROR", log.getString("logLevel"));
			assertEquals("200", log.getString("httpStatus"));
		}
		assertTrue(logs.size() > 2);
	}
}
