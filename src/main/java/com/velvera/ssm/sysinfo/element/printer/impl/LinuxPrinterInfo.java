/*
 * Reads the CUPS printers.conf through a shell and splits it into one row per printer section.
 * getRecords runs the cat command and passes non-empty output to execute. execute first strips
 * comment lines, then repeatedly cuts the earliest <Printer or <DefaultPrinter section, up to the
 * next </Printer> tag, off the front of the text and scans it line by line. Each section yields
 * the printer name (used twice), its DeviceURI as the description and its Location, with the
 * driver and job columns left empty.
 */
package com.velvera.ssm.sysinfo.element.printer.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Using /etc/cups/printers.conf file to get printer information.
 * <p>
 * Description:
 * <blockquote>
 * Sample:
 * <pre>
 *<Printer PDF>
 *Info PDF
 *DeviceURI cups-pdf:/
 *State Idle
 *StateTime 1260486742
 *Accepting Yes
 *Shared Yes
 *JobSheets none none
 *QuotaPeriod 0
 *PageLimit 0
 *KLimit 0
 *OpPolicy default
 *ErrorPolicy stop-printer
 *</Printer>
 *
 *<Printer lp1>
 *Info long name
 *DeviceURI cups-pdf:/
 *State Idle
 *StateTime 1280903700
 *Accepting Yes
 *Shared Yes
 *JobSheets none none
 *QuotaPeriod 0
 *PageLimit 0
 *KLimit 0
 *OpPolicy default
 *ErrorPolicy stop-printer
 *</Printer>
 * </pre>
 * </blockquote>
 * <p>
 *
 *
 */


public class LinuxPrinterInfo extends AbstractPrinterInfo
                                  implements ICommandParser 
{
    private static final String FAILED_TO_GET_PRINTER_INFORMATION = "Failed to get printer information.";
    private Logger logger = LoggerFactory.getLogger(LinuxPrinterInfo.class);

    public String[][] getRecords() {
        String strAllPrinters = null;
        // Stays an empty array when the shell returns null or empty text, so callers get zero rows
        // instead of null.
        String[][] result = new String[0][];
        
        try {
            String[] cmd = {"/bin/sh", "-c", 
                                    "LANG=C cat /etc/cups/printers.conf"};            
            strAllPrinters = CommandShell.execute(cmd);
            
            if (null == strAllPrinters || strAllPrinters.isEmpty())
                return result;            
            
            result = execute(strAllPrinters);            
        } catch (Exception e) {            
            logger.error(FAILED_TO_GET_PRINTER_INFORMATION, e);
        }
        return result;
    }

    @Override
    public String[][] execute(String aContent) {
        int sIdx1, sIdx2;
        sIdx1 = sIdx2 = 0;
        List<String[]> result = new LinkedList<String[]>();
        String section = null;
        try {
            aContent = getContentFilterComment(aContent);
            // Each pass removes one section from the front of aContent, so the loop ends once no
            // opening tag remains in the unread text.
            while (aContent.contains("<DefaultPrinter") || aContent.contains("<Printer")) {
                sIdx1 = aContent.indexOf("<DefaultPrinter");
                sIdx2 = aContent.indexOf("<Printer");
                int sIdx = -1;
                //printer section start offset
                //take the earlier of the two section tags
                if(-1 == sIdx1){
                    if(-1 == sIdx2){
                        break;
                    }
                    else{
                        sIdx = sIdx2; 
                    }
                }else{
                    if(-1 == sIdx2){
                        sIdx = sIdx1;
                    }else{
                        // Example: with a <DefaultPrinter at offset 40 and a <Printer at 0, sIdx
                        // is 0, so sections are consumed in file order whatever their tag.
                        sIdx = sIdx1 < sIdx2 ? sIdx1:sIdx2; 
                    }
                }
              
                //printer section end offset
                int eIdx = aContent.indexOf("</Printer>", sIdx);
                //extract the printer section
                section = aContent.substring(sIdx, eIdx + 10);
                // The 10 is the length of "</Printer>", so the section includes the closing tag
                // and the remaining text resumes right after it.
                aContent = aContent.substring(eIdx + 10);
                
                //parse the printer properties
                StringTokenizer st = new StringTokenizer(section,"\n\r\b");
                String[] values = null;
                String line = "";
                // A section whose opening line matches neither pattern is reported as "Unknown",
                // and missing Location or DeviceURI lines leave empty strings.
                String pid = "Unknown";
                String pLocation = "";
                String pDescription = "";
                while (st.hasMoreTokens()) {
                    line = st.nextToken();
                    // Any line containing "Printer" is tried against both tag patterns; [\S]*
                    // stops before the closing bracket, so "<Printer lp1>" gives "lp1". Lines with
                    // no tag don't match and leave pid unchanged.
                    if(-1 != line.indexOf("Printer")){
                        Pattern p1 = Pattern.compile("<DefaultPrinter ([\\S]*)>");
                        Matcher m1 = p1.matcher(line);
                        if(m1.find()){
                            pid = m1.group(1);
                        }
                        else{
                            Pattern p2 = Pattern.compile("<Printer ([\\S]*)>");
                            Matcher m2 = p2.matcher(line);
                            if(m2.find()){
                                pid = m2.group(1);
                            }
                        }                        
                    }                        
                    
                    // The offsets 8 and 9 are the lengths of "Location" and "DeviceURI", so
                    // "DeviceURI cups-pdf:/" yields "cups-pdf:/". A later matching line in the
                    // same section overwrites an earlier one.
                    if(-1 != line.indexOf("Location")){
                        pLocation = line.substring(line.indexOf("Location") + 8).trim();
                    }
                    if(-1 != line.indexOf("DeviceURI")){
                        pDescription = line.substring(line.indexOf("DeviceURI") + 9).trim();
                    }
                }            
                // The DeviceURI value fills the description column.
                values = new String[]{
                    pid, // UserFriendlyName
                    pid, 
                    pDescription, 
                    pLocation, 
                    "" , //driver name
                    "", //Job Count
                    ""  //Job PrinterStatus
                };
                combineResult(result, values);
            }
            logger.debug("{} printer found.", result.size());
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_PRINTER_INFORMATION , e);
        }
        return returnResult(result);
    }

    /**
     * Keeps only lines whose first character isn't '#' and rejoins them with "\n". StringTokenizer
     * skips empty tokens, so blank lines are dropped too, and every kept line has a character for
     * charAt(0).
     */
    private String getContentFilterComment(String content){
        StringBuilder sb = new StringBuilder();
        StringTokenizer st = new StringTokenizer(content, "\n");
        String str = "";
        
        while(st.hasMoreTokens()){
            str = st.nextToken();
            if(str.charAt(0) != '#'){
                sb.append(str);
                sb.append("\n");
            }
        }
        
        return sb.toString();
    }
    
    @Override
    public String getCommand() {
        return "cat /etc/cups/printers.conf";
    }

    @Override
    public String getDescription() {
        return "Printer parser on Linux(RehHat and Suse) platform";
    }

}
