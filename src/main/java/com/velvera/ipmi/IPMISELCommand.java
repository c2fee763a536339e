/*
 * Wraps three SEL requests: SEL info, a reservation, and entry reads. The reservation ID from
 * getSELReservationID is passed into each getSELEntryCommand.
 */
package com.velvera.ipmi;

/**
 * System Event Log commands (Storage, netFn 0Ah).
 */
public class IPMISELCommand extends IPMICommand {

	private static final int NETFN_STORAGE = 0x0A;
	private static final int GET_SEL_INFO = 0x40;
	private static final int RESERVE_SEL = 0x42;
	private static final int GET_SEL_ENTRY = 0x43;

	public IPMISELCommand(IPMIInterface aInterface) {
		super(aInterface);
	}

	/**
	 * Get SEL Info; the data is what SELInfo.fromRaw reads.
	 */
	public IPMIMessage getSELInfoCommand() {
		return sendCommand(NETFN_STORAGE, GET_SEL_INFO);
	}

	/**
	 * Reserve SEL: the 2-byte reservation ID, or null when the BMC refused or did not answer.
	 */
	public byte[] getSELReservationID() {
		IPMIMessage response = sendForData(NETFN_STORAGE, RESERVE_SEL);
		// Copies only the first two bytes and drops anything the BMC sent after the ID.
		return response == null || response.data.length < 2 ? null : new byte[] { response.data[0], response.data[1] };
	}

	/**
	 * Get SEL Entry for the whole record (FFh bytes) from offset; the data is the next record ID
	 * (2 bytes) and then the record.
	 */
	public IPMIMessage getSELEntryCommand(byte[] reservationID, byte[] recordID, byte offset) {
		// Both arrays need at least two bytes and are sent in the order given; under the IPMI
		// specification, record ID 0000h reads the first entry.
		return sendCommand(NETFN_STORAGE, GET_SEL_ENTRY, reservationID[0], reservationID[1], recordID[0], recordID[1],
				offset, (byte) 0xFF);
	}
}
