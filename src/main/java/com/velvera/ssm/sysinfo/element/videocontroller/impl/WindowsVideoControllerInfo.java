package com.velvera.ssm.sysinfo.element.videocontroller.impl;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.videocontroller.VideoControllerEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//
//    The implementation for getting VideoController information on Windows platform
//
public class WindowsVideoControllerInfo extends AbstractVideoControllerInfo
{
    private final static Logger LOGGER = LoggerFactory.getLogger(WindowsVideoControllerInfo.class);
    
    private static final String FAILED_TO_GET_VIDEO_CONTROLLER_INFORMATION = "Failed to get video controller information.";
    private IWindowsElement mElementImpl = null;
    
    public WindowsVideoControllerInfo()
    {        
        // This may be null; getRecords then returns an empty array without querying.
        mElementImpl = OSPlatform.getWindowsElement();
    }
    
    private String getClassName()
    {
        return "Win32_VideoController";
    }
    
    private String[] getFields()
    {
        // The order of these names fixes the column order of each record, and postHandle depends
        // on column 11.
        return new String[] { VideoControllerEnum.DESCRIPTION.getName(), VideoControllerEnum.DESCRIPTION.getName(),
            VideoControllerEnum.ADAPTER_DAC_TYPE.getName(), VideoControllerEnum.VIDEO_PROCESSOR.getName(), 
            VideoControllerEnum.DRIVERS.getName(), VideoControllerEnum.DRIVER_DATE.getName(), 
            VideoControllerEnum.DRIVER_VERSION.getName(), VideoControllerEnum.INF_FILENAME.getName(), 
            VideoControllerEnum.INF_SECTION.getName(), VideoControllerEnum.ADAPTER_RAM.getName(), 
            VideoControllerEnum.BITS_PER_PIXEL.getName(), VideoControllerEnum.REFREST_RATE.getName(), 
            VideoControllerEnum.MAX_REFRESH_RATE.getName(), VideoControllerEnum.MIN_REFRESH_RATE.getName(),
            VideoControllerEnum.MONOCHROME.getName(), VideoControllerEnum.VIDEO_MODE.getName() };
    }
    

    // public interface implementation
    // ================================================================
    //
    //  Description:
    //      Get VideoController information on Windows platform
    //      then filled into tuples array for display
    //
    // Returns:
    //      String[][]  Tuples array of VideoController information
    //
    // ===============================================================   
    public String[][] getRecords()
    {
        if ( null == mElementImpl ) 
        {
            return new String[0][];
        }
        
        // If postHandle throws on any row (for example a row shorter than 12 columns), all rows
        // are dropped and an empty array is returned.
        String[][] records = mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());

        // post handle
        try
        {
            return postHandle(records);
        }
        catch (Exception e)
        {
            LOGGER.error(FAILED_TO_GET_VIDEO_CONTROLLER_INFORMATION, e);
        }
        
        return new String[0][];
    }
    
    
    // private
    // ================================================================
    //
    //  Description:
    //      Convert the date in column 11 of each record retrieved from WMI interface
    //      to the new date format
    //
    //  Params:
    //      aRecords    - The records retrieved from WMI interface
    //
    //  Returns:
    //      String[][]  - The records with the converted date
    //
    // ===============================================================
    private String[][] postHandle(String[][] aRecords)
    {
        int i = 0;
        String newDateString = "";
        
        // The rows are rewritten in place, so the returned array is the array that was passed in.
        String[][] records = aRecords;
        for (String[] record : records)
        {
            // The WMI form "yyyyMMddHHmmss.SSSSS" is rewritten as "yyyy-MM-dd HH:mm:ss.SS".
            newDateString = DateUtil.changeDateFormat(record[11], "yyyyMMddHHmmss.SSSSS","yyyy-MM-dd HH:mm:ss.SS");
            records[i][11] = newDateString;
            i++;
        }
        
        return records;
    }
}
