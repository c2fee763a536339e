/*
 * Classifies BMC GUIDs into vendor families and hardware generations and formats a few BMC values,
 * all through one shared instance. Most checks delegate to IPMIMessagingCommand predicates. The
 * firmware name comes from the BMCGUIDEnum table first and falls back to the IPMI library's GUID
 * type name. beforeX11 and beforeX12 both start from beforeAST2500 and add their own cases, but
 * they treat H12 GUIDs differently.
 */
package com.velvera.ssm.bmc.utilities;

import com.google.common.base.Preconditions;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMIOEMCommand;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Optional;

public class BMCInfoUtility {
	/**
	 * Created eagerly when the class loads; the class has no other fields, so each result depends
	 * only on the arguments passed.
	 */
	private final static BMCInfoUtility instance = new BMCInfoUtility();
	
	public static BMCInfoUtility get() {
		return instance;
	}
	
	/**
	 * A null board ID, or one that is not exactly two bytes, throws IllegalArgumentException
	 * through Preconditions; a null model from getBoardModel becomes Optional.empty().
	 */
	public Optional<String> convertModel(byte[] boardId) {
		Preconditions.checkArgument(boardId != null, "BoardId can't be null");
		Preconditions.checkArgument(boardId.length == 2, "Invalid BoardId size"); 
		
		return Optional.ofNullable(IPMIOEMCommand.getBoardModel(boardId));
	}
	
	public boolean isX9(byte[] guid) {
		return IPMIMessagingCommand.isATENGUID(guid) || IPMIMessagingCommand.isAMIX9GUID(guid);
	}
	
	/**
	 * Lowercases with Locale.ENGLISH so the match does not depend on the default locale. No name
	 * in BMCGUIDEnum contains "cmm", so a GUID found in that table gives false; only the library
	 * fallback name can give true.
	 */
	public boolean isCMM(byte[] guid) {
		String fwName = getFirmwareName(guid).toLowerCase(Locale.ENGLISH);
		return fwName.contains("cmm");
	}
	
	/**
	 * Matches exactly four table prefixes through checkGUID: 2501MS, 3501MS, 0601MS and 1701MS.
	 */
	public boolean isNvidia(byte[] guid) {
		return (checkGUID(guid, BMCGUIDEnum.GUID_2501MS.getGuidPrefixStr()) || 
				checkGUID(guid, BMCGUIDEnum.GUID_3501MS.getGuidPrefixStr()) ||
				checkGUID(guid, BMCGUIDEnum.GUID_0601MS.getGuidPrefixStr()) ||
				checkGUID(guid, BMCGUIDEnum.GUID_1701MS.getGuidPrefixStr()));
	}
	
	/**
	 * Reads only the IPMI library's GUID type, not BMCGUIDEnum, so a table name such as "AMI
	 * OpenBMC" plays no part here.
	 */
	public boolean isAMI(byte[] guid) {
		String getIPMItype = IPMIMessagingCommand.getIPMIGUIDType(guid).toString().toLowerCase(Locale.ENGLISH);
		return getIPMItype.contains("ami");
	}
	
