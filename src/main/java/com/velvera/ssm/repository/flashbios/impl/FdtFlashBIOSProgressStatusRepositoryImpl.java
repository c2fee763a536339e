/*
 * Keeps the snapshot in one file under the cache folder: writeSnapshot replaces its content,
 * readSnapshot returns it, and deleteSnapshot removes the file. Read and write failures are logged
 * as warnings and swallowed, so callers never see an IOException. A missing or unreadable file
 * reads as an empty string.
 */
package com.velvera.ssm.repository.flashbios.impl;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.repository.flashbios.FdtFlashBiosProgressStatusRepository;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FdtFlashBIOSProgressStatusRepositoryImpl implements FdtFlashBiosProgressStatusRepository {

	private static final Logger logger = LoggerFactory.getLogger(FdtFlashBIOSProgressStatusRepositoryImpl.class);

	/**
	 * Kept in the cache folder beside the flash BIOS cache, so it survives the reboot.
	 */
	private static final String SNAPSHOT_PATH = Paths.get(Consts.SD5_CACHE_PATH, "fdtFlashBiosSnapshot").toString();

	@Override
	public String readSnapshot() {
		File snapshot = new File(SNAPSHOT_PATH);
		// The file is absent if nothing was written yet or the snapshot was deleted; returning ""
		// then keeps the interface's contract.
		if (!snapshot.exists()) {
			return "";
		}
		try {
			return FileUtil.getContent(snapshot);
		} catch (IOException e) {
			logger.warn("Failed to read the flash BIOS snapshot.", e);
			return "";
		}
	}

	@Override
	public void writeSnapshot(String status) {
		try {
			FileUtil.create(status, SNAPSHOT_PATH);
		} catch (IOException e) {
			logger.warn("Failed to write the flash BIOS snapshot.", e);
		}
	}

	@Override
	public void deleteSnapshot() {
		FileUtil.deleteEx(SNAPSHOT_PATH);
	}
}
