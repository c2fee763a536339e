/*
 * Builds a single operating-system record on Linux from shell commands and the logical-memory
 * element. getRecords gets the caption with CatEtcIssueCmd and runs the process count, login user
 * count and kernel version commands as one composite command. It then takes memory figures from
 * LogicalMemory and places everything into a 20-value row, with empty strings where there is no
 * Linux source. Any exception is logged, and an empty result is returned.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.CatEtcIssueCmd;
import com.velvera.ssm.sysinfo.command.impl.CompositeCommand;
import com.velvera.ssm.sysinfo.command.impl.KernelVersionCmd;
import com.velvera.ssm.sysinfo.command.impl.LoginUserCountCmd;
import com.velvera.ssm.sysinfo.command.impl.ProcessCountCmd;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LogicalMemory;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxOperatingSystemInfo extends AbstractOperatingSystemInfo
{
    private static final String FAILED_TO_GET_OPERATING_SYSTEM_INFORMATION = "Failed to get operating system information.";
    private Logger logger = LoggerFactory.getLogger(LinuxOperatingSystemInfo.class);
    /**
     * Set by parseCompoundQuery, which getRecords calls before reading these fields.
     */
    private String mLoginUserCount = null;
    private String mProcessCount = null;
    private String mKernelVersion = null;

    public String[][] getRecords()
    {
        List<String[]> result = new LinkedList<String[]>();
        String[] values = null;

        try
        {
            // lm is null when no logical-memory element exists, so each memory slot falls back to
            // an empty string.
            LogicalMemory lm = getLogicalMemory();
            String caption = getOSCaption();
            parseCompoundQuery();
            // The slots follow the field order of WindowsOperatingSystemInfo.getFields: free
            // physical memory at 11, free virtual at 13, process and user counts at 15 and 16,
            // paging space at 17, total virtual at 18 and total visible at 19. A null caption
            // makes getManufacturer throw, and the catch gives an empty result.
            values = new String[] {
                caption, caption, fVal(mKernelVersion), "", "",
                getManufacturer(caption), "", "", "", "",
                "", fVal(lm != null ? lm.getAvailablePhysicalMemory() : ""), "", fVal(lm != null ? lm.getAvailableVirtualMemory() : ""), "",
                fVal(mProcessCount), fVal(mLoginUserCount), fVal(lm != null ? lm.getTotalPageFileSpace() : ""), fVal(lm != null ? lm.getTotalVirtualMemory() : ""),
                fVal(lm != null ? lm.getTotalPhysicalMemory() : "")
            };

            combineResult(result, values);

            logger.debug("{} operating system found.", result.size());
        }
        catch (Exception e)
        {
            logger.error(FAILED_TO_GET_OPERATING_SYSTEM_INFORMATION, e);
        }

        return returnResult(result);
    }

    protected void parseCompoundQuery()
    {
        ICommand c1 = new ProcessCountCmd();
        ICommand c2 = new LoginUserCountCmd();
        ICommand c3 = new KernelVersionCmd();

        ICommand compound = new CompositeCommand();
        compound.add(c1);
        compound.add(c2);
        compound.add(c3);

        // The parsed list is read by position, so the add order above fixes which index holds
        // which value; reordering the adds would swap the fields.
        List<Object> objs = (List<Object>) compound.parse(compound.execute());
        mProcessCount = (String) objs.get(0);
        mLoginUserCount = (String) objs.get(1);
        mKernelVersion = (String) objs.get(2);
    }

    protected String getOSCaption()
    {
        ICommand captionCmd = new CatEtcIssueCmd();

        return (String) captionCmd.parse(captionCmd.execute());
    }

    /**
     * Substring match on the upper-cased caption, checked in order, and the first hit wins:
     * "CentOS Linux release 7" gives "CentOS", and an unmatched caption gives an empty string.
     */
    private String getManufacturer(String aOSCaption)
    {
        String manufacturer = "";
        String osCaption = aOSCaption.toUpperCase(Locale.ENGLISH);

        if (osCaption.indexOf("RED HAT") != -1)
        {
            manufacturer = "Red Hat";
        }
        else if (osCaption.indexOf("SUSE") != -1)
        {
            manufacturer = "SuSE";
        }
        else if (osCaption.indexOf("FEDORA") != -1)
        {
            manufacturer = "Fedora";
        }
        else if (osCaption.indexOf("CENTOS") != -1)
        {
            manufacturer = "CentOS";
        }

        return manufacturer;
    }

    private LogicalMemory getLogicalMemory()
    {
        // A null first element means no logical memory is available, and callers fall back to
        // empty values.
        IElement element = OSPlatform.getDefaultSysInfoFactory().
                getObject(SysInfoNameEnum.logicalmemory).getFirst();
        if (null == element)
        {
            return null;
        }

        LogicalMemory vc = (LogicalMemory) element;
        return vc;
    }
}
