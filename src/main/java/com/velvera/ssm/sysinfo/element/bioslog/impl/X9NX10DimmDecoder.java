/*
 * Decodes the eight-character DIMM data of a memory error record into a DIMM name with four
 * letters per CPU. decode is shared with the X10QBi and X10QBL/X10DBT decoders, which pass a
 * different count.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.sysinfo.element.bioslog.IDimmMapping;

/**
 * DIMM names of the X9 and X10 boards: the channel letters run on from CPU to CPU, four channels
 * per CPU, so CPU 2 channel 0 DIMM 0 is "P2_DIMME1".
 * <p>
 * The DIMM data holds, as hex pairs, the CPU socket, the channel and the DIMM in the channel (all
 * from 0) and one unused byte; "FF" marks an unknown position.
 */
public class X9NX10DimmDecoder implements IDimmMapping {

    private static final int CHANNELS_PER_CPU = 4;

    @Override
    public String decodeDimmData(String aDimmData) {
        return decode(aDimmData, CHANNELS_PER_CPU);
    }

    /**
     * @param aLettersPerCpu how far the channel letters move on per CPU, 0 to start at A on each
     * @return "P&lt;cpu&gt;_DIMM&lt;letter&gt;&lt;dimm&gt;", or null for data that names no DIMM
     */
    static String decode(String aDimmData, int aLettersPerCpu) {
        // Only the length is checked here; a pair that is not hex makes parseInt throw, and null
        // is returned.
        if (null == aDimmData || 8 != aDimmData.length()) {
            return null;
        }
        int socket;
        int channel;
        int dimm;
        try {
            socket = Integer.parseInt(aDimmData.substring(0, 2), 16);
            channel = Integer.parseInt(aDimmData.substring(2, 4), 16);
            dimm = Integer.parseInt(aDimmData.substring(4, 6), 16);
        } catch (NumberFormatException e) {
            return null;
        }
        // The letter is socket times letters per CPU plus channel, and the last pair is never
        // read. Data 01020100 gives 1·4+2 = 6, so P2_DIMMG2.
        int letter = socket * aLettersPerCpu + channel;
        // Letter indices past 25 (Z) return null: socket 6, channel 2 at four letters per CPU
        // gives 26.
        if (0xFF == socket || 0xFF == channel || 0xFF == dimm || letter > 'Z' - 'A') {
            return null;
        }
        return "P" + (socket + 1) + "_DIMM" + (char) ('A' + letter) + (dimm + 1);
    }
}
