/*
 * With no stored login, launching the app ends on MainActivity with every login field and button
 * visible, and the first screen opened is already finishing.
 */
package com.melnovex.smartgenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void withNoStoredLoginTheStartEndsOnTheLoginScreen() {
		Host host = new Host();
		Activity screen = host.launch();

		assertTrue(screen instanceof MainActivity);
		for (String id : new String[] {"edtUserName", "edtPassWord", "btnLogin", "btnCreateAccount", "btnTestDrive", "InfoForgot"}) {
			assertEquals(id, View.VISIBLE, host.view(id).getVisibility());
		}
		// opened.get(0) is the first activity that launch started, and it must be finishing.
		assertTrue(host.opened.get(0).isFinishing());
	}
}
