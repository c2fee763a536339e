/*
 * Shared base for computer-system info sources, holding two fixed views of ComputerSystemEnum and
 * a UUID formatter for subclasses. One view lists the attributes used to map records during
 * iteration, the other lists display labels. iterator hands GenericIterator the computersystem
 * name, the attribute mapping and the records from getRecords passed through returnList, so the
 * order of mappingFieldEnum decides which attribute each record field is paired with. Subclasses
 * supply the records and can use the protected factory field to build them.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.computersystem.ComputerSystemEnum;
import com.velvera.ssm.sysinfo.element.computersystem.IComputerSystemInfo;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The class defines public methods to get/save computer system Info
 */
public abstract class AbstractComputerSystemInfo extends AbstractElementInfo 
                                                 implements IComputerSystemInfo {
  //Using factory class to generate Record
  protected IElementInfoFactory mElementFactory = null;
  
  
  /**
   * The order here matters to GenericIterator; unlike displayFields, this list leaves out
   * TOTAL_PHYSICAL_MEMORY and BOOTUP_STATE, places CPU_COUNT after ASSET, and uses neither
   * DESCRIPTION nor PRODUCT_NAME, giving 20 entries.
   */
  private static IAttribute[] mappingFieldEnum = new IAttribute[] {
      ComputerSystemEnum.NAME,      
      ComputerSystemEnum.SYSTEM_TYPE,            
      ComputerSystemEnum.CS_DESCRIPTION,     
      ComputerSystemEnum.MANUFACTURER,
      ComputerSystemEnum.MODEL,
      
      ComputerSystemEnum.USER_NAME,
      ComputerSystemEnum.DOMAIN,
      
      ComputerSystemEnum.CONTACT,
      ComputerSystemEnum.OWNER, 
      ComputerSystemEnum.UUID,
      ComputerSystemEnum.ASSET,   
      
      ComputerSystemEnum.CPU_COUNT,
      
      ComputerSystemEnum.VERSION,
      ComputerSystemEnum.SERIAL_NO,      
      ComputerSystemEnum.SKU_NO,
      ComputerSystemEnum.FAMILY,
      ComputerSystemEnum.PRODUCT_MODEL,
      ComputerSystemEnum.PRODUCT_SERIAL_NO,
      
      ComputerSystemEnum.SYS_SERIAL_NUMBER,
      ComputerSystemEnum.COMPONENT_INFO,
  };
  
  /**
   * Display labels in the enum's declaration order, including memory and bootup state that the
   * mapping list omits, for 22 entries.
   */
  private static String[] displayFields = {ComputerSystemEnum.NAME.getDisplayName(),
      ComputerSystemEnum.SYSTEM_TYPE.getDisplayName(),
      ComputerSystemEnum.CS_DESCRIPTION.getDisplayName(),
      ComputerSystemEnum.MANUFACTURER.getDisplayName(),
      ComputerSystemEnum.MODEL.getDisplayName(),
      ComputerSystemEnum.CPU_COUNT.getDisplayName(),
      ComputerSystemEnum.TOTAL_PHYSICAL_MEMORY.getDisplayName(),
      ComputerSystemEnum.BOOTUP_STATE.getDisplayName(),
      
      ComputerSystemEnum.USER_NAME.getDisplayName(),
      ComputerSystemEnum.DOMAIN.getDisplayName(),
      
      ComputerSystemEnum.CONTACT.getDisplayName(),
      ComputerSystemEnum.OWNER.getDisplayName(),
      ComputerSystemEnum.UUID.getDisplayName(),
      ComputerSystemEnum.ASSET.getDisplayName(),
      
      ComputerSystemEnum.VERSION.getDisplayName(),
      ComputerSystemEnum.SERIAL_NO.getDisplayName(),
      ComputerSystemEnum.SKU_NO.getDisplayName(),
      ComputerSystemEnum.FAMILY.getDisplayName(),
      ComputerSystemEnum.PRODUCT_MODEL.getDisplayName(),
      ComputerSystemEnum.PRODUCT_SERIAL_NO.getDisplayName(),
      
      ComputerSystemEnum.SYS_SERIAL_NUMBER.getDisplayName(),
      ComputerSystemEnum.COMPONENT_INFO.getDisplayName(),};
      
@Override
public String[] getDisplayFields() {
  // Returns a fresh array on each call, so callers can change it without altering the shared
  // static labels.
  return Arrays.asList(displayFields).toArray(new String[0]);
}

/**
 * Gives the same copy as getDisplayFields, without needing an instance.
 */
public static String[] getStaticDisplayFields() {
  return Arrays.asList(displayFields).toArray(new String[0]);
}
      
//Formats a 32-character UUID into 8-4-4-4-12 groups
  protected String formatUUID(String aUUID) {
    // A null UUID is passed straight through as null.
    if (null == aUUID) {
      return aUUID;
    }
    
    // Only a 32-character value is split, so "0123456789ABCDEF0123456789ABCDEF" becomes
    // "01234567-89AB-CDEF-0123-456789ABCDEF"; any other length, such as an already dashed
    // 36-character UUID, is returned unchanged.
    if (32 == aUUID.length()) {
      StringBuilder sb = new StringBuilder();
      sb.append(aUUID.substring(0, 8));
      sb.append("-");
      sb.append(aUUID.substring(8, 12));
      sb.append("-");
      sb.append(aUUID.substring(12, 16));
      sb.append("-");
      sb.append(aUUID.substring(16, 20));
      sb.append("-");
      sb.append(aUUID.substring(20, 32));
      return sb.toString();
    } else { //just return original format
      return aUUID;
    }
  }
  
  @Override
  public Iterator<IElement> iterator () {
    return new GenericIterator<IElement>(SysInfoNameEnum.computersystem, 
        AbstractComputerSystemInfo.mappingFieldEnum,
        returnList(getRecords()));
  }
}
