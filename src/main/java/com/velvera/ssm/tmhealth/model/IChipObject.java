/*
 * Groups a board's monitor items by chip and gives the chip driver they are read through, keyed by
 * the chip name the board config uses.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;

import java.util.List;

/**
 * A monitor chip of a board with the items it reads.
 */
public interface IChipObject {

    /**
     * The chip name of the board config.
     */
    String getKey();

    /**
     * The chip itself, created on first use.
     *
     * @throws ChipException when the board config names a chip this program does not know
     */
    INativeChip getInternalChip() throws ChipException;

    List<IMonitorItemObject> getMonitorItems();
}
