/*
 * Defines a four-step download of a file from the BMC. prepare starts the job and returns a
 * SessionId holding the BMC's reservation ID, and that same SessionId must be passed to every
 * later step. prepareDone blocks until the file is ready and yields its size, download takes that
 * size to fetch the bytes, and downloadDone closes the transfer.
 */
package com.velvera.ssm.bmc.file;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Downloads a file from the BMC. The steps run in this order: prepare, prepareDone, download,
 * downloadDone.
 */
public interface BMCFileCommand extends BMCCommand {

    /**
     * The transfer a file download runs in, named by the reservation ID the BMC gave.
     */
    class SessionId {
        /**
         * Stored as passed in, with no copy, so the caller and getReservationId share one array.
         */
        private final byte[] reservationId;

        public SessionId(byte[] reservationId) {
            this.reservationId = reservationId;
        }

        public byte[] getReservationId() {
            return reservationId;
        }
    }

    /**
     * Asks the BMC to prepare the file of the given type, to be saved at filePath.
     */
    SessionId prepare(String filePath, FileTypeEnum fileType) throws BMCCommandRequestException;

    /**
     * Waits until the BMC has prepared the file.
     *
     * @return The file size in bytes.
     */
    int prepareDone(SessionId sessionId) throws BMCCommandRequestException;

    void download(SessionId sessionId, int fileSize) throws BMCCommandRequestException;

    void downloadDone(SessionId sessionId) throws BMCCommandRequestException;
}
