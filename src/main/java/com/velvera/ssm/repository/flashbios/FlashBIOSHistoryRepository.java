/*
 * Contract for reading stored BIOS flash history entries and appending one entry.
 */
package com.velvera.ssm.repository.flashbios;

import java.util.List;

public interface FlashBIOSHistoryRepository {

    public List<String> getHistoryLogs();

    public void writeHistoryLog(String historyLog);

}
