/*
 * Lists the machine's parallel ports from the lines of /proc/ioports that mention parport.
 * getRecords runs that filter through a shell and passes non-empty output to execute. execute
 * turns each line into a three-column row: the port name, then two empty columns. Both methods log
 * any exception and still return an array, so callers get an empty or partial result rather than
 * an error.
 */
package com.velvera.ssm.sysinfo.element.parallelport.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxParallelPortInfo extends AbstractParallelPortInfo 
    implements ICommandParser
{
    private Logger logger = LoggerFactory.getLogger(LinuxParallelPortInfo.class);
    private static final String FAILED_TO_GET_PARALLEL_PORT_INFORMATION = "Failed to get parallel port information.";
    
    public String[][] getRecords()
    {
        // Starts as a zero-length array, so null or empty command output, or an exception, yields
        // no rows instead of null.
        String[][] result = new String[0][]; 
        try
        {
            // The pipeline goes through /bin/sh -c so that a shell interprets the pipe and grep.
            String[] cmd = 
            {
                "/bin/sh",
                "-c", 
                "cat /proc/ioports | grep parport"
            };
            String strParallelPort = CommandShell.execute(cmd);
            if (null == strParallelPort || 
                strParallelPort.equals(""))
            {
                return result;
            }
            
            result = execute(strParallelPort);
            
        }
        catch (Exception e)
        {
            logger.error(FAILED_TO_GET_PARALLEL_PORT_INFORMATION, e);
        }
        return result;
    }


    @Override
    public String[][] execute(String aContent)
    {
        String[] values = null;        
        List<String[]> result = new LinkedList<String[]>();
        try
        {
            StringTokenizer st = new StringTokenizer(aContent, "\n");                        
            String strTemp = null;
            Map<String, String> parports = new HashMap<String, String>();
            while (st.hasMoreTokens())
            {
                strTemp = st.nextToken();
                Pattern p = Pattern.compile(":");
                // Splitting "0378-037a : parport0" on the colon gives the address range and "
                // parport0". A line with no colon makes item[1] throw, and the catch logs it and
                // returns the rows collected so far.
                String[] item = p.split(strTemp);
                // The map only ever holds the key "Name", so this compares against the last name
                // added: a name is skipped only when it repeats the previous line's untrimmed
                // name.
                if(!parports.containsValue(item[1]))
                {
                    parports.put("Name", item[1]);
                    values = new String[] {item[1].trim(), "", ""};

                    combineResult(result, values);
                }
            }
            logger.debug("{} parallel port found.", result.size());
        }
        catch (Exception e)
        {
            logger.error(FAILED_TO_GET_PARALLEL_PORT_INFORMATION, e);
        }
        return returnResult(result);
    }


    @Override
    public String getCommand()
    {
        return "cat /proc/ioports | grep parport";
    }


    @Override
    public String getDescription()
    {
        return "ParallelPort parser on Linux(RehHat and Suse) platform";
    }
}
