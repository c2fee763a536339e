/*
 * Declares opening a remote file's content as a stream, with or without a request body; either
 * call may fail on I/O or on security setup.
 */
package com.velvera.ssm.common.io.filedownload;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Opens the content of a remote file.
 */
public interface IFileDownloader {

	InputStream getInputStream() throws IOException, GeneralSecurityException;

	/**
	 * @param aRequestBody sent with the request when not empty
	 */
	InputStream getInputStream(String aRequestBody) throws IOException, GeneralSecurityException;
}
