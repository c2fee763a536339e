/*
 * Lists the ROM files under the BIOS ROM folder named by the agent path provider, using
 * FileUtil.listFilesRecusively.
 */
package com.velvera.ssm.repository.flashbios.impl;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.AgentPathProvider;
import com.velvera.ssm.repository.flashbios.FlashBIOSRomRepository;

import java.io.File;
import java.util.List;

public class FlashBIOSRomRepositoryImpl implements FlashBIOSRomRepository {

	private final AgentPathProvider pathProvider = new AgentPathProvider();

	@Override
	public List<File> getROMs() {
		// The folder File is rebuilt on each call, so files added on disk show up on the next
		// call.
		return FileUtil.listFilesRecusively(new File(pathProvider.getBIOSRomPath().toString()));
	}
}