	/**
	 * Stops at the first library predicate that accepts the GUID and returns false only when all
	 * of them reject it.
	 */
	public boolean beforeAST2500(byte[] guid) {
		return (IPMIMessagingCommand.isAMIAspeedGUID(guid)) ||
				(IPMIMessagingCommand.isAMIGUID(guid)) ||
				(IPMIMessagingCommand.isAMISIMBLGUID(guid)) ||
				(IPMIMessagingCommand.isAMIX9GUID(guid)) ||
				(IPMIMessagingCommand.isCMMGUID(guid)) ||
				(IPMIMessagingCommand.isOSAGUID(guid)) ||
				(IPMIMessagingCommand.isPepperconGUID(guid)) ||
				(IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)) ||
				(IPMIMessagingCommand.isRenesasAddOnATENGUID(guid)) ||
				(IPMIMessagingCommand.isRenesasATENGUID(guid)) ||
				(IPMIMessagingCommand.isSIMBL(guid)) ||
				(IPMIMessagingCommand.isATENGUID(guid)) ||
				(IPMIMessagingCommand.isATENAspeedGUID(guid)) ||
				(IPMIMessagingCommand.isMicroBladeCMMGUID(guid)) ||
				(IPMIMessagingCommand.isMicroBladeNodeGUID(guid)) ||
				(IPMIMessagingCommand.isCB3GUID(guid)) ||
				(IPMIMessagingCommand.isATENSuperBladeGUID(guid)) ||
				(IPMIMessagingCommand.isSAS3_946E90GUID(guid)) ||
				(IPMIMessagingCommand.isAST2400GUID(guid)) ||
				(IPMIMessagingCommand.isP8DTUGUID(guid)) ||
				(IPMIMessagingCommand.is8USuperBladeGUID(guid)) ||
				(IPMIMessagingCommand.isPOWER9GUID(guid));
	}
	
	/**
	 * Order decides the result. Anything beforeAST2500 accepts is true. Otherwise an H12 GUID is
	 * false even if isBeforeX12 would accept it, and only after that is isBeforeX12 consulted.
	 */
	public boolean beforeX11(byte[] guid) {
		if(beforeAST2500(guid)) {
			return true;
		} else if(IPMIMessagingCommand.isH12GUID(guid)) {
			return false;
		} else if(IPMIMessagingCommand.isBeforeX12(guid)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Unlike beforeX11, H12 GUIDs count as true here, along with the listed AST2600, X12, B12 and
	 * M12 predicates. Everything beforeX11 accepts is also true here.
	 */
	public boolean beforeX12(byte[] guid) {
		if(beforeAST2500(guid)) {
			return true;
		} else if(IPMIMessagingCommand.isBeforeX12(guid)) {
			return true;
		}
		
		return (
				(IPMIMessagingCommand.isAST2600GUID(guid)) ||
				(IPMIMessagingCommand.isAST2600HW1GUID(guid)) ||
				(IPMIMessagingCommand.isAST2600HW1ROT20GUID(guid)) ||
				(IPMIMessagingCommand.isX12GUID(guid)) ||
				(IPMIMessagingCommand.isX12RoTGUID(guid)) ||
				(IPMIMessagingCommand.isX12RoTHW1GUID(guid)) ||
				(IPMIMessagingCommand.isX12AST2600NonRoT(guid)) ||
				(IPMIMessagingCommand.isX12AST2600NonRoTHW1(guid)) ||
				(IPMIMessagingCommand.isX12DSCGUID(guid)) ||
				(IPMIMessagingCommand.isX12DGQGUID(guid)) ||
				(IPMIMessagingCommand.isX12DGOGUID(guid)) ||
				(IPMIMessagingCommand.isH12GUID(guid)) ||
				(IPMIMessagingCommand.isH12RoTGUID(guid)) ||
				(IPMIMessagingCommand.isH12SSFFGUID(guid)) ||
				(IPMIMessagingCommand.isH12SSFRGUID(guid)) ||
				(IPMIMessagingCommand.isH12SSGGUID(guid)) ||
				(IPMIMessagingCommand.isH12DSGGUID(guid)) ||
				(IPMIMessagingCommand.isB12RoTHW1GUID(guid)) ||
				(IPMIMessagingCommand.isB12AST2600GUID(guid)) ||
				(IPMIMessagingCommand.isB12AST2600MAC1GUID(guid)) ||
				(IPMIMessagingCommand.isM12GUID(guid))
		);
	}
	
    /**
     * Returns false for a null argument or a string whose trimmed length is below six. Otherwise
     * it compares the UTF-8 bytes of the untrimmed string with the start of bmcGuid. Example:
     * "2501MS" is six bytes compared with bmcGuid[0..5], while "  2501MS" passes the length test
     * and its leading spaces are compared too.
     */
    public boolean checkGUID(byte[] bmcGuid, String guidStr) {
		if (bmcGuid == null || guidStr == null || guidStr.trim().length() < 6) {
			return false;
	    }

	    byte[] guid = guidStr.getBytes(StandardCharsets.UTF_8);
	    // A shorter GUID cannot contain the prefix, and this check keeps the loop from indexing
	    // past its end.
	    if(bmcGuid.length < guid.length){
				return false;
		}
	    
		for (int index = 0; index < guid.length; index++) {
			if(bmcGuid[index] != guid[index]) {
				return false;
		    }
		}
	    
		return true;
	}
    
	/**
	 * orElseGet calls the library only when no table prefix matches; a null GUID throws inside the
	 * table lookup.
	 */
	public String getFirmwareName(byte[] guid) {
		Optional<String> firmwareNameOpt = BMCGUIDEnum.getFirmwareName(guid);
		return firmwareNameOpt.orElseGet(() -> getFirmwareNameFromIPMILib(guid));
	}
	
	private static String getFirmwareNameFromIPMILib(byte[] guid) {
		return IPMIMessagingCommand.getIPMIGUIDType(guid).toString();
	}
	
	/**
	 * Builds a new IPMINM20Command with a null constructor argument on each call, only to reach
	 * selfTestResultToString.
	 */
	public String convertNMSelfTestResult(byte[] result) {
		IPMINM20Command nm = new IPMINM20Command(null);
		return nm.selfTestResultToString(result);
	}
}
