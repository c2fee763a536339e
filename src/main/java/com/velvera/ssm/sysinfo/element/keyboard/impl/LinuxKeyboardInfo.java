/*
 * Builds keyboard rows of model, device and an empty third field on Linux. getRecords first
 * searches /proc/ioports for keyboard entries and stops with an empty result when there are none.
 * It then reads the OS type from the default system info factory. On SUSE it parses hwinfo output
 * with executeOnSuse, on RHEL it parses kernel log lines with executeOnRHEL, and otherwise it
 * parses the ioports text with execute. Each parser collects rows through the inherited
 * combineResult and returnResult, and logs exceptions.
 */
package com.velvera.ssm.sysinfo.element.keyboard.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxKeyboardInfo extends AbstractKeyboardInfo implements ICommandParser {
    private static final String FAILED_TO_GET_KEYBOARD_INFORMATION = "Failed to get keyboard information.";
    private static Logger logger = LoggerFactory.getLogger(LinuxKeyboardInfo.class);

    public LinuxKeyboardInfo() {
    }

    public String[][] getRecords() {
        String[][] result = new String[0][];
        try {
            String[] cmd = { "/bin/sh", "-c" , "cat /proc/ioports | grep keyboard" } ;
            String strKeyboard = CommandShell.execute(cmd);

            // With no ioports match, no keyboard is reported on any OS type, and the OS-specific
            // command never runs.
            if ((null == strKeyboard) || (strKeyboard.equals(""))) {
                return result;
            }

            OSTypeEnum osType = null;
            IElement element =
                    OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.os).getFirst();
            if (null != element) {
                OperatingSystem os = (OperatingSystem) element;
                osType = os.getType();
            }

            if (null == osType) {
                // When the OS type is unknown, the ioports output is parsed directly and returned
                // without the debug log below.
                return execute(strKeyboard);
            }

            switch (osType) {
                case SUSE:
                    // The command array is reused with only the "-c" argument replaced, so the new
                    // command still runs through /bin/sh.
                    cmd[2] = "hwinfo --keyboard" ;
                    result = executeOnSuse(CommandShell.execute(cmd));
                    break;
                case RHEL:
                    cmd[2] = "dmesg | grep keyboard" ;
                    result = executeOnRHEL(CommandShell.execute(cmd));
                    break;
                default:
                    result = execute(strKeyboard);
                    break;
            }

            logger.debug("{} keyboard found.", result.length);
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_KEYBOARD_INFORMATION, e);
        }

        return result;
    }

    public String[][] executeOnSuse(String aContent) {
        List<String[]> result = new LinkedList<String[]>();
        try {
            StringTokenizer st = new StringTokenizer(aContent, "\n");
            String[] values = null;
            Map<String, String> fields = null;
            String line = "";
            while (st.hasMoreTokens()) {
                line = st.nextToken();
                // A header line containing "10800 Keyboard" starts a block, and the two lines
                // after it are skipped without parsing. Using while instead of if means that when
                // a block ends on the next header, that header starts a new block at once.
                while (line.indexOf("10800 Keyboard") != -1) {
                    fields = new HashMap<String, String>();
                    line = st.nextToken().trim();
                    line = st.nextToken().trim();
                    // Collects "key: value" lines, split at the first colon, until a line that is
                    // blank after trimming, the next header, or the end of input. A line without a
                    // colon is ignored.
                    while (st.hasMoreTokens() && (null != line) && !(line.equals(""))
                            && (line.indexOf("10800 Keyboard") == -1)) {

                        line = st.nextToken().trim();
                        // ignore non-field line
                        String[] items = new String[2];
                        if (-1 != line.indexOf(":")) {
                            items[0] = line.substring(0, line.indexOf(":"));
                            items[1] = line.substring(line.indexOf(":") + 1);

                            fields.put(items[0].trim(), items[1].trim());
                        }
                    }

                    // Quotes are removed from Model. For example, Model "ABC Keyboard" with Device
                    // File /dev/input/event0 gives {ABC Keyboard, ABC Keyboard(/dev/input/event0),
                    // ""}.
                    String model = fVal(fields.get("Model")).replace("\"", "");
                    String device = model + "(" + fVal(fields.get("Device File")) + ")";
                    values = new String[] { model, device, "" };
                    combineResult(result, values);
                }
            }
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_KEYBOARD_INFORMATION, e);
        }
        return returnResult(result);
    }

    public String[][] executeOnRHEL(String aContent) {
        List<String[]> result = new LinkedList<String[]>();
        try {
            // The whole output is read as one record: the model is the text between the first
            // colon and the first " as ", and the device is everything after " as ". So several
            // matching lines still give one row, and its device text runs to the end of the
            // output.
            if ((null == aContent) || (-1 == aContent.indexOf(":"))
                    || (-1 == aContent.indexOf(" as "))) {
                return returnResult(result);
            }

            // For example, "input: AT Keyboard as /devices/x" gives the model "AT Keyboard" and
            // the device "AT Keyboard(/devices/x)". If " as " comes before the first colon,
            // substring throws, and the catch returns no rows.
            String model = aContent.substring(aContent.indexOf(":") + 1, aContent.indexOf(" as "))
                    .trim();

            String device = model + "(" + aContent.substring(aContent.indexOf(" as ") + 4).trim()
                    + ")";

            String[] values = { model, device, "" };
            combineResult(result, values);
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_KEYBOARD_INFORMATION, e);
        }
        return returnResult(result);
    }

    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new LinkedList<String[]>();
        try {
            StringTokenizer st = new StringTokenizer(aContent, "\n");

            String strTemp = null;
            Map<String, String> keyboards = new HashMap<String, String>();

            while (st.hasMoreTokens()) {
                strTemp = st.nextToken();
                // Each ioports line is split on colons and the text after the first colon becomes
                // the name. For example, "0060-0060 : keyboard" gives the row {keyboard, "", ""}.
                // A line with no colon throws here, which stops parsing but keeps the rows
                // gathered so far.
                Pattern p = Pattern.compile(":");
                String[] item = p.split(strTemp);
                // Every entry is stored under the single key "Name", so containsValue compares
                // only against the previous untrimmed name. As a result, only duplicates on
                // consecutive lines are skipped.
                if (!keyboards.containsValue(item[1])) {
                    keyboards.put("Name", item[1]);
                    String[] values = { item[1].trim(), "", "" };
                    combineResult(result, values);
                }
            }
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_KEYBOARD_INFORMATION, e);
        }

        return returnResult(result);
    }

    @Override
    public String getCommand() {
        // Returns the default ioports pipeline, not the OS-specific commands getRecords may run
        // instead.
        return "cat /proc/ioports | grep keyboard";
    }

    @Override
    public String getDescription() {
        return "Keyboard parser on Linux(RehHat and Suse) platform";
    }

}
