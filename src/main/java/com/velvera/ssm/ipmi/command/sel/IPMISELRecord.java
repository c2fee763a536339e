/*
 * Adds text to a library SEL record: the sensor type, the sensor name looked up by number, and an
 * event message built from the provider's product ID, sensor names and CPU count.
 */
package com.velvera.ssm.ipmi.command.sel;

import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.bmc.sel.CheckSelUtil;
import com.velvera.ssm.ipmi.SELRecordBean;

/**
 * A SEL record read over IPMI, with its sensor type text, sensor name and event message.
 */
public class IPMISELRecord extends SELRecordBean {
    private static final long serialVersionUID = 1L;

    public IPMISELRecord(SELRecord record, SELAddInfoProvider infoProvider) {
        super(record);
        setSensorStr(CheckSelUtil.getSensorType(record));
        infoProvider.getSensorName(record.getSensorNumber()).ifPresent(this::setSensorName);
        // The name is passed again as a supplier, so that lookup runs only when the message asks
        // for it. The provider's cached sensor list keeps it cheap.
        setMessage(CheckSelUtil.fetchSelEventType(record, infoProvider.getProductID(),
                () -> infoProvider.getSensorName(record.getSensorNumber()), infoProvider.isMultiCPU()));
    }
}
