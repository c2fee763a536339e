/*
 * Reads the SMBIOS type 0 tables from mSmBiosProvider and turns each into a row of vendor, BIOS
 * version and release date. The rows are offered both as a record array and, through iterator, as
 * elements keyed by BiosEnum.MANUFACTURER. iterator calls getRecords anew on every use, so a
 * subclass that overrides getRecords, such as LinuxBiosInfo, also changes what the iterator
 * yields.
 */
package com.velvera.ssm.sysinfo.element.bios.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.bios.BiosEnum;
import com.velvera.ssm.sysinfo.element.bios.IBiosInfo;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type0;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One BIOS record per SMBIOS type 0 structure. The firmware version columns stay empty here;
 * AgentBiosInfo fills them from the BMC.
 */
public class BiosInfo extends AbstractElementInfo implements IBiosInfo {

    private static Logger logger = LoggerFactory.getLogger(BiosInfo.class);

    private static final IAttribute[] mappingFieldEnum = {BiosEnum.MANUFACTURER};

    /**
     * Built once from every BiosEnum constant in declaration order; getDisplayFields hands out
     * copies, so a caller editing its array cannot change this shared one.
     */
    private static final String[] displayFields = Arrays.stream(BiosEnum.values()).map(BiosEnum::getDisplayName)
            .toArray(String[]::new);

    public BiosInfo(ISysInfoSupport aSysInfoSupport) {
        mSysInfoSupport = aSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<String[]>();
        // When containsNullObject is true, no table is read and the empty list goes to
        // returnResult.
        if (containsNullObject()) {
            return returnResult(result);
        }

        // Any failure, such as a table that is not a Type0, ends the loop and is logged; rows
        // combined before it are still returned.
        try {
            for (ISmBiosTable table : mSmBiosProvider.getTablesByType(0)) {
                Type0 type0 = (Type0) table;
                String[] values = {fVal(type0.getVendor()), fVal(type0.getBiosVersion()), fVal(type0.getBiosReleaseDate())};
                combineResult(result, values);
            }
        } catch (Exception e) {
            logger.error("Fails to get BIOS.", e);
        }
        return returnResult(result);
    }

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }

    @Override
    public Iterator<IElement> iterator() {
        return new GenericIterator<IElement>(SysInfoNameEnum.bios, mappingFieldEnum, returnList(getRecords()));
    }
}
