/*
 * Builds one video controller record from the VGA line of `lspci`, padded to sixteen columns with
 * a video mode string in the last one. getRecords runs the command and hands its text to execute,
 * which splits out the class name, device text and processor name. getVideoModeDescription fills
 * the last column: setVideoContents greps the X server log for depth and virtual size lines and
 * stores them in the content provider once, then the size and depth getters read them back and
 * pick out their values. Failures are logged and give an empty result.
 */
package com.velvera.ssm.sysinfo.element.videocontroller.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//
//    The implementation for getting VideoController information on Linux platform
//
public class LinuxVideoControllerInfo  extends AbstractVideoControllerInfo implements ICommandParser
{
    private static final String VIDEO_SIZE = "VideoSize";
    private static final String VIDEO_DEPTH = "VideoDepth";
    private static final String FAILED_TO_GET_VIDEO_CONTROLLER_INFORMATION = "Failed to get video controller information.";
    private static Logger logger = LoggerFactory.getLogger(LinuxVideoControllerInfo.class);

    
    // public interface implementation
    // ================================================================
    //
    //  Description:
    //      Get VideoController information on Linux platform
    //      then filled into tuples array for display
    //
    // Returns:
    //      String[][]  Tuples array of VideoController information
    //
    // ===============================================================   
    public String[][] getRecords()
    {
        // Remains zero-length when the pipeline prints nothing or throws.
        String result[][] = new String[0][];
        try
        {
            String cmd[] = new String[] { "/bin/sh", "-c", "lspci | grep VGA" };
            String strVideoCtrl = CommandShell.execute(cmd);
            if ( (null != strVideoCtrl) && !strVideoCtrl.equals("") )
            {
                result = execute(strVideoCtrl);  
            }
        }
        catch (Exception e)
        {
            logger.error(FAILED_TO_GET_VIDEO_CONTROLLER_INFORMATION, e);
        }
        return result;
    }

    
    // ICommandParser interface implementation
    // ================================================================
    //
    // Description:
    //          Execute the commands
    //
    // Params:
    //          aContent    - cmd response
    //
    // Returns: 
    //          Return the parse result of the video controller information
    //
    // ===============================================================  
    public  String[][] execute(String aContent)
    {
        List<String[]> result = new LinkedList<String[]>();   
        // Text without a colon cannot hold both the class and device parts, so it yields an empty
        // result before any substring call.
        if ( (null == aContent) || (aContent.trim().isEmpty()) || (-1 == aContent.indexOf(":")) )
        {            
            return returnResult(result);
        }    
        try
        {
            // Given "00:02.0 VGA compatible controller: Example Device 1234 (rev 06)", dropping
            // the bus address up to the first space leaves the class text, so name becomes "VGA
            // compatible controller", device "Example Device 1234 (rev 06)" and processor "Example
            // Device 1234" after cutting at the last parenthesis.
            aContent = aContent.substring(aContent.indexOf(" ")+1);
            String name = aContent.substring(0, aContent.indexOf(":")).trim();
            String device = aContent.substring(aContent.indexOf(name)+name.length()+1).trim();
            // Without any "(" the whole device text is used as the processor.
            String processor = device.substring(0, (-1 == device.lastIndexOf("("))?device.length():device.lastIndexOf("(")).trim();
            
            // Only the name, device, processor and final video mode columns carry data; exactly
            // one record is produced per call whatever the number of lines.
            String values[] = { name, device, "", processor, "", "",
                    "", "", "", "", "", "", "", "", "", getVideoModeDescription() };
            combineResult(result, values);
            
            logger.debug("{} video controller found.", result.size());
        }
        catch (Exception e)
        {
            logger.error(FAILED_TO_GET_VIDEO_CONTROLLER_INFORMATION, e);
        }
        
        return returnResult(result);
    }
    
    
    // ================================================================
    //
    //  Description:
    //      return execution command string
    //
    //  Params:
    //      N/A
    //
    //  Returns:
    //      String      command string
    //
    // ===============================================================
    public String getCommand()
    {
        return "lspci | grep VGA";
    }
        
