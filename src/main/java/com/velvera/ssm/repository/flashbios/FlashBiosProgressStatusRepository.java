/*
 * A single call returns the current ProgressStatus, whose exit code and summary tell where the
 * flash stands.
 */
package com.velvera.ssm.repository.flashbios;

import com.velvera.ssm.repository.flashbios.vo.ProgressStatus;

/**
 * The progress of the flash that is running, in this process or another.
 */
public interface FlashBiosProgressStatusRepository {

    public ProgressStatus getProgressStatus();

}
