/*
 * Runs MegaCli -CfgDsply for each adapter set through setAdapterNumbers and turns each output into
 * DiskGroup objects that map array number to span number. Without adapter numbers the result is an
 * empty list. parse is static and package-visible, so captured output can be parsed without
 * running the command.
 */
package com.velvera.ssm.sysinfo.element.storagevd.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storagevd.DiskGroup;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.LSIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The drive groups of the RAID adapters with the arrays they span, from "MegaCli -CfgDsply -aN":
 * per "DISK GROUP: n" its "SPAN: s" lines, each followed by "Span Reference: 0xNN", the array.
 */
public class LSIStorageVDwDGInfo {

    private static Logger logger = LoggerFactory.getLogger(LSIStorageVDwDGInfo.class);

    private static final Pattern GROUP = Pattern.compile("DISK GROUP: (\\d+)");
    /**
     * The reference may be hex such as "0x02" or decimal, and \s+ lets "Span Reference" follow on
     * the next line.
     */
    private static final Pattern SPAN = Pattern.compile("SPAN: (\\d+)\\s+Span Reference: (0x[0-9A-Fa-f]+|\\d+)");

    private List<Integer> mAdapterNumbers = new ArrayList<Integer>();

    public void setAdapterNumbers(List<Integer> aNumbers) {
        // Null becomes an empty list so the loop never fails; a given list is kept as is, not
        // copied.
        mAdapterNumbers = (null == aNumbers) ? new ArrayList<Integer>() : aNumbers;
    }

    /**
     * @return the drive groups of every adapter set; an adapter whose output can not be read adds
     *         none
     */
    public List<DiskGroup> getDGListWithArrays() {
        List<DiskGroup> groups = new ArrayList<DiskGroup>();
        for (Integer number : mAdapterNumbers) {
            try {
                String prefix = PlatformUtil.isLinux() ? "\"" : "cmd /c \"";
                String content = CommandShell.forceExecute(StringUtil.apendStrings(prefix,
                        LSIStorageAdapterInfo.mMegaCliFilePath, "\" -CfgDsply -a", number));
                groups.addAll(parse(number, content));
            } catch (Exception e) {
                logger.warn("Fails to get the disk groups of adapter {}: {}", number, e.toString());
            } finally {
                // Temporary files are cleared after every adapter, whether or not the command
                // succeeded.
                LSIUtil.clearTempFiles();
            }
        }
        return groups;
    }

    static List<DiskGroup> parse(int aAdapterId, String aContent) {
        List<DiskGroup> groups = new ArrayList<DiskGroup>();
        // The lookahead split keeps "DISK GROUP: n" at the start of each block; the text before
        // the first group fails the startsWith test and is dropped.
        String[] blocks = (null == aContent) ? new String[0] : aContent.split("(?=DISK GROUP: \\d+)");
        for (String block : blocks) {
            Matcher group = GROUP.matcher(block);
            if (!block.startsWith("DISK GROUP:") || !group.find()) {
                continue;
            }
            DiskGroup diskGroup = new DiskGroup(aAdapterId, Integer.parseInt(group.group(1)));
            Matcher span = SPAN.matcher(block);
            while (span.find()) {
                // "SPAN: 1 Span Reference: 0x02" stores key "2" with value "1", since
                // Integer.decode reads the hex and the key is written back as decimal.
                diskGroup.getArrayIds().put(String.valueOf(Integer.decode(span.group(2))), span.group(1));
            }
            groups.add(diskGroup);
        }
        return groups;
    }
}
