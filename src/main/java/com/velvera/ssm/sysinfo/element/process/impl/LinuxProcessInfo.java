/*
 * Lists running processes by parsing ps output and attaching CPU times read from /proc. getRecords
 * first sets the tick-to-time scale from getconf CLK_TCK, then runs ps and hands its text to
 * execute. execute builds a pid-to-times map once through getPidTimeMap, then splits each ps line
 * into user, pid, priority, short command and full command, converting that pid's tick totals into
 * 100-nanosecond units with mBaseTime. Exceptions are logged, leaving an empty or partial result
 * rather than propagating.
 */
package com.velvera.ssm.sysinfo.element.process.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses ps command to get process information.
 * <p>
 * Description:
 * <blockquote>
 * Sample:<br>
 * <li>ps -eo user,pid,stime,time,priority,ucmd,cmd</br></li>
 * <li>cat /proc/$pid/stat | cut -d ' ' -f 1,14,15,16,17</li> 
 * </blockquote>
 * <p>
 * 
 */
public class LinuxProcessInfo extends AbstractProcessInfo
                                  implements ICommandParser 
{
    private static final String FAILED_TO_GET_CLOCK_TICKS_PER_SECONDS = 
                                    "Failed to get clock ticks per second.";
    private static final String FAILED_TO_GET_PROCESS_INFORMATION = 
                                    "Failed to get process information.";
    private Logger logger = LoggerFactory.getLogger(LinuxProcessInfo.class);
    
    //100-nanosecond units per second
    private BigDecimal mBaseTime = new BigDecimal(10000000);    
    /**
     * Raw /proc time lines, either injected through setAllProcessTimes or fetched on the first
     * getPidTimeMap call; once set, this class reuses the text and never refreshes it.
     */
    private String mAllProcessTimes = null;
    
    public String[][] getRecords() {
        String strAllProcesses = null;
        String[][] result = new String[0][];
        try {
            BigDecimal clockTicks = getClockTicks();
            // Example: a CLK_TCK of 100 makes mBaseTime 100000, so 250 ticks become 25000000
            // units, i.e. 2.5 s. Unparsable output, or a division with no exact decimal result
            // such as by 3, throws; the catch below keeps mBaseTime's previous value, initially
            // 10000000.
            mBaseTime = new BigDecimal(10000000).divide(clockTicks);
        } catch (Exception e) {            
            logger.warn(FAILED_TO_GET_CLOCK_TICKS_PER_SECONDS, e);            
        }
        
        try {
            String[] mainCmd = {"/bin/sh", "-c", 
                                        "ps -eo user,pid,stime,time,priority,ucmd,cmd"};            
            strAllProcesses = CommandShell.execute(mainCmd);
            
            if (null == strAllProcesses || strAllProcesses.equals(""))
                return result;            
            
            result = execute(strAllProcesses);            
        } catch (Exception e) {            
            logger.error(FAILED_TO_GET_PROCESS_INFORMATION, e);
        }
        return result;
    }
    
    public String[][] execute(String aContent) {        
        List<String[]> result = new LinkedList<String[]>();
        try {
            StringTokenizer st = new StringTokenizer(aContent, "\n");
            if (st.hasMoreTokens()) //skip the header
                st.nextToken();
            //process block content
            String strTemp = null;
            String pid = "";
            String kernelModeTime = null;
            String userModeTime = null;
            String priority = "";
            String ucmd = "";
            String cmd = "";
            String user = "";            
            String[] values = null;
            StringBuffer sb = null;
            Pair<BigDecimal, BigDecimal> time = null;
            
            // A map for lookup user/system time by process ID.
            Map<String, Pair<BigDecimal, BigDecimal>> pidTimeMap = getPidTimeMap();
            // Assemble process information.             
            while (st.hasMoreTokens()) {
                strTemp = st.nextToken();
                StringTokenizer st1 = new StringTokenizer(strTemp);
                
                // Each ps line is split on whitespace in the order of the ps -eo list: user, pid,
                // stime, time, priority, ucmd, then cmd, which may itself contain spaces.
                if (st1.hasMoreTokens()) user = st1.nextToken(); //get user
                                    
                //get pid
                if (st1.hasMoreTokens()) pid = st1.nextToken();
                // Pids missing from the map get empty strings in both time columns. getFirst holds
                // user time and getSecond system time, matching the pair built in getPidTimeMap.
                if (null != pidTimeMap.get(pid)) {
                    time = convertJiffyTo100NanoSec(pid, pidTimeMap);
                    userModeTime = time.getFirst().toPlainString();                       
                    kernelModeTime = time.getSecond().toPlainString();                    
                }
                else {
                    userModeTime = "";
                    kernelModeTime = "";
                }
                
                //skip the start time
                if (st1.hasMoreTokens()) st1.nextToken();
                //skip the time
                if (st1.hasMoreTokens()) st1.nextToken();
                //get priority
                if (st1.hasMoreTokens()) priority = st1.nextToken(); 
                //get ucmd
                if (st1.hasMoreTokens()) ucmd = st1.nextToken();
                //get cmd
                if (st1.hasMoreTokens()) {
                    // Remaining tokens are joined with a single space, so "sleep 10" stays
                    // "sleep 10".
                    sb = new StringBuffer();
                    while (st1.hasMoreTokens()) {
                        if (sb.length() > 0) sb.append(' ');
                        sb.append(st1.nextToken());
                    }
                    cmd = sb.toString();
                }
                
                // ucmd,            cmd,        kerneltime,    usertime,       priority        pid, User,
                values = new String[]{ucmd,  cmd,       kernelModeTime, userModeTime, priority, pid, user}; 
                combineResult(result, values);
            }
            logger.debug("{} process found.", result.size());
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_PROCESS_INFORMATION, e);
        } 
        
        return returnResult(result);
    }

    private String queryClockTicks() {             
        String result = null;
        String[] cmd = {"/bin/sh", "-c", "getconf CLK_TCK"};
        result = CommandShell.executeIgnoreWarn(cmd);
        return result;
    }
     
    /**
     * Throws NumberFormatException when getconf's output isn't a plain number; getRecords catches
     * it.
     */
    private BigDecimal getClockTicks() throws NumberFormatException {
        // query the clock ticks per second
        return new BigDecimal(queryClockTicks());
    }
    
    /**
     * Callers must check that the pid is in the map first, as execute does, since a missing entry
     * has no pair to scale. Example: 55 user ticks at a base of 100000 give 5500000.
     */
    private Pair<BigDecimal, BigDecimal> convertJiffyTo100NanoSec(String aPID, 
                                            Map<String, Pair<BigDecimal, BigDecimal>> pidTimeMap) {
        Pair<BigDecimal, BigDecimal> source = pidTimeMap.get(aPID);
        return new Pair<BigDecimal, BigDecimal>(source.getFirst().multiply(mBaseTime), 
                                                source.getSecond().multiply(mBaseTime));
    }

    public String getCommand() {
        return "ps -eo user,pid,stime,time,priority,ucmd,cmd";
    }

    public String getDescription() {
        return "Process parser on Linux(RehHat and Suse) platform";        
    }
    
    /**
     * Text supplied here replaces the /proc fetch in getPidTimeMap. Each line must hold pid,
     * utime, stime, cutime and cstime separated by single spaces.
     */
    public void setAllProcessTimes(String aStrContent) {
        mAllProcessTimes = aStrContent;
    }
    
    private Map<String, Pair<BigDecimal, BigDecimal>> getPidTimeMap() {
        Map<String, Pair<BigDecimal, BigDecimal>> map = 
                new Hashtable<String, Pair<BigDecimal, BigDecimal>>();
        if (null ==  mAllProcessTimes) {
            // Runs once per pid listed by ps. sed replaces the parenthesised command name with x
            // so names containing spaces don't shift fields. cut then keeps fields 1 and 14 to 17
            // of the stat line: the pid and the utime, stime, cutime and cstime tick counters.
            String[] timeCmd = new String[]{
                    "/bin/sh", "-c", 
                    "for pid in $(ps -eo pid); " +
                    "do cat /proc/$pid/stat | sed 's/(.*)/x/' | cut -d ' ' -f 1,14,15,16,17 ; done"
            };               
            mAllProcessTimes = CommandShell.executeIgnoreWarn(timeCmd);            
        }         
        StringTokenizer st = new StringTokenizer(mAllProcessTimes, "\n");
        String line = null;
        String pid = null;
        BigDecimal totalUtime = null; // totalUtime = utime + cutime;
        BigDecimal totalStime = null; // totalStime = stime + cstime;
        while (st.hasMoreTokens()) {
            line = st.nextToken();
            // Lines carrying a cat error message are skipped, as are lines with fewer than five
            // space-separated fields.
            if (-1 != line.indexOf("No such file or directory")) {
                continue;
            }                        
            String[] values = line.split(" ");
            
            if (values.length < 5) {
                continue;
            }
            else {                
                pid = values[0];
                // Child times are folded in: the line "1234 50 20 5 3" maps pid 1234 to user 55
                // and system 23. A non-numeric field throws out of this method, and execute's
                // catch then returns no rows.
                totalUtime = new BigDecimal(values[1].trim()).
                                   add(new BigDecimal(values[3].trim()));
                totalStime = new BigDecimal(values[2].trim()).
                                   add(new BigDecimal(values[4].trim()));
                map.put(
                    pid, 
                    new Pair<BigDecimal, BigDecimal>(totalUtime, totalStime));
            }
        }
        return map;
    }    
}
