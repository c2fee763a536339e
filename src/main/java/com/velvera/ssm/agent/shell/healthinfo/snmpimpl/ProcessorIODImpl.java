/*
 * Builds a sorted SNMP message describing processor capability licences, with one table row per
 * licence entry. dumpSNMPMessage looks up the systemInfo service and walks every licence entry of
 * every returned processor, writing five columns for each. getFormatedFeatures turns the two
 * feature lists into single strings.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.mapper.processor.IODLicenseCAPInfo;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.dao.util.ServiceLocator;

import java.util.List;

public class ProcessorIODImpl implements ISNMPPlugin
{
    public static final String CPU_CAP_TABLE = SNMPPluginEnum.PROCESSOR_IOD_CAP.getOid();
    private static String cpuCAPID = "1";
    private static String cpuCAPNumber = "2";
    private static String cpuCAPSocketDesignation = "3";
    private static String cpuCAPCapableFeatures = "4";
    private static String cpuCAPEnabledFeatures = "5";

    @Override
    public String dumpSNMPMessage ()
    {
	StringBuilder sb = new StringBuilder();
	// Sets this plugin's class loader as the thread context loader before the service lookup
	// below; it is not reset afterwards.
	Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

	ISystemInfo systemInfoDao = (ISystemInfo) ServiceLocator.getService("systemInfo");

	List<ProcessorBean> processors = systemInfoDao.getProcessorsById(1);
	// The row counter runs across all processors and is not reset per processor, so two processors
	// with two entries each give rows 1 to 4.
	int i = 0;
	for (ProcessorBean processor : processors)
	{
	    List<IODLicenseCAPInfo> iodLicenseCapInfos = processor.getIodLicenseCAPInfo();

	    for (IODLicenseCAPInfo iodLicenseCapInfo : iodLicenseCapInfos)
	    {
		i++;
		String indexStr = String.valueOf(i);

		sb.append(StringUtil.joinOIDs(CPU_CAP_TABLE, "1", cpuCAPID, indexStr));
		sb.append(",").append("string").append(",");
		sb.append(iodLicenseCapInfo.getIntelCAPID()).append("\n");

		sb.append(StringUtil.joinOIDs(CPU_CAP_TABLE, "1", cpuCAPNumber, indexStr));
		sb.append(",").append("integer").append(",");
		// The CAP number is sent as one more than the entry's capIndex, e.g. capIndex 0 is sent as
		// 1.
		sb.append(iodLicenseCapInfo.getCapIndex()+1).append("\n");

		sb.append(StringUtil.joinOIDs(CPU_CAP_TABLE, "1", cpuCAPSocketDesignation, indexStr));
		sb.append(",").append("string").append(",");
		// The socket designation comes from the owning processor, so all rows of one processor
		// repeat it.
		sb.append(processor.getSocketDesignation()).append("\n");

        sb.append(StringUtil.joinOIDs(CPU_CAP_TABLE, "1", cpuCAPCapableFeatures, indexStr));
        sb.append(",").append("string").append(",");
        sb.append(getFormatedFeatures(iodLicenseCapInfo.getCapabilityFeatures())).append("\n");

        sb.append(StringUtil.joinOIDs(CPU_CAP_TABLE, "1", cpuCAPEnabledFeatures, indexStr));
        sb.append(",").append("string").append(",");
        sb.append(getFormatedFeatures(iodLicenseCapInfo.getEnabledFeatures())).append("\n");
	    }
	}

	return OidUtil.toSortedSNMPMessage(sb.toString());
    }


    /**
     * Joins the features with ';' and leaves no trailing separator, e.g. [A, B] becomes "A;B".
     * Every feature is followed by ';', so deleting the last ';' removes only that trailing one.
     * An empty list gives an empty string, and the list itself must not be null.
     */
    private static String getFormatedFeatures(List<String> features) {
        if (features.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        features.stream().forEach(feature -> sb.append(feature).append(';'));
        sb.deleteCharAt(sb.lastIndexOf(";"));
        return sb.toString();
    }


}
