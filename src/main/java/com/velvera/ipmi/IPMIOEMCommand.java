/*
 * Maps a board ID to a model name by a linear scan of the BoardIdConst table.
 */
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
	 * The board model of a board (product) ID from BoardIdConst. The ID comes least significant
	 * byte first, as Get Device ID sends it; the table lists the most significant byte first, so
	 * {02h, 1Eh} (board 1E02h) gives "B14DBE-AP". Null for an ID the table does not hold.
	 */
	public static String getBoardModel(byte[] boardId) {
		String high = ByteUtility.byteToHex(boardId[1]);
		String low = ByteUtility.byteToHex(boardId[0]);
		// Each row holds the model, the high byte and the low byte as text; cells are trimmed and
		// compared without case, and the first matching row wins.
		for (String[] row : BoardIdConst.BOARID_ID_TO_MODEL) {
			if (row[1].trim().equalsIgnoreCase(high) && row[2].trim().equalsIgnoreCase(low)) {
				return row[0].trim();
			}
		}
		return null;
	}
}
