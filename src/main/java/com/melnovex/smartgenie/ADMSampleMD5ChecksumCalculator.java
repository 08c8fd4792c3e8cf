package com.melnovex.smartgenie;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Checksum of an ADM message's extras: MD5 over "key:value" of every pair in key order, joined
 * with ",", as UTF-8 bytes, Base64-encoded without line breaks. Returns null if MD5 or UTF-8 is
 * unavailable.
 */
public class ADMSampleMD5ChecksumCalculator {

	public String calculateChecksum(Map<String, String> input) {
		StringBuilder data = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(input).entrySet()) {
			if (data.length() > 0) {
				data.append(',');
			}
			data.append(entry.getKey()).append(':').append(entry.getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.toString().getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
