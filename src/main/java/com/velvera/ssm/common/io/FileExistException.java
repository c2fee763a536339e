/*
 * Checked exception carrying only a message, for a file that must not exist yet already does.
 */
package com.velvera.ssm.common.io;

/**
 * A file that must not exist yet already does.
 */
public class FileExistException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileExistException(String aMessage) {
		super(aMessage);
	}
}
