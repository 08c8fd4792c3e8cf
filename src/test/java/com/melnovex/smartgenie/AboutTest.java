/*
 * Both tests reach their screen through menu, which logs in and opens the given item of the
 * gateway list's app menu. Each test checks the screen's content and that leaving it returns to
 * AGList_app2.
 */
package com.melnovex.smartgenie;

import static com.melnovex.smartgenie.AGMainPage_app2Test.login;
import static com.melnovex.smartgenie.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About and the shop page, both opened from the home list's menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	static Host menu(Host host, String item) {
		login(host);
		// ll_no first declines the firmware offer shown after login. The list and its app menu are
		// opened after that.
		host.play("click:ll_no;click:btnAGswitch;click:btnAppSetting;click:" + item);
		return host;
	}

	@Test
	public void aboutShowsVersionCopyrightAndLogoAndItsBackButtonLeadsToTheHomeList() {
		Host host = menu(new Host(), "txtmenue_about");
		assertTrue(host.current instanceof About);
		String texts = host.texts();
		assertTrue(texts, texts.contains("Version 3.02.20") && texts.contains(text(R.string.str_copyright)));
		assertNotNull(host.view("img_company_logo").getBackground());
		host.click("btnback");
		assertTrue(host.current instanceof AGList_app2);
	}

	@Test
	public void theShopLoadsTheStoreAddressAndBackLeadsToTheHomeList() {
		Host host = menu(new Host(), "txtmenu_shop_asante");
		ShopAsante shop = (ShopAsante) host.current;
		// Robolectric's WebView shadow reports the last address loaded. The shop must have loaded
		// the store page with JavaScript enabled.
		assertEquals("https://store.vendor.example/", shadowOf(shop.mWebView).getLastLoadedUrl());
		assertTrue(shop.mWebView.getSettings().getJavaScriptEnabled());
		host.play("back");
		assertTrue(host.current instanceof AGList_app2);
	}
}