    // ================================================================
    //
    //  Description:
    //      Return description of Linux Video Controller parser
    //
    //  Params:
    //      N/A
    //
    //  Returns:
    //      String     description of Linux Video Controller parser
    //
    // ===============================================================
    public String getDescription()
    {
        return "VideoController parser on Linux(RehHat and Suse) platform";
    }
    
    
    // private functions implementation
    // ================================================================
    //
    // Description : 
    //    Get the Video Mode Size
    //
    // Params     :
    //
    // Return     :
    //           
    // ===============================================================   
    private String getVideoModeSize()
    {
        String strResolution = "";
        try 
        {
          strResolution = (String)getContentProvider(VIDEO_SIZE);        
            
          // Splits on whitespace and, on the token sequence "Virtual size is", takes the next
          // token, so a log line ending "Virtual size is 1024x768 (pitch 1024)" yields "1024x768";
          // a later match overwrites an earlier one.
          StringTokenizer st = new StringTokenizer(strResolution);

          while (st.hasMoreTokens()) 
          {
                String strTemp = st.nextToken().trim();
                if (strTemp.compareTo("Virtual") == 0) 
                {
                    if (st.nextToken().compareTo("size") == 0 &&
                        st.nextToken().compareTo("is") == 0) 
                    {
                        strResolution = st.nextToken();
                    }                        
                }
          }
        } 
        catch (Exception e) 
        {
        }
        
        // Without a match this is still the raw stored text, and a tokenizer that runs out
        // mid-match throws into the empty catch, keeping the value reached so far.
        return strResolution;        
    }
    
    
    // ================================================================
    //
    // Description : 
    //   Get the Video Mode Depth
    //
    // Params     :
    //
    // Return     :
    //           
    // ===============================================================   
    private String getVideoModeDepth()
    {
        String strColorDepth = "";
        try 
        {
          strColorDepth = (String)getContentProvider(VIDEO_DEPTH);
          
         // Commas are delimiters too, so in "Depth 24, framebuffer bpp 32" the token after "Depth"
         // is "24" with no trailing comma; the last Depth token in the text wins.
         StringTokenizer st = new StringTokenizer(strColorDepth, " ,");

          while (st.hasMoreTokens()) 
          {
                String strTemp = st.nextToken().trim();
                if (strTemp.compareTo("Depth") == 0 &&
                    strTemp.compareTo("Depth moves") != 0) 
                {
                    strColorDepth = st.nextToken();
                }
          }
        } 
        catch (Exception e)
        {           
        }
        
        return strColorDepth;
    }
 
    
    // ================================================================
    //
    // Description : 
    //    Store the video size and depth content to maintain provider
    //
    // Params     :
    //
    // Return     :
    //           
    // ===============================================================   
    private void setVideoContents()
    {
        if (null == getContentProvider(VIDEO_DEPTH)) 
        {
            // The XFree86 log is searched first and the Xorg log only when the former is absent;
            // with neither file the shell prints nothing.
            String[] cmd = new String[] { "/bin/sh", "-c", 
                "if [ -f /var/log/XFree86.0.log ] ; then grep \": Depth\" /var/log/XFree86.0.log ; " + 
                "elif [ -f /var/log/Xorg.0.log ] ; then grep \": Depth\" /var/log/Xorg.0.log ; fi" };
            addContentProvider(VIDEO_DEPTH, CommandShell.execute(cmd));
        }
            
        // Each key is fetched only while absent, so repeated calls reuse the stored log text.
        if (null == getContentProvider(VIDEO_SIZE))
        {
            String[] cmd = new String[] { "/bin/sh", "-c", 
                "if [ -f /var/log/XFree86.0.log ] ; then grep \"Virtual size is\" /var/log/XFree86.0.log ; " + 
                "elif [ -f /var/log/Xorg.0.log ] ; then grep \"Virtual size is\" /var/log/Xorg.0.log ; fi" };
            addContentProvider(VIDEO_SIZE, CommandShell.execute(cmd));
        }
    }
    
    
    // ================================================================
    //
    // Description : 
    //    Get video mode description
    //
    // Params     :
    //
    // Return     :
    //           
    // ===============================================================   
    private String getVideoModeDescription()
    {
        String strResolution = "";
        String strColorDepth = "";
        String description = "";
        
        setVideoContents();
        strResolution = getVideoModeSize();
        strColorDepth = getVideoModeDepth();
        logger.debug("getVideoModeSize():\"" + strResolution + "\".");
        logger.debug("getVideoModeDepth():\"" + strColorDepth + "\".");
        try
        {
            // Converts bits per pixel to a colour count as a double string, for example 24 gives
            // "1.6777216E7" and 8 gives "256.0"; non-numeric or empty depth text throws
            // NumberFormatException and becomes "unknown".
            strColorDepth = "" + Math.pow(2, Integer.parseInt(strColorDepth));
        }
        catch( NumberFormatException ex )
        {
            logger.debug("Regard color depth as unknown.");
            strColorDepth = "unknown";
        }
        // After the step above the depth is never empty, so the description stays empty only when
        // no resolution was found; otherwise it reads like "1024x768x 1.6777216E7 colors".
        if ( !strResolution.equals("") &&
             !strColorDepth.equals("") )
        {
            description = strResolution + "x " + strColorDepth + " colors";
        }
        
        return description;
    }    
   
}
