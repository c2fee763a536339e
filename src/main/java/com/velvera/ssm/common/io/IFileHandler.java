/*
 * Format strategy that FileLockHandler calls under its locks to write and read one file.
 */
package com.velvera.ssm.common.io;

/**
 * Writes an object into a file and reads it back, in a format of its own.
 */
public interface IFileHandler {

	void write(Object aObj, String aFilePath);

	Object read(String aFilePath);
}
