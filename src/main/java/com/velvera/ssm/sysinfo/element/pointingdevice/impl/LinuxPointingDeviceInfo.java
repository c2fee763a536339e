/*
 * Collects pointing device rows on Linux, choosing the source by the OS type found once when the
 * class loads. getRecords reads the X server configuration through a shell. On SUSE and RHEL it
 * ignores that text and parses the console's hardware info with executeOnSuse or executeOnRHEL; on
 * any other type it parses the X configuration with execute. Each parser builds six-column rows
 * (model, device, kind, vendor and two empty columns), logs any exception and returns the rows
 * gathered so far. Without a detected OS type, or without a console, no rows are produced.
 */
package com.velvera.ssm.sysinfo.element.pointingdevice.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceConsole;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxPointingDeviceInfo extends AbstractPointingDeviceInfo
    implements ICommandParser
{
    private Logger logger = LoggerFactory.getLogger(LinuxPointingDeviceInfo.class);
    private static final String FAILED_TO_GET_POINTING_DEVICE_INFORMATION = "Failed to get pointing device information.";
    
    /**
     * Set by the static block below and shared by all instances. It stays null when no OS element
     * is available, which makes getRecords return no rows.
     */
    private static OSTypeEnum mOsType = null;
    static 
    {
        // Runs once at class load, so every later getRecords call reuses the OS type recorded
        // here.
        IElement element =
            OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.os).getFirst();
        if (null != element)
        {
            OperatingSystem os = (OperatingSystem) element;
            mOsType = os.getType();
        }
    }
    
    
    public String[][] getRecords()
    {
        String[][] result = new String[0][];
        try
        {
            // Prints XF86Config if it exists, otherwise xorg.conf, and prints nothing when neither
            // file exists.
            String[] cmd = 
            {
                "/bin/sh",
                "-c",
                "if [ -f /etc/X11/XF86Config ] ; "
                + "then cat /etc/X11/XF86Config ; "
                + "elif [ -f /etc/X11/xorg.conf ] ; "
                + "then cat /etc/X11/xorg.conf ; "
                + "fi" 
            };
            String strAllPDevices = CommandShell.execute(cmd);
            // The X config must be non-empty except on SUSE and RHEL, whose branches parse the
            // console's hardware info instead.
            if (null == mOsType ||
                ((null == strAllPDevices || strAllPDevices.isEmpty())
                    && mOsType != OSTypeEnum.SUSE && mOsType != OSTypeEnum.RHEL))
            {
                return result;           
            }
            
            // The console comes from the OS type; when it is null there is no hardware info
            // source, so no rows are returned.
            IPointingDeviceConsole console = mOsType.getPointingDeviceConsole(); 
            if (console == null)
            {
                return result;
            }
            
            switch (mOsType)
            {
                case SUSE:
                    result = executeOnSuse(console.getHwInfo());
                    break;
                case RHEL:
                    result = executeOnRHEL(console.getHwInfo());
                    break;
                default:
                    result = execute(strAllPDevices);
                    break;
            }
        }
        catch (Exception e)
        {
            logger.error(FAILED_TO_GET_POINTING_DEVICE_INFORMATION, e);
        }
        return result;
    }
    
    
    /**
     * @param aContent - the content to parse
     * @return The string[][] of parsed content
     */
    public String[][] executeOnSuse(String aContent)
    {
        // Parse pointing device info from the hardware info output
        if (aContent == null)
        {
            // Null input yields an empty result through the same returnResult path as a parse that
            // finds nothing.
            return returnResult(new ArrayList<String[]>());
        }
        
        String[] values = null;        
                
        List<String[]> result = new ArrayList<String[]>();
        try
        {
            StringTokenizer st = new StringTokenizer(aContent, "\n");                        
            Map<String, String> fields = null;            
            String line = "";
            Pattern p = null;
            String index1 = "PS/2 Mouse";
            String index2 = "USB Mouse";            
            String keyword = null;
            while (st.hasMoreTokens())
            {
                line = st.nextToken();
                // This is a while, not an if, because the inner field loop stops on a line that
                // names the next mouse. The re-check then starts that device's block without
                // reading past its header.
                while (line.indexOf(index1) != -1 || line.indexOf(index2) != -1)
                {
                    // Records which of the two headers matched; it becomes the third column of the
                    // row.
                    keyword = (line.indexOf(index1) != -1) ? index1
                        : ((line.indexOf(index2) != -1) ? index2 : null);
                    fields = new HashMap<String, String>();
                    // The two lines after the header are read without being parsed, and the second
                    // becomes the starting line for the field loop. Running out of lines here
                    // throws, and the catch logs it.
                    line = st.nextToken().trim();
                    line = st.nextToken().trim();
                    // The condition tests the previously read line. So the line that ends the
                    // block (blank after trimming, or a new header) is still split and may add a
                    // field.
                    while (st.hasMoreTokens() && line != null && !line.equals("")
                        && line.indexOf(index1) == -1 && line.indexOf(index2) == -1)
                    {
                        line = st.nextToken().trim();
                        p = Pattern.compile(":");
                        String[] items = p.split(line);
                        // Only lines with exactly one colon become fields, so a value that itself
                        // contains a colon is dropped.
                        if (items.length == 2)
                        {
                            fields.put(items[0].trim(), items[1].trim());
                        }
                    }
                    // A section without a Model field makes this throw, which ends the parse with
                    // the rows already built.
                    String Model = fields.get("Model").replace("\"", "");
                    String Device = Model + "(" + fields.get("Device File") + ")";
                    String Vendor = fields.get("Vendor");
                    // Keeps the text between the first and last double quote: a Vendor value of
                    // usb "Maker Inc" yields Maker Inc, and a value without quotes gives an empty
                    // vendor.
                    Vendor = (-1 == Vendor.indexOf("\"")) ? "" : Vendor.substring(Vendor
                        .indexOf("\"") + 1, Vendor.lastIndexOf("\""));

                    values = new String[] {Model, Device, keyword, Vendor, "", ""};

                    combineResult(result, values);
                }
            }
            logger.debug("{} pointing device found.", result.size());
        }
        catch (Exception e)
        {
            logger.error(FAILED_TO_GET_POINTING_DEVICE_INFORMATION, e);
        }
        return returnResult(result);
    }

    
    /**
     * 
     * @param aContent - the content to parse
     * @return the parsed content
     */
    public String[][] executeOnRHEL(String aContent)
    {
        String[] values = null;        
                
        List<String[]> result = new ArrayList<String[]>();
        String Model = null;
        String Device = null;
        String line = null;
        // Content with no colon, or with neither " as " nor " on ", returns an empty result
        // without being parsed.
        if (null != aContent && aContent.contains(":") && (aContent.contains(" as ") || aContent.contains(" on ")))
        {
            try
            {
                StringTokenizer st = new StringTokenizer(aContent, "\n");                
                while (st.hasMoreTokens())
                {
                    line = st.nextToken();
                    // The " as " form is checked first, so a line holding both markers uses it.
                    // For "input: Foo Mouse as /devices/m1", Model is the text between the first
                    // colon and the last " as ", "Foo Mouse", and Device is "Foo
                    // Mouse(/devices/m1)".
                    if (line.contains(" as "))
                    {
                        Model = line.substring(line.indexOf(":") + 1, line.lastIndexOf(" as ")).trim();
                        Device = Model + "(" + line.substring(line.indexOf(" as ") + 4).trim() + ")";
                    }
                    else if (line.contains(" on "))
                    {
                        // Drops the text before the first "input" so that the colon search starts
                        // there; a line with " on " but no "input" makes substring throw, and the
                        // catch ends the parse. For "[0.5] input: Bar Mouse on usb-1" this yields
                        // Model "Bar Mouse" and Device "Bar Mouse(usb-1)".
                        line = line.substring(line.indexOf("input"));
                        Model = line.substring(line.indexOf(":") + 1, line.lastIndexOf(" on ")).trim();
                        Device = Model + "(" + line.substring(line.indexOf(" on ") + 4).trim() + ")";
                    }
                    else
                    {
                        // A line with neither marker names no device and adds no row.
                        continue;
                    }
                    
                    // Only model and device are known on this path, so the kind and vendor columns
                    // stay empty.
                    values = new String[] {Model, Device, "", "", "", ""};

                    combineResult(result, values);
                }
                logger.debug("{} pointing device found.", result.size());
            }
            catch (Exception e)
            {
                logger.error(FAILED_TO_GET_POINTING_DEVICE_INFORMATION, e);
            }
            return returnResult(result);    
        }
        return returnResult(result);
    }

    

    
    @Override
    public String[][] execute(String aContent)
    {
        String[] values = null;        
                
        List<String[]> result = new ArrayList<String[]>();
        try
        {
            StringTokenizer st = new StringTokenizer(aContent, "\n");        
            
            String line = "";
            String pid = "";
            // Stops at the first line that contains both "Mouse" and an Identifier token, so at
            // most one device is reported.
            while (st.hasMoreTokens())
            {
                line = st.nextToken();
                if (line.contains("Mouse"))
                {
                    // Group 2 is the run of non-space characters after Identifier. Identifier
                    // "Mouse0" gives Mouse0 once the quotes are removed, while a quoted name
                    // containing a space keeps only its first word.
                    Pattern p = Pattern.compile("Identifier([\\s]*)([\\S]*)");
                    Matcher m = p.matcher(line);
                    if (m.find())
                    {
                        pid = m.group(2).replace("\"", "");
                        break;
                    }
                }
            }

            values = new String[] {pid, "", "", "", "", ""};

            // An empty pid means no line matched, so no row is added.
            if (!pid.isEmpty())
            {
                combineResult(result, values);
            }
            logger.debug("{} pointing device found.", result.size());
        }
        catch (Exception e)
        {
            logger.error(FAILED_TO_GET_POINTING_DEVICE_INFORMATION, e);
        }
        return returnResult(result);
    }


    @Override
    public String getCommand()
    {
        // Returns the same script text that getRecords runs through /bin/sh -c.
        return "if [ -f /etc/X11/XF86Config ] ; "
            + "then cat /etc/X11/XF86Config ; "
            + "elif [ -f /etc/X11/xorg.conf ] ; "
            + "then cat /etc/X11/xorg.conf ; "
            + "fi";
    }


    @Override
    public String getDescription()
    {
        return "PointingDevice parser on Linux(RehHat and Suse) platform";
    }
}
