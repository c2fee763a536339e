/*
 * Builds and reads a file cache of LSI RAID inventory. writeToCacheFile takes the adapter,
 * virtual-drive and physical-drive arrays from the system-info source, stores them as one
 * three-element JSON array through a FileLockHandler around LSIRAIDCacheHandler, and on
 * non-Windows hosts also writes a SMART report for each physical drive. loadCache reads that file
 * back and rebuilds it when it does not hold three elements. Both file paths are fixed at
 * construction, and the no-argument constructor takes them from LSIRAIDInfoConsts.
 */
package com.velvera.ssm.dao.raid.internal;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.systeminfo.internal.SSMAgentSystemInfoImp;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIRAIDInfoController
{
    private static Logger logger = LoggerFactory.getLogger(LSIRAIDInfoController.class);

    private final String cachePropertiesFilePath;
    private final String reportPropertiesFilePath;

    public LSIRAIDInfoController()
    {
        this.cachePropertiesFilePath = LSIRAIDInfoConsts.CACHE_PROPERTIES_FILEPATH;
        this.reportPropertiesFilePath = LSIRAIDInfoConsts.REPORT_PROPERTIES_FILEPATH;
    }

    public LSIRAIDInfoController(String cachePropertiesFilePath, String reportPropertiesFilePath)
    {
        this.cachePropertiesFilePath = cachePropertiesFilePath;
        this.reportPropertiesFilePath = reportPropertiesFilePath;
    }

    public void writeToCacheFile()
    {
        Date d = new Date();
        LSIRAIDCacheHandler scHandler = new LSIRAIDCacheHandler();
        FileLockHandler flHandler = new FileLockHandler(scHandler, cachePropertiesFilePath);

        SSMAgentSystemInfoImp systeminfo = new SSMAgentSystemInfoImp();

        ArrayNode adapter = systeminfo.getSystemInfoArrayByElementValue(SysInfoNameEnum.storageAdapter.getValue());
        ArrayNode vd = systeminfo.getSystemInfoArrayByElementValue(SysInfoNameEnum.storageVD.getValue());
        ArrayNode pd = systeminfo.getSystemInfoArrayByElementValue(SysInfoNameEnum.storagePD.getValue());

        // The order here sets the cache layout: index 0 holds adapters, 1 virtual drives and 2
        // physical drives, which is how RaidControlDaoImp indexes it.
        ArrayNode allinone = JacksonUtil.createArrayNode();
        allinone.add(adapter);
        allinone.add(vd);
        allinone.add(pd);

        logger.debug("Create LSI JSONArray spend :" + (new Date().getTime()-d.getTime()) + "ms");
        logger.debug("Print adapter JSONArray:" + adapter.toString());
        logger.debug("Print vd JSONArray:" + vd.toString());
        logger.debug("Print pd JSONArray:" + pd.toString());
        flHandler.write(allinone, true);

        // On Windows the method stops after the cache write, so no SMART report is produced there.
        if (PlatformUtil.isWindows()) {
            return;
        }

        SMARTHardDrive smart = new SMARTHardDrive();
        List<String> lines = new ArrayList<>();
        int i = 0;
        // Entries that are not objects are skipped without advancing i, so blank separator lines
        // appear only between device sections that are actually written.
        for (JsonNode hdd : pd) {
            if (!hdd.isObject()) {
                continue;
            }
            ObjectNode oHdd = ObjectNode.class.cast(hdd);
            String soltNo = oHdd.get("Slot Number").asText();
            String deviceId = oHdd.get("Device Id").asText();

            if (i > 0) {
                lines.add("");
            }
            lines.add("########## Device ID :" + deviceId + " on Slot " + soltNo + " ##########");
            // For Device Id 5 the two queries become "-i -d megaraid,5 /dev/sg0" and "-H -d
            // megaraid,5 /dev/sg0"; a query adds text to the report only when runCommand returns a
            // value.
            String cmd = "-d megaraid," + deviceId + " /dev/sg0";

            smart.runCommand("-i " + cmd).ifPresent((result) -> lines.add(result));
            smart.runCommand("-H " + cmd).ifPresent((result) -> lines.add(result));
            i++;
        }

        // The report is rewritten from the collected lines on each call, and a write failure is
        // only logged.
        File f = new File(reportPropertiesFilePath);
        try {
            FileUtils.writeLines(f, lines);
        } catch (IOException e) {
            logger.error(e.getMessage());
        }
    }

    public ArrayNode loadCache()
    {
        ArrayNode allinone = loadCacheFromFile();

        // a complete cache holds the adapter, VD and PD arrays; otherwise rebuild it
        for (int j = 0; j < 2; j++) {
            // At most two rebuilds are tried; after the second one the re-read array is returned
            // without this size check, so a caller can still receive an empty or partial array.
            if (allinone.size() == 3) {
                return allinone;
            }

            writeToCacheFile();

            // Each rebuild is followed by a 5-second wait before re-reading, so an incomplete
            // cache can hold the caller for about 10 seconds plus two full refreshes.
            sleep(5000);

            allinone = loadCacheFromFile();
        }

        return allinone;
    }

    /**
     * Anything other than an ArrayNode from the locked read, such as the null that
     * LSIRAIDCacheHandler returns on failure, becomes an empty array; loadCache then sees size 0
     * and rebuilds.
     */
    private ArrayNode loadCacheFromFile()
    {
        LSIRAIDCacheHandler scHandler = new LSIRAIDCacheHandler();
        FileLockHandler flHandler = new FileLockHandler(scHandler, cachePropertiesFilePath);

        Object obj = flHandler.read();
        if (!(obj instanceof ArrayNode)) {
            return JacksonUtil.createArrayNode();
        }
        return ArrayNode.class.cast(obj);
    }

    /**
     * An interrupt ends the wait early and is discarded, and the caller goes on to re-read the
     * cache.
     */
    private void sleep(long time)
    {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            // ignore
        }
    }
}
