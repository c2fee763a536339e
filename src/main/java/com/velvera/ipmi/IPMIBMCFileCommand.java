/*
 * Runs a BMC file download as a series of OEM requests that share one command code, with the step
 * number as the first data byte. prepareFileDownload returns a reservation ID, and
 * prepareFileDownloadDone is polled with that ID until it returns the size. fileDownload is then
 * called once for each chunk, and fileDownloadDone ends the transfer. Every step goes through send
 * except the status poll, which also turns Node Busy into null.
 */
package com.velvera.ipmi;

/**
 * Downloads a file the BMC holds (configuration, BIOS settings, licences, ...): prepare it by
 * option code, wait until it is ready, read it in chunks, then release it.
 * <p>
 * The OEM command code is not given by anything in this project; {@link #CMD_FILE} is this
 * library's choice under the OEM netFn 30h, with the step in the first data byte as the
 * project's OEM 68h command does. Each method returns null when the BMC does not answer and
 * throws IPMIException, holding the response, when it answers with a completion code other than 0.
 */
public class IPMIBMCFileCommand extends IPMICommand {

	private static final int NETFN_OEM = 0x30;
	static final int CMD_FILE = 0x6B;
	private static final byte PREPARE = 0x01;
	private static final byte PREPARE_STATUS = 0x02;
	private static final byte READ = 0x03;
	private static final byte DONE = 0x04;
	private static final byte NODE_BUSY = (byte) 0xC0;

	public IPMIBMCFileCommand(IPMIInterface aInterface) {
		super(aInterface);
	}

	/**
	 * Asks the BMC to prepare the file of an option code; returns the reservation ID that the
	 * other steps quote.
	 */
	public byte[] prepareFileDownload(byte option) throws IPMIException {
		// The option is the only data byte, so the request is 01h followed by the option.
		return send(PREPARE, new byte[] { option });
	}

	/**
	 * The file size (4 bytes, least significant first) once the file is ready; null while the
	 * BMC is still preparing it (Node Busy).
	 */
	public byte[] prepareFileDownloadDone(byte[] reservationID) throws IPMIException {
		IPMIMessage response = sendCommand(NETFN_OEM, CMD_FILE, join(PREPARE_STATUS, reservationID));
		// Null covers both no answer and Node Busy, so a caller polling this method cannot tell
		// the two apart from the return value alone.
		if (response == null || response.completionCode == NODE_BUSY) {
			return null;
		}
		if (response.completionCode != 0) {
			throw new IPMIException(GlobalDefine.getCompletionCodeString(response.completionCode), response);
		}
		return response.data;
	}

	/**
	 * Reads length (2 bytes) bytes from offset (4 bytes), both least significant byte first.
	 */
	public byte[] fileDownload(byte[] reservationID, byte[] offset, byte[] length) throws IPMIException {
		// The data holds the reservation ID, then exactly 4 offset bytes and 2 length bytes, so a
		// 2-byte ID gives 8 data bytes and a 9-byte request. offset and length must hold at least
		// 4 and 2 bytes, or arraycopy throws. ByteUtility.intTo4Bytes and intTo2Bytes produce this
		// byte order.
		byte[] data = new byte[reservationID.length + 6];
		System.arraycopy(reservationID, 0, data, 0, reservationID.length);
		System.arraycopy(offset, 0, data, reservationID.length, 4);
		System.arraycopy(length, 0, data, reservationID.length + 4, 2);
		return send(READ, data);
	}

	public void fileDownloadDone(byte[] reservationID) throws IPMIException {
		send(DONE, reservationID);
	}

	private byte[] send(byte step, byte[] data) throws IPMIException {
		IPMIMessage response = sendCommand(NETFN_OEM, CMD_FILE, join(step, data));
		if (response == null) {
			return null;
		}
		if (response.completionCode != 0) {
			throw new IPMIException(GlobalDefine.getCompletionCodeString(response.completionCode), response);
		}
		return response.data;
	}

	private static byte[] join(byte step, byte[] data) {
		// Copies the data one position to the right to make room for the step byte; an empty data
		// array gives a one-byte request.
		byte[] request = new byte[data.length + 1];
		request[0] = step;
		System.arraycopy(data, 0, request, 1, data.length);
		return request;
	}
}
