/*
 * Checked exception whose only state is the detail message given to Exception.
 */
package com.zalneno.smw.serveragent;

public class RequestInvalidException extends Exception {
	public RequestInvalidException(String detailMessage) {
		super(detailMessage);
	}
}
