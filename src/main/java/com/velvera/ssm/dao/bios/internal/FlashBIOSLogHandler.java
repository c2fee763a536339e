/*
 * Keeps a BIOS flash log as a plain text file with one entry per line. write appends the object's
 * toString plus a newline, creating the file on first use, and read returns all lines in the
 * platform default charset.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.IFileHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashBIOSLogHandler implements IFileHandler {
	static Logger logger = LoggerFactory.getLogger(FlashBIOSLogHandler.class);

	@Override
	public void write(Object aObj, String aFilePath) {
		String history = aObj.toString();

		try {
			File file = new File(aFilePath);
			if (file.exists()) {
				FileUtil.append(file, history + "\n");
			} else {
				FileUtil.create(history + "\n", aFilePath);
			}
		} catch (IOException e) {
			// I/O errors are only logged, so the entry is lost and the caller is not told.
			logger.warn("save bios log {} fail: {}", aFilePath, e.getMessage());
		}
	}

	public Object read(String fPath) {
		List<String> rows = null;

		File f = new File(fPath);
		try {
			rows = FileUtils.readLines(f, Charset.defaultCharset());
		} catch (IOException e) {
			logger.warn("load bios log {} fail: {}", fPath, e.getMessage());
		}
		// Null when reading failed, for example when the file does not exist.
		return rows;
	}
}
