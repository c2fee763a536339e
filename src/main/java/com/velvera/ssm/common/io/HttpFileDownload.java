/*
 * Copies a remote resource into a local file. file: URLs are opened as plain URL streams, anything
 * else is fetched through HttpFileDownloader, and the stream is written over the target.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.io.filedownload.HttpFileDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;

/**
 * Downloads a file over HTTP(S), or copies one from a file:// URL (an update site folder), into a
 * local file.
 */
public final class HttpFileDownload {

	private HttpFileDownload() {
	}

	/**
	 * @param aUrl the http, https or file address
	 * @param aLocalPath the file to write; it is replaced
	 * @throws com.velvera.ssm.common.io.filedownload.DownloadFailedException when the server does
	 *             not answer 200
	 */
	public static void download(String aUrl, String aLocalPath) throws IOException, GeneralSecurityException {
		Path local = Paths.get(aLocalPath);
		// The prefix test is case-sensitive, so only a lower-case "file:" takes the URL branch.
		// try-with-resources closes the stream after copying.
		try (InputStream is = aUrl.startsWith("file:") ? new URL(aUrl).openStream()
				: new HttpFileDownloader(aUrl, null).getInputStream()) {
			// REPLACE_EXISTING overwrites an existing file; the parent folder must already exist.
			Files.copy(is, local, StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
