/*
 * Stores BIOS flash history as lines of a log file. Reads and appends are passed to a
 * FileLockHandler, which is built once per instance from a FlashBIOSLogHandler and the history log
 * path given by the agent path provider.
 */
package com.velvera.ssm.repository.flashbios.impl;

import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.dao.bios.AgentPathProvider;
import com.velvera.ssm.dao.bios.internal.FlashBIOSLogHandler;
import com.velvera.ssm.repository.flashbios.FlashBIOSHistoryRepository;

import java.util.Collections;
import java.util.List;

public class FlashBIOSHistoryRepositoryImpl implements FlashBIOSHistoryRepository {

	private final FlashBIOSLogHandler biosHandler;
	private final FileLockHandler flHandler;
	private final AgentPathProvider pathProvider = new AgentPathProvider();

	public FlashBIOSHistoryRepositoryImpl() {
		biosHandler = new FlashBIOSLogHandler();
		flHandler = new FileLockHandler(biosHandler, pathProvider.getBIOSHistoryLogPath().toString());
	}

	public List<String> getHistoryLogs() {
		// The handler's read result is cast without a type check. A null result becomes an
		// immutable empty list, so callers never receive null.
		List<String> rows = (List<String>) flHandler.read();
		if (null == rows) {
			return Collections.emptyList();
		}
		return rows;
	}

	public void writeHistoryLog(String historyLog) {
		flHandler.write(historyLog,true);
	}
}
