/*
 * IOException for a refused download that keeps the HTTP response code for callers and puts it
 * before the message.
 */
package com.velvera.ssm.common.io.filedownload;

import java.io.IOException;

/**
 * The server refused a download.
 */
public class DownloadFailedException extends IOException {
	private static final long serialVersionUID = 1L;

	private final int responseCode;

	public DownloadFailedException(String aMessage, int aResponseCode) {
		// Example: code 404 with the message "Not Found" gives "404 Not Found".
		super(aResponseCode + " " + aMessage);
		responseCode = aResponseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
