/*
 * Reports the host's time zone as a single two-column record: a standard name parsed by
 * TimezoneCmd and a GMT offset taken from `date +%z`. getRecords first fills the content provider
 * through setTimezoneContents, then reads both values back through the two getters, so the getters
 * rely on that call having run first. Each value is fetched only while its provider key is absent,
 * so later calls reuse the stored text instead of running the commands again.
 */
package com.velvera.ssm.sysinfo.element.timezone.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.TimezoneCmd;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//
//   Linux implementation of time zone information.
//
public class LinuxTimeZoneInfo extends AbstractTimeZoneInfo 
{
    private static final String TIMEZONE_DESC = "TimezoneDesc";
    private static final String STANDARD_NAME = "StandardName";
    private static final String FAILED_TO_GET_TIME_ZONE_INFORMATION = "Failed to get time zone information.";
    private static Logger logger = LoggerFactory.getLogger(LinuxTimeZoneInfo.class);
    
    // public interface implementation
    // ================================================================
    //
    // Description : 
    //    Get time zone information on Linux  platform, then filled into tuples array for display
    //
    // Params     :
    //
    // Return     :
    //            String[][]  Tuples array of time zone information
    //
    // ===============================================================     
    public String[][] getRecords()
    {
        // Stays empty if any step throws, so returnResult then gets an empty list and the caller
        // sees no record rather than an exception.
        List<String[]> result = new LinkedList<String[]>(); 
        try 
        {
            setTimezoneContents();

            // Column order is standard name first, then offset description; a parse that yielded
            // null shows up as an empty name, not as a missing row.
            String values[] = { getStandardName(), getTimeZoneDesc() };
            combineResult(result, values);
            logger.debug("{} time zone found.", result.size());
        } 
        catch (Exception e) 
        {            
            logger.error(FAILED_TO_GET_TIME_ZONE_INFORMATION, e);
        }

        return returnResult(result);
    }
    
    
    // private functions implementation
    // ================================================================
    //
    // Description : 
    //    Set Linux timezone content to maintain provider
    //
    // Params     :
    //
    // Return     :
    //           
    // ===============================================================   
    private void setTimezoneContents() {
        String standardName = "";
        
        // Checked separately for each key, so the name and the offset are cached independently of
        // each other.
        if (null == getContentProvider(STANDARD_NAME)) {
            ICommand timezoneCmd = new TimezoneCmd();
            Object timezone = timezoneCmd.parse(timezoneCmd.execute());
            if (null != timezone) {
                standardName = (String)timezone;
            }
            addContentProvider(STANDARD_NAME, standardName);
        }
        
        if (null == getContentProvider(TIMEZONE_DESC)) {
            addContentProvider(TIMEZONE_DESC, CommandShell.execute("date +%z"));
        }
    }

    private String getStandardName() {
        String standardName = (String) getContentProvider(STANDARD_NAME);
        return standardName;
    }

    private String getTimeZoneDesc() {
        String description = (String) getContentProvider(TIMEZONE_DESC);
        // Wraps the raw offset text, for example "+0800" becomes "(GMT+0800)"; the command output
        // is not checked before wrapping.
        description =  "(GMT" + description + ")";
        return description;
    }
      
}
