/*
 * Lists computer-system attributes, each with a display label and an odd numeric index; getName
 * derives a space-free key from the label and drops any parenthesised unit.
 */
package com.velvera.ssm.sysinfo.element.computersystem;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum ComputerSystemEnum implements IAttribute {
 NAME("Name", 1),
 SYSTEM_TYPE("System Type", 3),
 CS_DESCRIPTION("Computer System Description", 5),
 MANUFACTURER("Manufacturer", 7),

 MODEL("Model", 9),
 CPU_COUNT("Number Of Processors", 11),
 TOTAL_PHYSICAL_MEMORY("Total Physical Memory (Bytes)", 13),
 BOOTUP_STATE("Bootup State", 15),

 USER_NAME("User Name", 17),
 DOMAIN("Domain", 19),

 CONTACT("Primary Owner Contact", 21),
 OWNER("Primary Owner Name", 23),
 UUID("UUID", 25),
 ASSET("Computer Asset", 27),

 /**
  * These two constants reuse the index of CS_DESCRIPTION (5) and MODEL (9) instead of taking a new
  * one, so a lookup by index cannot tell either pair apart; the earlier constants are already
  * built when these arguments are evaluated.
  */
 DESCRIPTION("Description", CS_DESCRIPTION.getIndex()), // duplicate
 PRODUCT_NAME("Product Name", MODEL.getIndex()), // duplicate
 VERSION("Version", 29),
 SERIAL_NO("Serial Number", 31),
 SKU_NO("SKU Number", 33),
 FAMILY("Family", 35),
 PRODUCT_MODEL("Product Model", 37),
 PRODUCT_SERIAL_NO("Product Serial Number", 39),
 SYS_SERIAL_NUMBER("System Serial Number", 41),
 COMPONENT_INFO("Component Info", 43);

private final String mDisplayName;
private final int mIndex;

ComputerSystemEnum(final String aDisplayName, final int aIndex) {
  this.mDisplayName = aDisplayName;
  this.mIndex = aIndex;
}

@Override
public String getDisplayName() {
  return mDisplayName;
}

@Override
public int getIndex() {
  return mIndex;
}
//Separate to two parts,that is name and unit. For example: Total Physical Memory (Bytes)
  //filter displayName, may include ( ) part.For overcome this,spilt it.
@Override
public String getName() {
  // Example: "Total Physical Memory (Bytes)" keeps the text before "(", which is "Total Physical
  // Memory ", and removing the spaces yields "TotalPhysicalMemory"; "Computer System Description"
  // has no "(" and yields "ComputerSystemDescription".
  if ( -1 != getDisplayName().indexOf("(") ) {
    return filterUnitInName();
  }
  return getDisplayName().replace(" ", "").trim();
}

private String filterUnitInName() {
  return getDisplayName().substring(0, getDisplayName()
      .indexOf("(")).replace(" ", "").trim();
  }
}
