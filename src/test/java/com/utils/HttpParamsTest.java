package com.utils;

import static org.junit.Assert.assertEquals;

import com.py.commonlib.pDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpParamsTest {

	@Test
	public void theStoredServerNameChoosesTheCloudBase() {
		pDB.init(RuntimeEnvironment.getApplication(), "HttpParamsTest");
		String base = UICManager.get(Cfg.URI_production);

		// with no name stored, the "Error" marker comes back and cloud URIs get no base
		assertEquals("Error", HttpParams.getServerURL());
		assertEquals(Cfg.URI_Login, HttpParams.setHttpParams(Cfg.api_Login));

		pDB.set("CloudServerURL", "Production");
		assertEquals(base, HttpParams.getServerURL());
		assertEquals(base + Cfg.URI_Login, HttpParams.setHttpParams(Cfg.api_Login));
		pDB.set("CloudServerURL", "Staging");
		assertEquals(UICManager.get(Cfg.URI_staging), HttpParams.getServerURL());
		pDB.set("CloudServerURL", "Dev");
		assertEquals(UICManager.get(Cfg.URI_dev), HttpParams.getServerURL());

		// an unknown name (the match is case-sensitive) gives no base at all
		pDB.set("CloudServerURL", "staging");
		assertEquals("", HttpParams.getServerURL());
	}
}
