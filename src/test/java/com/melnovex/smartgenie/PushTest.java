/*
 * The login helper launches the app and logs the owner in. Each test then checks the registration
 * id taken at start, and that the login sent it to the cloud account as pnId. It also checks that
 * host.push shows a dialog with the given title and text while the vibrator runs for 300 ms. After
 * Host.device("Amazon/KFTT") the app registers with ADM and GCM stays unregistered.
 */
package com.melnovex.smartgenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.amazon.device.messaging.ADM;
import com.google.android.gcm.GCMRegistrar;
import com.py.commonlib.pDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** Push alerts: registration at start, the id sent at login, a message shown as a system alert. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static Host login(Host host) {
		host.launch();
		return host.login(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD);
	}

	private static void assertAlert(Host host, String title, String text) {
		String screen = host.texts();
		// The title line must directly precede the text line in the dialog's part of host.texts().
		assertTrue(screen, screen.contains("[dialog]\nDialogTitle: " + title + "\nTextView: " + text));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// The alert also vibrates, for 300 ms.
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void gcmRegistersAtStartSendsTheIdAtLoginAndAPushShowsAnAlert() {
		Host host = login(new Host());
		String id = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
		assertTrue(id, id.startsWith("gcm-"));
		assertEquals(id, StandIns.cloud.accounts.get(StandIns.OWNER_EMAIL).pnId);
		// isAmazonDev set to "NO" marks that the GCM path was taken.
		assertEquals("NO", pDB.get("isAmazonDev", ""));

		host.push("Garage door", "The garage door is open");
		assertAlert(host, "Garage door", "The garage door is open");
		assertEquals("The garage door is open", pDB.get("UICPUSH", ""));
	}

	@Test
	public void anAmazonDeviceUsesAdmInsteadOfGcm() {
		Host.device("Amazon/KFTT");
		Host host = login(new Host());
		String id = new ADM(RuntimeEnvironment.getApplication()).getRegistrationId();
		assertTrue(id, id.startsWith("adm-"));
		assertEquals(id, StandIns.cloud.accounts.get(StandIns.OWNER_EMAIL).pnId);
		// On the ADM path the id is also kept in pDB under REG_ID, and GCM's id stays empty.
		assertEquals(id, pDB.get("REG_ID", ""));
		assertEquals("", GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));

		// ADM's message names its sender; that is the alert's title
		host.push("Smoke alarm", "Smoke detected in Kitchen");
		assertAlert(host, "Smoke alarm", "Smoke detected in Kitchen");
	}
}
