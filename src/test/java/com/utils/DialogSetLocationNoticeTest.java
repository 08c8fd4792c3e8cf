/*
 * Drives the app through the gateway's settings menu toward the Wi-Fi manager twice. With location
 * services off, it must stop at the location notice, whose yes button returns to the main page and
 * clears the static showing flag. With location on, the same clicks open the Wi-Fi manager.
 */
package com.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnovex.smartgenie.AGMainPage_app2;
import com.melnovex.smartgenie.Host;
import com.melnovex.smartgenie.R;
import com.melnovex.smartgenie.WifiManagment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class DialogSetLocationNoticeTest {

	@Test
	public void theHubAsksForLocationServicesBeforeTheWifiSettings() {
		Host host = DialogNewDevActivity2Test.hub(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD);

		host.play("location:off;click:btnAGSetting;click:txtmenu_wifimanager");
		assertTrue(host.current instanceof DialogSetLocationNotice);
		assertTrue(host.texts().contains(host.current.getString(R.string.msg_need_enable_location_service)));
		assertTrue(AGMainPage_app2.isShowingSetLocationDialog);

		host.play("click:ll_yes");
		assertTrue(host.current instanceof AGMainPage_app2);
		// The showing flag is static on the main page and so outlives the dialog; it must read
		// false again once yes is clicked.
		assertFalse(AGMainPage_app2.isShowingSetLocationDialog);

		host.play("location:on;click:btnAGSetting;click:txtmenu_wifimanager");
		assertTrue(host.current instanceof WifiManagment);
	}
}
