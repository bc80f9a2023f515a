// Stand-in for the ad SDK's AdRequest (no registry serves the SDK; ads are not rebuilt here).
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * A request for an ad; it only holds the test devices it is given.
 */
public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		NO_FILL
	}

	private final Set<String> testDevices = new HashSet<String>();

	public void addTestDevice(String device) {
		testDevices.add(device);
	}
}
