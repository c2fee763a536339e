/*
 * Passes the data to X9NX10DimmDecoder.decode with zero letters per CPU, so the letter is the
 * channel alone: data 01020000 gives P2_DIMMC1.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.sysinfo.element.bioslog.IDimmMapping;

/**
 * DIMM names of the X10QBi board, tried for every board beside the board's own decoder: the
 * channel letters start at A on every CPU, so CPU 2 channel 0 DIMM 0 is "P2_DIMMA1". The DIMM data
 * is laid out as for {@link X9NX10DimmDecoder}.
 */
public class X10qbiDimmDecoder implements IDimmMapping {

    @Override
    public String decodeDimmData(String aDimmData) {
        return X9NX10DimmDecoder.decode(aDimmData, 0);
    }
}
