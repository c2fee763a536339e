/*
 * Holds the fixed locations, under Consts.SD5_PATH, of the LSI RAID JSON cache file and the SMART
 * text report.
 */
package com.velvera.ssm.dao.raid.internal;

import com.velvera.ssm.common.Consts;

public class LSIRAIDInfoConsts
{
    public final static String CACHE_PROPERTIES_FILEPATH = Consts.SD5_PATH + "/cache/lsiraidcache.txt";

    public final static String REPORT_PROPERTIES_FILEPATH = Consts.SD5_PATH + "/config/SMART_MEGARAID.log";
}
