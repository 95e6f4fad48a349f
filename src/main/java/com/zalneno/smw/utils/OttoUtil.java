/*
 * Lazily creates one default Otto Bus and returns it to every caller.
 */
package com.zalneno.smw.utils;

import com.squareup.otto.Bus;

public class OttoUtil {

	static Bus bus;

	public static Bus getBusInstance() {
		if (bus == null) {
			bus = new Bus();
		}
		return bus;
	}
}
