/*
 * Static helpers that read RAKP messages 2 and 4 from their text dumps, one "key = value" pair per
 * line. fetchMessageTagAndStatus scans the lines case-insensitively for messagetag and statuscode,
 * takes the integer after '=', and uses 0 for any key it does not find. isValidRAKPMessage accepts
 * a message only when its status is 0 and its tag is non-zero. getRAKPErrorMessage checks message
 * 2 before message 4 and maps the first non-zero status to its text through
 * RMCPPlus.RMCPPlusStatusCode.
 */
package com.velvera.ssm.ipmi.connection;

import com.velvera.ipmi.AutoRMCPPlusSessionController;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.RMCPPlus;
import com.velvera.ipmi.RMCPPlusSessionController;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.exception.UnhandledException;

import java.util.Locale;

public class RAKPMessageHandler {

    /**
     * Example: "messageTag = 5\nstatusCode = 0" is valid; a dump with no messagetag line gets tag
     * 0 and is rejected even when its status is 0.
     */
    public static boolean isValidRAKPMessage(String message) {

        Pair<Integer, Integer> result = fetchMessageTagAndStatus(message);

        if (result.getSecond() != 0)
            return false;

        if (result.getFirst() == 0)
            return false;

        // no error
        return true;
    }

    public static String getRAKPErrorMessage(ISessionController sessionController) {
        String rakpMessage2 = null;
        String rakpMessage4 = null;
        if (sessionController instanceof RMCPPlusSessionController) {
            RMCPPlusSessionController rmcpPlusSessionController = (RMCPPlusSessionController) sessionController;
            rakpMessage2 = rmcpPlusSessionController.rakpMessage2.toString();
            rakpMessage4 = rmcpPlusSessionController.rakpMessage4.toString();
        } else if (sessionController instanceof AutoRMCPPlusSessionController) {
            AutoRMCPPlusSessionController autoRmcpPlusSessionController = (AutoRMCPPlusSessionController) sessionController;
            rakpMessage2 = autoRmcpPlusSessionController.getRakpMessage2();
            rakpMessage4 = autoRmcpPlusSessionController.getRakpMessage4();
        }

        // Controllers of any other type leave both strings null, so they get an empty string, the
        // same as having no error.
        if (rakpMessage2 == null || rakpMessage4 == null)
            return "";
        
        int status; 
        // The status code is used directly as the index into RMCPPlusStatusCode; message 4 is
        // looked at only when message 2 reports status 0.
        if ((status =fetchMessageTagAndStatus(rakpMessage2).getSecond()) != 0) {
            return RMCPPlus.RMCPPlusStatusCode[status];
        }
        
        if ((status = fetchMessageTagAndStatus(rakpMessage4).getSecond()) != 0) {
            return RMCPPlus.RMCPPlusStatusCode[status];
        }
        
        return "";
    }

    private static Pair<Integer, Integer> fetchMessageTagAndStatus(String message) {
        Integer msgTag = null;
        Integer statusCode = null;

        String[] tokens = message.split("\n");
        for (String token : tokens) {
            String msg = token.toLowerCase(Locale.ENGLISH);
            // The checks run on the lower-cased line, so "MessageTag" and "messagetag" match
            // alike; messagetag is tested first, so a line containing both keys sets only the tag.
            if (msg.contains("messagetag")) {
                msgTag = fetchRightNum(msg);
            } else if (msg.contains("statuscode")) {
                statusCode = fetchRightNum(msg);
            }

            // Scanning stops once both values are found, so later repeats are ignored, while a key
            // seen twice before that point keeps its later value.
            if (msgTag != null && statusCode != null)
                break;
        }

        if (msgTag == null)
            msgTag = 0;

        if (statusCode == null)
            statusCode = 0;

        return new Pair<Integer, Integer>(msgTag, statusCode);
    }

    private static int fetchRightNum(String aStr) {
        // Example: "statuscode = 0" splits into two parts and yields 0; "statuscode=" or "a=b=c"
        // do not split into exactly two parts and raise UnhandledException, and a non-numeric
        // value throws NumberFormatException.
        String[] msgTokens = aStr.trim().split("=");
        if (msgTokens.length == 2) {
            return Integer.parseInt(msgTokens[1].trim());
        }
        throw new UnhandledException("Invalid RAKP format: " + aStr);
    }

}
