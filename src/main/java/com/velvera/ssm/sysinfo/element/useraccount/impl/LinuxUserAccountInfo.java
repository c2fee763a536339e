/*
 * Lists local user accounts as six-column records built from the login name and comment field of
 * /etc/passwd, with a disabled flag taken from the password field of /etc/shadow. getRecords
 * stores the shadow text in the content provider through setUserContent before calling execute,
 * which reads it back, so execute needs that step to have run for flags to appear. parseUserShadow
 * turns the shadow text into a name-to-flag map that execute consults for each passwd line. Errors
 * are logged and yield an empty or partial result instead of being thrown.
 */
package com.velvera.ssm.sysinfo.element.useraccount.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxUserAccountInfo extends AbstractUserAccountInfo implements ICommandParser 
{
    private static final String USER_SHADOW = "UserShadow";
    private static final String FAILED_TO_GET_USER_ACCOUNT_INFORMATION = "Failed to get user account information.";
    private static Logger logger = LoggerFactory.getLogger(LinuxUserAccountInfo.class);
    
    // public interface implementation
    // ================================================================
    //
    // Description : 
    //    Get user account information on Linux(RehHat and Suse) platform, then filled into tuples array for display
    //
    // Params     :
    //
    // Return     :
    //            String[][]  Tuples array of user account information
    //
    // ===============================================================       
    public String[][] getRecords()
    {
        String result[][] = new String[0][];
        try 
        {    
            // Keeps only fields 1 and 5, so each line looks like "name:comment"; getCommand
            // returns the same pipeline text.
            String cmd[] = new String[] { "/bin/sh", "-c", "cat /etc/passwd | cut -d ':' -f 1,5" };
            setUserContent();
            String strUser = CommandShell.execute(cmd);
            // Null or empty output skips parsing and leaves the zero-length array.
            if ( (null != strUser) && !strUser.equals("") )
            {
                result = execute(strUser);
            }
        } 
        catch (Exception e) 
        {     
            logger.error(FAILED_TO_GET_USER_ACCOUNT_INFORMATION, e);
        }

        return result;
    }
    
    public String[][] execute(String aContent) 
    {
        List<String[]> result = new LinkedList<String[]>(); 
        try 
        {         
            String line = null;
            String name = null;
            String disabled = null;
            Map<String, Boolean> disabledUsrMap = parseUserShadow((String)getContentProvider(USER_SHADOW));
            StringTokenizer st = new StringTokenizer(aContent, "\n");
            while (st.hasMoreTokens()) 
            {
                line = st.nextToken();
                if ( -1 == line.indexOf(":"))
                {
                    // stop at the first line without a field separator
                    break;
                }
                // String.split drops trailing empty strings, so "root:" gives one item and ":"
                // gives none; only the zero-item case is skipped.
                Pattern pattern = Pattern.compile(":");
                String[] items = pattern.split(line);
                if ( 1 > items.length )
                {
                    continue;
                }
                name = items[0].trim();
                // Yields "true" or "false" from the map, or an empty string when the name has no
                // usable shadow entry.
                disabled = (true == disabledUsrMap.containsKey(name))? disabledUsrMap.get(name).toString() : "";
        
                // Columns are name, blank, comment, blank, disabled flag, blank; the comment is
                // filled only when the line split into exactly two items.
                String values[] = { name, "", (1==items.length-1)? items[1].trim():"",
                                    "", disabled, ""};
                combineResult(result, values);
            }
            logger.debug("{} user account found.", result.size());
        } 
        catch (Exception e) 
        {
            logger.error(FAILED_TO_GET_USER_ACCOUNT_INFORMATION, e);
        }
        
        return returnResult(result);
    }
    
    
    // ICommandParser interface implementation
    // ================================================================
    //
    //  Description:
    //      return execution command string
    //
    //  Params:
    //      N/A
    //
    //  Returns:
    //      String      - command string
    //
    // ===============================================================
    public String getCommand()
    {
        // Matches the pipeline that getRecords runs.
        return "cat /etc/passwd | cut -d ':' -f 1,5";
    }
    
    
    // ================================================================
    //
    //  Description:
    //      Return description of Linux user account parser
    //
    //  Params:
    //      N/A
    //
    //  Returns:
    //      String      - description of Linux user account parser
    //
    // ===============================================================
    public String getDescription()
    {
        return "Account parser on Linux(RehHat and Suse) platform";
    }
    
    // private functions implementation
    // ================================================================
    //
    // Description : 
    //    Set user content to maintain provider for disabled field
    //
    // Params     :
    //
    // Return     :
    //           
    // ===============================================================     
    private void setUserContent()
    {
        if (null == getContentProvider(USER_SHADOW)) 
        {

            // Fields 1 and 2 give "name:passwordField" lines; the text is stored once and reused
            // while the key is present.
            String[] cmd = new String[] { "/bin/sh", "-c", "cat /etc/shadow | cut -d ':' -f 1,2" };
            addContentProvider(USER_SHADOW, CommandShell.execute(cmd));           
        }
    }
    
    
    // ================================================================
    //
    // Description : 
    //    Parse user shadow information, to check if user is disabled
    //
    // Params     :
    //
    // Return     :
    //           
    // =============================================================== 
    private Map<String,Boolean> parseUserShadow(String aContent)
    {
        Map<String,Boolean> disabledUserMap = new Hashtable<String,Boolean>();
        
        // Null or empty shadow text gives an empty map, so every account later gets an empty
        // disabled column.
        if ( (null == aContent) || aContent.equals("") )
        {
            return disabledUserMap;
        }
        String line = "";
        StringTokenizer st = new StringTokenizer(aContent, "\n");
        String pwdShadow = null;
        while (st.hasMoreTokens()) 
        {
            line = st.nextToken();
            Pattern pattern = Pattern.compile(":");
            String[] items = pattern.split(line);                
            // Lines that do not split into exactly two items are skipped; for example "nobody:"
            // splits to one item because the empty password field is dropped, which leaves that
            // user out of the map.
            if ( 2 != items.length )
            {
                continue;
            }
            pwdShadow = items[1].trim();
            // For example "bin:*" and "daemon:!!" map to true, while a line holding a hash such as
            // "user1:$6$..." maps to false.
            if ( pwdShadow.startsWith("*") || pwdShadow.startsWith("!") )
            {
                // * or ! => disabled
                disabledUserMap.put(items[0].trim(), true);
            }
            else
            {
                disabledUserMap.put(items[0].trim(), false);
            }
        }

        return disabledUserMap;
    }
    
    
    
    
}
