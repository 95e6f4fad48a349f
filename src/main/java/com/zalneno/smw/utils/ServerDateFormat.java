/*
 * Converts between epoch milliseconds and UTC date strings, using a second-precision pattern with
 * a literal Z unless another pattern is given. Each instance wraps its own SimpleDateFormat, which
 * is not thread-safe.
 */
package com.zalneno.smw.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ServerDateFormat {
	private static final String TAG = "ServerDateFormat";
	private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static final String TIME_FORMAT_MS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	private SimpleDateFormat mServerDateFormat;

	public ServerDateFormat() {
		mServerDateFormat = new SimpleDateFormat(SERVER_TIME_FORMAT);
		// Pinning UTC makes the literal 'Z' match the zone actually used for parsing and
		// formatting.
		mServerDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public ServerDateFormat(String format) {
		mServerDateFormat = new SimpleDateFormat(format);
		mServerDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public long getUTCDateMillis(String timeString) throws ParseException {
		// Throws ParseException when the text doesn't match the pattern.
		return mServerDateFormat.parse(timeString).getTime();
	}

	public String getUTCDateString(long millis) {
		return mServerDateFormat.format(new Date(millis));
	}
}
