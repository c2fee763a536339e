/*
 * Names DIMMs through X9NX10DimmDecoder.decode with two letters per CPU. Data 01010100 gives
 * socket 1, channel 1, DIMM 1 and letter 1·2+1 = 3, so P2_DIMMD2.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.sysinfo.element.bioslog.IDimmMapping;

/**
 * DIMM names of the X10QBL and X10DBT boards: the channel letters run on from CPU to CPU, two
 * channels per CPU, so CPU 2 channel 0 DIMM 0 is "P2_DIMMC1". The DIMM data is laid out as for
 * {@link X9NX10DimmDecoder}.
 */
public class X10qblNdbtDimmDecoder implements IDimmMapping {

    private static final int CHANNELS_PER_CPU = 2;

    @Override
    public String decodeDimmData(String aDimmData) {
        return X9NX10DimmDecoder.decode(aDimmData, CHANNELS_PER_CPU);
    }
}
