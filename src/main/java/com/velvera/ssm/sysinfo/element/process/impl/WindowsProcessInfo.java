/*
 * Collects Windows process rows from the platform's IWindowsElement query of Win32_Process, then
 * appends each process's owner taken from tasklist output. getRecords asks the element for the
 * listed fields and passes a non-empty record set to appendUserFields. appendUserFields runs
 * tasklist /v /fo csv, has WindowsProcessOwner turn the output into a pid-to-owner map, and widens
 * every record by two slots for a "User" name and its value. A null platform element or any
 * exception yields an empty array.
 */
package com.velvera.ssm.sysinfo.element.process.impl;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses WMI query Win32_Process to get process information.
 * <p>
 * Description:
 * <blockquote>
 * Query Sample:<br>
 * <li>SELECT Caption,ExecutablePath,ProcessId,KernelModeTime,UserModeTime,Priority 
 *     FROM Win32_Process</li><br>
 * Query Result Sample:
 * <pre>
 * "KernelModeTime",      125000
 * 
 * "UserModeTime",        15015625
 * 
 * "Caption",             "audiodg.exe"
 *
 * "ExecutablePath",      "C:\Windows\system32\audiodg.exe"
 * 
 * "Priority",            8
 * 
 * "ProcessId",           2812
 * </pre>                
 * </blockquote>
 * <p>
 * 
 */

public class WindowsProcessInfo extends AbstractProcessInfo {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(
                                               WindowsProcessInfo.class);
    private static final String FAILED_TO_GET_PROCESS_INFORMATION = 
                                    "Failed to get process information.";
    
    private IWindowsElement mElementImpl = null;
    
    /**
     * May be null from OSPlatform; getRecords then returns an empty array without querying.
     */
    public WindowsProcessInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }
    
    public String getClassName() {
        return "Win32_Process";
    }

    public String[] getFields() {
        return new String[]{
            "Caption",
            "ExecutablePath",
            "KernelModeTime", 
            "UserModeTime",
            "Priority",
            "ProcessId"
        };
    }

    public String[][] getRecords() {           
        if (null == mElementImpl)
            return new String[0][];
        try {
            String[][] recordSet = mElementImpl.getRecords(getFields(), 
                                                           getDisplayFields(), 
                                                           getClassName());
            // col counts records, not columns; an empty set is returned as is, so appendUserFields
            // can read aRecordSet[0].
            int col = recordSet.length;
            if (0 == col) return recordSet;
            return appendUserFields(recordSet);
        } catch (Exception e) {
            LOGGER.error(FAILED_TO_GET_PROCESS_INFORMATION, e);
            return new String[0][];
        }        
    }
    
    /**
     * Uses tasklist command to get user information by process id, 
     * and append to the last column of record set.
     * <p>
     */
    private String[][] appendUserFields(String[][] aRecordSet) {
        int col = aRecordSet.length;
        int row = aRecordSet[0].length;
        
        WindowsProcessOwner taskList = new WindowsProcessOwner();        
        Map<String, String> ownerMap = taskList.getOwnerMap(getTaskListResult());
        
        // Every new record is sized from the first record's width plus two. For a 12-entry record,
        // the copy fills slots 0 to 11, "User" goes in slot 12 and the owner in slot 13.
        String[][] newRecordSet = new String[col][row + 2];
        String pid = null;
        String user = null;
        
        for (int i = 0; i < col; i++) {
            // copy a row
            System.arraycopy(aRecordSet[i], 0, newRecordSet[i], 0, aRecordSet[i].length);
            
            row = newRecordSet[i].length;
            // Slot 11 is read as the process ID, trimmed, then looked up as an ownerMap key; a pid
            // absent from the map gets a null owner value.
            pid = newRecordSet[i][11].trim();            
            user = ownerMap.get(pid);                        
            
            // append user field name and value
            newRecordSet[i][row - 2] = "User";
            newRecordSet[i][row - 1] = user;
        }
        return newRecordSet;
    }
    
    /**
     * Uses tasklist command to get result
     * @return result of tasklist command
     */
    private String getTaskListResult() {
        IPluginState status = null;
        String[] cmd = new String[]{"cmd", "/c", "tasklist /v /fo csv"};
        String content = "";
        try {
            // A non-OK exit code or any exception leaves the content empty, and that empty text is
            // what WindowsProcessOwner receives.
            status = PluginInvocater.execute(cmd);
            if (ExitCodeEnum.OK == status.getExitCode())
                content = status.getSummary();
        } catch (Exception e) { }
        return content;
    }

}
