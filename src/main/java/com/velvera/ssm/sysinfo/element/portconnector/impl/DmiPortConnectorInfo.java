package com.velvera.ssm.sysinfo.element.portconnector.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.portconnector.PortConnectorEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Using dmidecode command to get Port connector information.
 * <p>
 * Description:
 * <blockquote>
 * (Type 8) Port Connector Information
 * <pre>
 *      Internal Reference Designator: DB9
 *      Internal Connector Type: None
 *      External Reference Designator: Embedded Click Pad
 *      External Connector Type: None
 *      Port Type: Touch Pad
 *      [...]
 * </pre>
 * </blockquote>
 * <p>
 *
 */

public class DmiPortConnectorInfo extends AbstractPortConnectorInfo
                                      implements ICommandParser 
{
    private static final Logger LOGGER = LoggerFactory.getLogger(
                                               DmiPortConnectorInfo.class);
    
    private static final String FAILED_TO_GET_PORT_CONNECTOR_INFORMATION = 
                                    "Failed to get port connector information.";
    
    /**
     * Stays null when dmidecode printed nothing or reported "command not found"; execute then
     * returns an empty record set.
     */
    private String mDmiContent = null;
    
    /**
     * Gets dmidecode information via dmidecode. If the output is empty
     * or contains "command not found", the content stays null.
     */
    public DmiPortConnectorInfo() {
        // dmidecode runs only here, once; each getRecords call reparses this cached output.
        String content = CommandShell.execute("dmidecode");
        if (!content.isEmpty() && !content.contains("command not found"))
            mDmiContent = content;
    }

    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new LinkedList<String[]>();
        String[] values;
        // A null input yields an empty record set rather than null.
        if (null == aContent) {
            return returnResult(result);
        }
        try {
            DMITypeInfo dmiInfo = new DMITypeInfo(aContent);
            // SMBIOS type 8 is Port Connector Information; each array element is one connector
            // entry.
            String[] dmiItem8 = dmiInfo.getDMITypeInfoString(8);
            if (null == dmiItem8 || 0 == dmiItem8.length)  
                return returnResult(result);
            
            for (int i = 0; i < dmiItem8.length; i++) {
                // Column order is fixed: internal designator, internal type, external designator,
                // external type, port type.
                values = new String[]{
                    dmiInfo.getValue(dmiItem8[i], PortConnectorEnum.IR_DESIGNATOR),
                    dmiInfo.getValue(dmiItem8[i], PortConnectorEnum.IC_TYPE),
                    dmiInfo.getValue(dmiItem8[i], PortConnectorEnum.ER_DESIGNATOR),
                    dmiInfo.getValue(dmiItem8[i], PortConnectorEnum.EC_TYPE),
                    dmiInfo.getValue(dmiItem8[i], PortConnectorEnum.PORT_TYPE)
                };
                combineResult(result, values);                
            }            
        }     
        catch (Exception e) {
            LOGGER.error(FAILED_TO_GET_PORT_CONNECTOR_INFORMATION, e);
        }
        // After an exception, rows combined before it are still returned.
        return returnResult(result);
    }

    @Override
    public String getCommand() {
        return "dmidecode";
    }

    @Override
    public String getDescription() {
        return "PortConnector(dmidecode) parser on Linux(RehHat and Suse) platform";
    }

    public String[][] getRecords() {
        return execute(mDmiContent);
    }

}
