/*
 * Windows entry point holding only the SMBIOS major and minor version. Its constructor runs one
 * WMI query and keeps the two values. Every other field getter throws UnhandledException, so on
 * Windows only the version getters and dumpDetail give data.
 */
package com.velvera.ssm.sysinfo.smbios.platform;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.util.List;

/**
 * 
 * <pre>
 * The windows platform SMBiosEntryPoint
 * 
 * use IWindowsElement to get the complete version of a SMBios
 * 
 * </pre>
 */
public class WinSMBiosEntryPoint extends SMBiosEntryPoint {

	/**
	 * Stays null when the query returned no list; both version getters then return null.
	 */
	Pair<String, String> smbiosVer = null;

	public WinSMBiosEntryPoint() {
		IWindowsElement elementImpl = OSPlatform.getWindowsElement();
        StringBuffer sb = new StringBuffer();
        sb.append("select ")
        .append("SmbiosMajorVersion,SmbiosMinorVersion")
        .append(" from ")
        .append("MSSMBios_RawSMBiosTables");
		// get(0) and get(1) follow the select column order, major then minor, so the returned list
		// must hold at least two values.
		List<String> version = elementImpl.getValues(sb.toString(), "root\\wmi");
		if(null!=version){
		    smbiosVer = new Pair<String, String>(version.get(0), version.get(1));
		}
	}

	/**
	 * Throws on every call, like the other header-field getters that follow.
	 */
	public byte getChecksum() {
		throw new UnhandledException("This method hasn't supported yet.");
	}

	public byte getEntryPointLength() {
		throw new UnhandledException("This method hasn't supported yet.");
	}

	public String getSMBiosMajorVersion() {
	    if(smbiosVer!=null){
	        return smbiosVer.getFirst();
	    }
        return null;
	}

	public String getSMBiosMinorVersion() {
        if(smbiosVer!=null){
            return smbiosVer.getSecond();
        }
        return null;
	}

	public short getMaxStructureSize() {
		throw new UnhandledException("This method hasn't supported yet.");
	}

	public byte getEntryPointRevision() {
		throw new UnhandledException("This method hasn't supported yet.");
	}

	public byte getIntermediateChecksum() {
		throw new UnhandledException("This method hasn't supported yet.");
	}

	public String getStructureTableAddressString() {
		throw new UnhandledException("This method hasn't supported yet.");
	}

	@Override
	public long getStructureTableAddress() {
		throw new UnhandledException("This method hasn't supported yet.");
	}

	@Override
	public int getStructureTableLength() {
		throw new UnhandledException("This method hasn't supported yet.");
	}

	public short getNumberOfSMBiosStructures() {
		throw new UnhandledException("This method hasn't supported yet.");
	}

	public byte getSMBiosBCDRevision() {
		throw new UnhandledException("This method hasn't supported yet.");
	}

	/**
	 * Prints only the two versions, each as "label=value" on its own line with labels from
	 * SMBiosResource, then a blank line. A missing version prints as "null".
	 */
	public String dumpDetail() {
		StringBuilder sb = new StringBuilder();
		sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.SMBIOS_Major_Version")).append("=").append(getSMBiosMajorVersion()).append("\n");
		sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.SMBIOS_Minor_Version")).append("=").append(getSMBiosMinorVersion()).append("\n");
		sb.append("\n");
		return sb.toString();
	}
}
