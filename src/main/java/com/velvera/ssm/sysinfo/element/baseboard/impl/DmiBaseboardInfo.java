/*
 * Collects baseboard fields from dmidecode output. The constructor runs dmidecode once and keeps
 * the text only when it is non-empty and lacks "command not found". getRecords passes that text to
 * execute, which reads the first DMI type 2 record and adds one row through combineResult. With no
 * text, no type 2 record or a parse exception, the result is built from an empty list.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.baseboard.BaseboardEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser to get the baseboard information from dmidecode command.
 */
public class DmiBaseboardInfo extends AbstractBaseboardInfo implements ICommandParser {

    private static Logger logger = LoggerFactory.getLogger(DmiBaseboardInfo.class);

    /**
     * Raw data block by dmidecode command.
     */
    private String mDmiContent = null;

    /**
     * A missing or failing dmidecode leaves mDmiContent null, and execute then returns an empty
     * result.
     */
    public DmiBaseboardInfo(){
        String content = CommandShell.execute("dmidecode");

        if(!content.equals("") && -1 == content.indexOf("command not found")){
            mDmiContent = content;
        }
    }

    public String[][] getRecords() {
        return execute(mDmiContent);
    }

    /**
     * Only the first type 2 record is read, even when dmidecode reports several. The last two
     * entries are the fixed strings "" and "[]", because dmidecode supplies no value for those
     * positions.
     */
    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new ArrayList<>();

        if(null == aContent){
            return returnResult(result);
        }

        try {
            DMITypeInfo dmiInfo = new DMITypeInfo(aContent);
            // get the record number of type 2 info
            String[] dmiType2 = dmiInfo.getDMITypeInfoString(2);

            if (null == dmiType2 || 0 == dmiType2.length) {
                return returnResult(result);
            }

            String[] values = {
                    dmiInfo.getValue(dmiType2[0], BaseboardEnum.PRODUCT_NAME),
                    dmiInfo.getValue(dmiType2[0], BaseboardEnum.PRODUCT_NAME),
                    dmiInfo.getValue(dmiType2[0], BaseboardEnum.MANUFACTURER),
                    dmiInfo.getValue(dmiType2[0], BaseboardEnum.SERIAL_NO),
                    dmiInfo.getValue(dmiType2[0], BaseboardEnum.ASSET_TAG),
                    dmiInfo.getValue(dmiType2[0], BaseboardEnum.VERSION),
                    "",
                    "[]"
            };

            combineResult(result, values);
        }catch (Exception e){
            logger.error("Fails to get baseboard via dmidecode.", e);
        }
        // return the final result.
        return returnResult(result);
    }

    @Override
    public String getCommand() {
        return "dmidecode";
    }

    @Override
    public String getDescription() {
        return "Baseboard(dmidecode) parser on Linux(RehHat and Suse) platform";
    }
}
