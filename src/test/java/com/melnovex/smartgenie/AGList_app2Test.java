/*
 * Robolectric tests of the gateway list, AGList_app2. The list shows each gateway that
 * StandIns.cloud gives the logged-in owner, and picking a row makes that gateway the hub's. Its
 * app menu opens the app-level screens, and its log out ends the cloud session. Each test logs in
 * through AGMainPage_app2Test.login and drives the screens with scripted steps. It then checks the
 * front screen, the texts shown, the values saved in pDB and the state of StandIns.cloud.
 */
package com.melnovex.smartgenie;

import static com.melnovex.smartgenie.AGMainPage_app2Test.login;
import static com.melnovex.smartgenie.AGMainPage_app2Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.py.commonlib.pDB;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AGList_app2Test {

	@Test
	public void theListShowsTheAccountsGatewaysAndPickingOneOpensIt() throws Exception {
		Host host = new Host();
		// Handing the unowned gateway to the owner and naming it gives the list two rows. The
		// asserts below expect the home gateway at index 0 and this one at index 1.
		CloudServer.Gateway other = StandIns.cloud.gateways.get(StandIns.UNOWNED_MAC);
		other.owner = StandIns.OWNER_EMAIL;
		other.name = "Lake Cabin";
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 8 PNG encoded in memory becomes the home gateway's photo, so the first list
		// entry carries a bitmap and the second, which has no photo, carries none.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		StandIns.cloud.gateways.get(StandIns.GATEWAY_MAC).photo = png.toByteArray();
		login(host);
		// ll_no declines the new-firmware offer the hub shows after login. The list is opened only
		// after that, and the wait lets its requests answer.
		host.play("click:ll_no;click:btnAGswitch;wait:1500");

		assertTrue(host.current instanceof AGList_app2);
		String texts = host.texts();
		assertTrue(texts, texts.contains("My Home C3") && texts.contains("Lake Cabin"));
		// The fetched list is also kept in pDB under listSmartGenie. The check only asks that the
		// second gateway's MAC appears somewhere in that string.
		assertTrue(pDB.get("listSmartGenie", "").contains(StandIns.UNOWNED_MAC));
		assertNotNull(AGList_app2.cSmartGenieList.get(0).getBMP());
		assertNull(AGList_app2.cSmartGenieList.get(1).getBMP());

		// the hub's requests leave no idle pool thread behind
		java.util.function.LongSupplier idlePoolThreads = () -> Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("pool-") && t.getState() == Thread.State.WAITING).count();
		// Counts the waiting pool- threads before the pick, so the count after it can be compared
		// with this baseline.
		long idle = idlePoolThreads.getAsLong();
		host.play("item:lscontent=1");
		// settle runs before the second count so that the requests started by the row tap have had
		// time to end.
		host.settle(500);
		assertTrue(idlePoolThreads.getAsLong() <= idle);
		assertTrue(host.current instanceof AGMainPage_app2);
		// Picking a row stores the chosen gateway's MAC under AGmac and its name under AGtitle,
		// and the hub that comes to the front shows that name.
		assertEquals(StandIns.UNOWNED_MAC, pDB.get("AGmac", ""));
		assertEquals("Lake Cabin", pDB.get("AGtitle", ""));
		assertTrue(host.texts().contains("Lake Cabin"));
	}

	@Test
	public void theMenusOpenTheAppScreensThatComeBackHere() {
		Host host = new Host();
		login(host);
		host.play("click:ll_no;click:btnAGswitch;click:btnAppSetting;click:txtmenue_about");
		assertTrue(host.current instanceof About);
		host.play("back");
		assertTrue(host.current instanceof AGList_app2);
		host.play("back");
		assertTrue(host.current instanceof AGMainPage_app2);

		// The list is opened again because the two Back steps above left the hub in front.
		host.play("click:ll_no;click:btnAGswitch");
		String[][] items = {{"txtmenu_addhe", ManualBindingSG.class.getName()}, {"txtmenu_tutorials", Tutorials.class.getName()},
				{"txtmenu_shop_asante", ShopAsante.class.getName()}};
		// tap only takes the requested Intent and does not start the screen, so the list stays in
		// front and its menu can be reopened for the next item.
		for (String[] item : items) {
			tap(host, "btnAppSetting");
			assertEquals(item[1], tap(host, item[0]).getComponent().getClassName());
		}
		// Picking the tutorials item also leaves TutorialFrom set to AppInfo in pDB.
		assertEquals("AppInfo", pDB.get("TutorialFrom", ""));
		assertEquals(AccountManager.class.getName(), tap(host, "btnAccountManager").getComponent().getClassName());
		// btnAccountManager requests AccountManager and stores its title under STtitle.
		assertEquals("Account Manager", pDB.get("STtitle", ""));
	}

	@Test
	public void logOutEndsTheSessionAndTheNextStartAsksForALogin() {
		Host host = new Host();
		login(host);
		// The session id is read before logging out so the cloud can be checked afterwards for its
		// removal.
		String sid = pDB.get("APPsessionId", "");
		host.play("click:ll_no;click:btnAGswitch;click:btnAppSetting;click:txtmenue_logout;wait:1000");

		assertTrue(host.current instanceof MainActivity);
		assertFalse(StandIns.cloud.sessions.containsKey(sid));
		// Log out also turns AUTOLOGIN off, so a fresh Host launch stops at MainActivity.
		assertEquals("NO", pDB.get("AUTOLOGIN", ""));
		assertTrue(new Host().launch() instanceof MainActivity);
	}
}
