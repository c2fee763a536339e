/*
 * Declares three calls on the saved status: write it, read it back, and delete it. Implementations
 * decide where it is kept, and none of the calls declares a checked exception.
 */
package com.velvera.ssm.repository.flashbios;

/**
 * The flash status the web page showed last, kept on disk so that it can still be shown beside
 * the output of the flash that resumes after the reboot (FDT).
 */
public interface FdtFlashBiosProgressStatusRepository {

    /**
     * @return the status written last, or an empty string when there is none
     */
    public String readSnapshot();

    public void writeSnapshot(String status);

    public void deleteSnapshot();

}
