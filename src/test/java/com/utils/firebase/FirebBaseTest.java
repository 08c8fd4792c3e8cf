package com.utils.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnovex.smartgenie.AGMainPage_app2;
import com.melnovex.smartgenie.Host;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Analytics: every call site asks with "0" while the gate is "1", so nothing reaches analytics. */
@RunWith(RobolectricTestRunner.class)
public class FirebBaseTest {

	@Test
	public void theAppsEventsStayBehindTheGate() {
		FirebaseAnalytics.logged.clear();
		Host host = new Host();
		host.launch();
		host.play("click:btnTestDrive;wait:1000");
		assertTrue(host.current instanceof AGMainPage_app2);
		host.play("click:btn_refreshpslist;click:btnAGswitch");
		assertTrue(FirebaseAnalytics.logged.isEmpty());

		// only a call asking with the gate's own value is sent, once init has run
		assertTrue(FirebBase.init(RuntimeEnvironment.getApplication()));
		FirebBase.logEvent("0", FirebBase.FB_main_refreshBTN);
		FirebBase.logEvent(FirebBase.logServer, FirebBase.FB_main_menuICO);
		assertEquals(Arrays.asList(FirebBase.FB_main_menuICO), FirebaseAnalytics.logged);
	}
}
