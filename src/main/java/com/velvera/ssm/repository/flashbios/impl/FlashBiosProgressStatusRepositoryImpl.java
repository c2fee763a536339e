/*
 * Reports flash progress by copying the summary and exit code from a FlashBIOSCache into one
 * ProgressStatus that is reused. The copy happens only when the cache file at
 * FlashBIOSCache.CACHE_FILE_PATH exists; otherwise the last values are returned unchanged.
 */
package com.velvera.ssm.repository.flashbios.impl;

import com.velvera.ssm.dao.bios.internal.FlashBIOSCache;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.repository.flashbios.FlashBiosProgressStatusRepository;
import com.velvera.ssm.repository.flashbios.vo.ProgressStatus;

import java.io.File;

public class FlashBiosProgressStatusRepositoryImpl implements FlashBiosProgressStatusRepository {

	private final FlashBIOSCache snapshot;
	/**
	 * The same instance is returned from every call and changed in place, so callers share it.
	 * Until a cache file appears, it holds its default values.
	 */
	private ProgressStatus progressStatus;
	private final File cacheFile = new File(FlashBIOSCache.CACHE_FILE_PATH);

	public FlashBiosProgressStatusRepositoryImpl() {
		snapshot = new FlashBIOSCache(false);
		progressStatus = new ProgressStatus();
	}

	@Override
	public ProgressStatus getProgressStatus() {
		if (!isCacheExisted())
			return progressStatus;
		IPluginState cacheState = snapshot.getStatus();
		// A null summary is stored as an empty string.
		progressStatus.setSummary(cacheState.getSummary() == null ? "" : cacheState.getSummary());
		progressStatus.setExitCode(cacheState.getExitCode());
		return progressStatus;
	}

	private boolean isCacheExisted() {
		return cacheFile.exists();
	}
}
