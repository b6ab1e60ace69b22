/*
 * Checks how ApInfo.getEncryption turns a WPA level and a list of pair ciphers into an encryption
 * string, including when it falls back to psk2.
 */
package com.belnevel.mts.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ApInfoTest {

	/**
	 * Builds a fresh ApInfo from only these two fields, so each assertion depends on nothing but
	 * wpa and the cipher list.
	 */
	private static String encryption(int wpa, String... pairCiphers) {
		ApInfo apInfo = new ApInfo();
		apInfo.setWpa(wpa);
		apInfo.setPair_ciphers(new ArrayList<String>(Arrays.asList(pairCiphers)));
		return apInfo.getEncryption();
	}

	@Test
	public void encryptionFollowsWpaLevelAndPairCiphers() {
		assertEquals("psk+tkip", encryption(1, "TKIP"));
		assertEquals("psk+ccmp", encryption(1, "CCMP"));
		assertEquals("psk+tkip+ccmp", encryption(1, "TKIP", "CCMP"));
		assertEquals("psk2+tkip", encryption(2, "TKIP"));
		assertEquals("psk2+ccmp", encryption(2, "CCMP"));
		assertEquals("psk2+tkip+ccmp", encryption(2, "TKIP", "CCMP"));
		assertEquals("mixed-psk+tkip", encryption(3, "TKIP"));
		assertEquals("mixed-psk+ccmp", encryption(3, "CCMP"));
		// With mixed WPA (3) and both ciphers, the result carries no cipher suffix, unlike levels
		// 1 and 2.
		assertEquals("mixed-psk", encryption(3, "TKIP", "CCMP"));
		// every other case falls back to psk2
		assertEquals("psk2", encryption(0));
		assertEquals("psk2", encryption(2));
		assertEquals("psk2", encryption(1, "WEP"));
		// A third cipher makes the result psk2, even though TKIP and CCMP alone would give a
		// suffix.
		assertEquals("psk2", encryption(2, "TKIP", "CCMP", "GCMP"));
	}
}
