/*
 * Decodes a BIOS SATA information buffer into DiskDrive objects. The constructor runs
 * parseContent, which skips a fixed header and walks disk sections. Within each section, up to
 * three tiers (ids 01, 02, 03) carry items, and parseTier stores each item's raw bytes in a
 * per-drive map keyed by tier id plus item id, as ItemEnum defines. convertToDiskDrive then turns
 * each map into the text fields of a DiskDrive. The resulting list is built once and read through
 * getDiskDrives and getDiskDrive.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.common.ByteUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @brief Object BiosSataInfo contain x86sysinfo sata informations.
 * 
 */
public class BiosSataInfo {
  private static Logger logger = LoggerFactory.getLogger(BiosSataInfo.class);

  /**
   * Bytes skipped at the start of the buffer before the first disk section.
   */
  private static final int HEADERLENGTH = 16;
  /**
   * Each disk section begins with this 2-byte mark, which is skipped unread; each tier then starts
   * with a 1-byte id and a 2-byte length, and each item starts with a 1-byte id.
   */
  private static final int DISKSECTION_MARK_LENGTH = 2;
  private static final int TIERID_LENGTH = 1;
  private static final int TIER_CONTENT_LENGTH = 2;
  private static final int ITEMID_LENGTH = 1;
  
  /**
   * Stays the empty list when the input is null or empty, or when parsing throws.
   */
  private List<DiskDrive>  mDiskDrive = new ArrayList<DiskDrive> ();
  
  public BiosSataInfo(final byte[] aFullSataInfo) {
    try{
        if(null!=aFullSataInfo && 0 != aFullSataInfo.length)
        {
          mDiskDrive = parse(aFullSataInfo).stream()
                                              .map(this::convertToDiskDrive)
                                              .collect(Collectors.toList());
        }
      }catch(Exception e){
        // Any exception during parsing or conversion is logged with only the input length, or NA
        // for null, and the drives list stays empty rather than partly filled.
        logger.warn("Fails to parse BiosSataInfo, exception = {}",aFullSataInfo != null ? aFullSataInfo.length : "NA");              
      }    
  }
  
  public List<DiskDrive> getDiskDrives () {    
    return this.mDiskDrive;
  }
  
  /**
   * Returns any drive whose serial number equals aSerialNumber, or null when none does; drives
   * without a serial item carry "", and a null argument matches nothing.
   */
  public DiskDrive getDiskDrive (String aSerialNumber) {
    
    return this.mDiskDrive.stream()
                             .filter(d -> d.getSerialNumber().equals(aSerialNumber))
                              .findAny()
                                .orElse(null);                            
    
  }
  
