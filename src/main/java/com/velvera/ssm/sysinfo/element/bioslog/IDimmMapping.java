package com.velvera.ssm.sysinfo.element.bioslog;

/**
 * Turns the DIMM data of a memory error record into the DIMM's name on one board family.
 */
public interface IDimmMapping {

    /**
     * @param aDimmData 8 hex characters, e.g. "00010000"
     * @return the DIMM name, e.g. "P1_DIMMB1", or null when the data does not name a DIMM
     */
    String decodeDimmData(String aDimmData);
}
