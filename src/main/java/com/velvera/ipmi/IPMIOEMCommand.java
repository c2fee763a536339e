package com.velvera.ipmi;

import com.velvera.ssm.bmc.BoardIdConst;

/**
 * OEM board information.
 */
public class IPMIOEMCommand extends IPMICommand {

	public IPMIOEMCommand(IPMIInterface aInterface) {
		super(aInterface);
	}

	/**
	 * The board model of a 2-byte board (product) ID from BoardIdConst, e.g. {1Eh, 02h} gives
	 * "B14DBE-AP"; null for an ID the table does not hold.
	 */
	public static String getBoardModel(byte[] boardId) {
		String first = ByteUtility.byteToHex(boardId[0]);
		String second = ByteUtility.byteToHex(boardId[1]);
		for (String[] row : BoardIdConst.BOARID_ID_TO_MODEL) {
			if (row[1].trim().equalsIgnoreCase(first) && row[2].trim().equalsIgnoreCase(second)) {
				return row[0].trim();
			}
		}
		return null;
	}
}