  private DiskDrive convertToDiskDrive(HashMap<String, byte[]> hmDiskDrive){
    DiskDrive diskDrive = new DiskDrive();
    // Each field falls back to "" when its item is absent; string items are decoded as UTF-8 from
    // the stored bytes, which end with the zero byte counted by findStringLength.
    String controller = hmDiskDrive.containsKey(ItemEnum.CONTROLLER_NAME.getId())?
                                        new String(hmDiskDrive.get(ItemEnum.CONTROLLER_NAME.getId()),
                                                    StandardCharsets.UTF_8):"";
    String configurationType = hmDiskDrive.containsKey(ItemEnum.CONFIGURATION_TYPE.getId())?
                                         new String(hmDiskDrive.get(ItemEnum.CONFIGURATION_TYPE.getId()),
                                                               StandardCharsets.UTF_8):"";

    String model = hmDiskDrive.containsKey(ItemEnum.MODEL.getId())?
                      new String(hmDiskDrive.get(ItemEnum.MODEL.getId()),
                              StandardCharsets.UTF_8):"";
    String serialNumber = hmDiskDrive.containsKey(ItemEnum.SERIAL_NUMBER.getId())?
                      new String(hmDiskDrive.get(ItemEnum.SERIAL_NUMBER.getId()),
                              StandardCharsets.UTF_8):"";
    String fwVersion = hmDiskDrive.containsKey(ItemEnum.FW_VERSION.getId())?
                      new String(hmDiskDrive.get(ItemEnum.FW_VERSION.getId()),
                              StandardCharsets.UTF_8):"";

    // The slot id feeds two fields: name, as "Slot." plus its number (slot 3 gives "Slot.3"), and
    // slotId.
    String name = hmDiskDrive.containsKey(ItemEnum.SLOT_ID.getId())?
                  "Slot."+ByteUtil.byteToInt(hmDiskDrive.get(ItemEnum.SLOT_ID.getId()), 0):"";
    String encId = hmDiskDrive.containsKey(ItemEnum.ENC_ID.getId())?
                        ""+ByteUtil.byteToInt(hmDiskDrive.get(ItemEnum.ENC_ID.getId()), 0):"";
    String slotId = hmDiskDrive.containsKey(ItemEnum.SLOT_ID.getId())?
                        ""+ByteUtil.byteToInt(hmDiskDrive.get(ItemEnum.SLOT_ID.getId()), 0):"";
    // Flag items become the text form of byteToBoolean's result, such as "true".
    String slotPopulated = hmDiskDrive.containsKey(ItemEnum.SLOT_POPULATED.getId())?
                    ""+ByteUtil.byteToBoolean(hmDiskDrive.get(ItemEnum.SLOT_POPULATED.getId())):"";
    String smartSupported = hmDiskDrive.containsKey(ItemEnum.SMART_SUPPORTED.getId())?
                            ""+ByteUtil.byteToBoolean(hmDiskDrive.get(ItemEnum.SMART_SUPPORTED.getId())):"";
    
    diskDrive.setController(controller);
    diskDrive.setConfigurationType(configurationType);
    diskDrive.setName(name);
    diskDrive.setSlotPopulated(slotPopulated);
    diskDrive.setModel(model);
    diskDrive.setSerialNumber(serialNumber);
    diskDrive.setFwVersion(fwVersion);
    diskDrive.setSmartSupported(smartSupported); 
    diskDrive.setSlotId(slotId);
    diskDrive.setEnclosureId(encId);
    return diskDrive;
  }
  private List<HashMap<String, byte[]>> parse(byte[] aFullSataInfo){
    return parseContent(aFullSataInfo);
  }
  
  private List<HashMap<String, byte[]>> parseContent(byte[] aFullSataInfo) {
    ArrayList<HashMap<String, byte[]>> diskDrives = new ArrayList<>();
    // Each tier id is read as one byte turned into hex text and compared with these strings; the
    // same text then prefixes item ids in parseTier.
    ArrayList<String> validTier = new ArrayList<String>(
        Arrays.asList("01","02","03"));
    
    // Example layout: the first section starts at 16, its mark takes bytes 16–17, the first tier
    // id is at 18, its length is at 19–20 and its content starts at 21; a length of 10 ends that
    // tier at 31, where the next tier id or section mark sits.
    int contentIndex = HEADERLENGTH;
    while(contentIndex<aFullSataInfo.length){
      HashMap<String, byte[]> hmDiskDrive = new HashMap<String, byte[]>();
      int tierContentStart = contentIndex + DISKSECTION_MARK_LENGTH;
      int tierContentEnd = tierContentStart;
      StringBuffer parsedTier = new StringBuffer();
      
      // Allows at most three tiers per section; the bound check guards only the read of the next
      // tier id.
      for(int i=0; i<3 && tierContentEnd<aFullSataInfo.length; i++) {   //index may move to next section, avoid to get wrong section length
        String TierID = ByteUtil.toHexString(Arrays.copyOfRange(aFullSataInfo, tierContentEnd, tierContentEnd+TIERID_LENGTH));
        if(!validTier.contains(TierID)) {
          logger.warn("i={}, invalid tier id {}, @{},{} parsedTier {}",i, TierID,
              tierContentEnd, tierContentEnd+1, parsedTier);
          // Setting i to 3 ends the loop and leaves tierContentEnd at the end of the last valid
          // tier.
          i=3;  //means break 'for' loop
        } else {
          int tierLength = ByteUtil.wordToInt(Arrays.copyOfRange(aFullSataInfo, tierContentEnd+TIERID_LENGTH, 
              tierContentEnd+TIERID_LENGTH+TIER_CONTENT_LENGTH), 0);
          tierContentStart = tierContentEnd+TIERID_LENGTH+TIER_CONTENT_LENGTH;
          tierContentEnd = tierContentStart + tierLength;
          parseTier(hmDiskDrive, Arrays.copyOfRange(aFullSataInfo, tierContentStart, tierContentEnd), TierID);
          parsedTier.append(TierID+",");
        }
      }
      // The next section starts where the last parsed tier ended.
      contentIndex=tierContentEnd;    
      if(hmDiskDrive.size()>0){
        diskDrives.add(hmDiskDrive);
      }else{
        // A section that yields no items, such as one whose first tier id is invalid, ends the
        // scan, so any bytes after it are ignored.
        contentIndex = aFullSataInfo.length;  //will exit while loop
      }
    }
    return diskDrives;
  }
  
  private void parseTier(HashMap<String, byte[]> hmDiskDrive, 
      byte[] content, String tier) {
    StringBuffer parsedItem = new StringBuffer();
    int start=0;
    while(start<content.length) {
      String itemId = ByteUtil.toHexString(Arrays.copyOfRange(content, start, start+ITEMID_LENGTH));
      
      // Item keys join the tier and item hex, so item 05 in tier 03 gives "0305", which is
      // SERIAL_NUMBER.
      ItemEnum item = ItemEnum.getById(tier+itemId);
      if(item==null) {
        logger.warn("Tier{} invalid item id {}, @{},{} parsedItem {}",tier, itemId,
            start, start+1, parsedItem);
        // An unknown item ends this tier, while items already stored stay in the map.
        start=content.length; // exit while loop
      }else{
        // A String item runs up to and including the next zero byte, and other types use
        // ItemEnum's fixed length. Example: content 05 'A' 'B' 00 in tier 03 stores the three
        // bytes after the id and moves start to 4.
        int itemLength = item.getValueType().equals("String")?findStringLength(content,start+ITEMID_LENGTH):
                                                                                  item.getLength();
        int end = start+ITEMID_LENGTH+itemLength;
        byte[] byteValue = Arrays.copyOfRange(content, start+ITEMID_LENGTH, end);
        // A repeated item id within the same section overwrites the earlier value.
        hmDiskDrive.put(item.getId(), byteValue);
        
        start = end;
        parsedItem.append(itemId+",");
      }
    }
  }
  /**
   * Counts bytes from start through the first zero byte inclusive; for example, start 1 with a
   * zero at index 3 gives 3. When no zero byte is found, it returns content.length.
   */
  private int findStringLength(byte[] content, int start) {
    for(int i=start; i<content.length; i++) {
      if(content[i]==0) {
        return i-start+1; //calculate length included 1 byte 00
      }
    }
    return content.length;
  }
  
  /**
   * Each id is the tier hex followed by the item hex; the length is used only for types other than
   * "String", so the String lengths listed here are not applied by parseTier.
   */
  private enum ItemEnum {
    CONTROLLER_NAME("0101",9,"String"),
    CONFIGURATION_TYPE("0201",5,"String"),
    ENC_ID("0301",1,""),
    SLOT_ID("0302",2,"UINT16"),
    SLOT_POPULATED("0303",1,"UINT8"),
    MODEL("0304",41,"String"),
    SERIAL_NUMBER("0305",21,"String"),
    FW_VERSION("0306",9,"String"),
    SMART_SUPPORTED("0307",1,"UINT8")
    ;
    
     private final String mId;
     private final String mValueType;
     private final int    mLength;
     
     private ItemEnum(final String id, final int length, final String valueType) {
          this.mId = id;
          this.mLength = length;
          this.mValueType = valueType;
      }
     public String getValueType() {
       return mValueType;
     }
     public int getLength() {
       return mLength;
     }
      public String getId() {
          return mId;
      }

    /**
     * Searches the constants one by one and returns null for an unknown id, which parseTier treats
     * as the end of the tier.
     */
    public static ItemEnum getById(final String id) {
      for (final ItemEnum e : ItemEnum.values()) {
        if (e.getId().equals(id)) {
          return e;
        }
      }
      return null;
    }
  
  }
}
