/*
 * Locates a BIOS header in physical memory and walks its module chain to the BIOS section, keeping
 * every result in static fields. findLogBaseAddress must run first. It sizes the ROM from the
 * SMBIOS type 0 table and scans from 0xFFF00000 for the signature bytes. It then reads the header,
 * follows module links in getImageInformationModule, steps through sections in getBIOSSection and
 * reads the block-size and NVRAM fields. The getters and the two information strings only read
 * those fields, so before that call they show initial values. addressInMemory turns ROM-relative
 * offsets into physical addresses, and DEFAULT_MEM_TYPE chooses how getDWORD assembles four bytes.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type0;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AMIBIOSHeader {
	
	private static Logger logger = LoggerFactory.getLogger(AMIBIOSHeader.class);
	/**
	 * Equals 0xFFFFFFFF; serves as the stop value for the module-link loop in
	 * getImageInformationModule.
	 */
	private static long MEM_RANGE_END = Long.valueOf("ffffffff",16); 
	/**
	 * Joined with CoreBIOSVersion in findLogBaseAddress to form the 12-byte pattern passed to the
	 * memory search.
	 */
	public static final byte[] AMIBIOSSignature = new byte[]{0x41, 0x4D, 0x49, 0x42, 0x49, 0x4F, 0x53, 0x43};
	public static final byte[] CoreBIOSVersion = new byte[]{0x30, 0x38, 0x30, 0x30};
	/**
	 * Compared against bytes 2 to 4 of each section read in getBIOSSection.
	 */
	public static final byte[] BIOSSection = new byte[]{0x30, 0x08, 0x01};
	public static final int IMAGE_INFORMATION_MODULE_HEADER_LENGTH = 12;
	
	private static int MEM_TYPE_1 = 0;
	private static int MEM_TYPE_2 = 1;
	
	/**
	 * Starts as MEM_TYPE_2, which routes getDWORD to getDWORD2; findLogBaseAddress resets it once
	 * the ROM size is known.
	 */
	private static int DEFAULT_MEM_TYPE = MEM_TYPE_2;
	

	/**
	 * -1 means findLogBaseAddress has not run; 0 means the SMBIOS lookup failed.
	 */
	private static long ROMImageSize = -1;
	private static long BIOSImageLength = 0;
	private static long BIOSChecksum = 0;
	protected static long AddressOf1StModule = 0;
	
	private static long SignatureAddress = 0;
	/**
	 * Each getImageInformationModule call appends to this list and nothing here clears it, so
	 * getBiosSectionInformation shows every address gathered since class load.
	 */
	private static List<Long> mAddressOfModules = new ArrayList<Long>();
	private static long mImageInfoModuleAddress = 0;
	private static long mBiosSectionAddress = 0;
	private static long BiosBlockSize = 0;
	private static long BiosSupportedNVRAM = 0;
	
	public static boolean mFoundLogBaseAddress = true;//check LogBaseAddress; 
	private static IPhysicalMem mPhysicalMem = null;

	static {
		// The Linux or Windows accessor is chosen once at class load, and every memory read and
		// search in this class goes through it.
		mPhysicalMem = PlatformUtil.isLinux()?new LinuxPhysicalMem():new WindowsPhysicalMem();
	}
	
	/**
	 * Any Throwable from the SMBIOS lookup, such as an empty table list, sets the ROM size to 0
	 * and ends the call early. InternalErrorException from the module or section walk propagates
	 * to the caller, and fields assigned before it keep their new values.
	 */
	public static void findLogBaseAddress() {
		try {
			ISmBiosProvider smBios = SystemSmBiosProvider.getInstance();
			List<ISmBiosTable> dmiType0 = smBios.getTablesByType(0);
			// Example: a reported size of 1024 becomes 1048576 bytes.
			ROMImageSize = ((Type0)dmiType0.get(0)).getBiosRomSize()*1024L;
		}catch (Throwable t) {
			// Suppress exception, just to tell logBaseAddress logic.
			ROMImageSize = 0;
		}	
		logger.info("ROM Image Size = {}",ROMImageSize );
		// Example: 1048576 bytes selects MEM_TYPE_2 and any other nonzero size selects MEM_TYPE_1;
		// zero returns with all other fields left as they were.
		if(ROMImageSize == 0){
			return;
		}
		//Set DEFAULT_MEM_TYPE according to ROMImageSize ,to fit MEM LIMITATION here
		DEFAULT_MEM_TYPE = ROMImageSize == 1024 * 1024 ? MEM_TYPE_2:MEM_TYPE_1;
		logger.info("DEFAULT MEM TYPE = {}",DEFAULT_MEM_TYPE );
		long start =System.currentTimeMillis();
		// Create an array for finding bios signature and core bios version.
		byte[] signatures = new byte[AMIBIOSSignature.length + CoreBIOSVersion.length];
		// The core version follows at offset 8, so the pattern is 12 bytes long.
		System.arraycopy(AMIBIOSSignature, 0, signatures, 0, AMIBIOSSignature.length);
		System.arraycopy(CoreBIOSVersion, 0, signatures, AMIBIOSSignature.length, CoreBIOSVersion.length);

		// Find the ami bios signature..
		logger.debug("Try to find signatures...");
		// 0xFFF00000 lies 1 MiB below the 4 GiB boundary.
		long startScan = Long.valueOf("fff00000",16);
		SignatureAddress = mPhysicalMem.find(startScan, signatures);
		logger.info("AMIBIOS Signature Address = {}", MemoryUtil.displayAddress(SignatureAddress));
		// find returns -1 when the pattern is absent; the header fields are then left untouched.
		if (SignatureAddress == -1) {
			logger.error("Fails to find AMIBIOS Signature Address.");
			return;
		}
		logger.debug("Try to get header ...");
		// BIOSImageLength is stored in the 2 bytes right after the 12 signature bytes, followed by the 4-byte checksum and the 4-byte AddressOf1StModule.
		byte[] headers = mPhysicalMem.getBytes(SignatureAddress, 22);
		// Byte 13 supplies the high hex digits and byte 12 the low ones. Example: bytes 0x34 then
		// 0x12 give 0x1234.
		BIOSImageLength = Long.valueOf((ByteUtil.toHexString(headers[13])+ByteUtil.toHexString(headers[12])),16);
		// High index 17 covers bytes 17 down to 14, and index 21 covers bytes 21 down to 18,
		// combined according to DEFAULT_MEM_TYPE.
		BIOSChecksum = getDWORD(headers, 17);
		AddressOf1StModule = getDWORD(headers, 21); // AMIBIOS_HEADER.AddressOf1StModule;
		
		logger.debug("Try to get Image information Module...");
		mImageInfoModuleAddress = getImageInformationModule();
		logger.info("Image information  = {}",MemoryUtil.displayAddress(mImageInfoModuleAddress) );
		
		logger.debug("Try to get bios section...");
		mBiosSectionAddress = getBIOSSection(mImageInfoModuleAddress);
		logger.info("Bios Section Address = {}",mBiosSectionAddress);
		
		logger.debug("Try to get bios section data...");
		// Thirteen bytes cover indexes 0 to 12, the highest read below.
		byte[] biosSection = mPhysicalMem.getBytes(mBiosSectionAddress, 13);
		
		logger.debug("Try to get bios size...");
		// These reads always use getDWORD1, whatever DEFAULT_MEM_TYPE is: bytes 8 down to 5, then
		// 12 down to 9.
		BiosBlockSize = getDWORD1(biosSection, 8);
		BiosSupportedNVRAM = getDWORD1(biosSection, 12);
		logger.debug("Bios Block Size = {}",BiosBlockSize);
		logger.debug("Bios Supported NVRAM = {}",BiosSupportedNVRAM);
		long executionTime =System.currentTimeMillis()-start; 
		logger.debug("diff = {}",executionTime);
	}

	
	/**
	 * Formats the cached header fields; before findLogBaseAddress the addresses show as 0. new
	 * String decodes the bytes with the platform default charset.
	 */
	public static String getBiosHeaderInformation(){
		StringBuilder sb = new StringBuilder();
		sb.append("=============== AMI BIOS Header Structure =============").append("\n");
		sb.append("AMIBIOS Signature = ").append(new String(new byte[]{0x41, 0x4D, 0x49, 0x42, 0x49, 0x4F, 0x53, 0x43})).append("\n");
		sb.append("AMIBIOS Signature Address = ").append(MemoryUtil.displayAddress(SignatureAddress)).append("\n");
		sb.append("Core BIOS Version = ").append(new String(new byte[]{0x30, 0x38, 0x30, 0x30})).append("\n");
		sb.append("Length of BIOS Image in QWords = ").append(BIOSImageLength).append("\n");
		sb.append("BIOS Checksum = ").append(MemoryUtil.displayAddress(BIOSChecksum)).append("\n");
		sb.append("Address of 1st module = ").append(MemoryUtil.displayAddress(AddressOf1StModule)).append("\n");
		return sb.toString();
	}
	
	/**
	 * Numbers the recorded module addresses from 1, then appends the section results from the last
	 * findLogBaseAddress run.
	 */
	public static String getBiosSectionInformation(){
		StringBuilder sb = new StringBuilder();
		sb.append("=============== Finding... Image Information Module =============").append("\n");
		int i = 1;
		for (long aAddress : mAddressOfModules) {
			
			sb.append("Address of "+(i++) +"st module = ").append(MemoryUtil.displayAddress(aAddress)).append("\n");
		}
		sb.append("Address of 1st module = ").append(MemoryUtil.displayAddress(AddressOf1StModule)).append("\n");
		sb.append("=============== Finding... BIOS Section =============").append("\n");
		sb.append("Image Information Module = ").append(MemoryUtil.displayAddress(mImageInfoModuleAddress)).append("\n");
		sb.append("BIOS Section Address = ").append(MemoryUtil.displayAddress(mBiosSectionAddress)).append("\n");
		sb.append("BIOS Block Size = ").append(MemoryUtil.displayAddress(BiosBlockSize)).append("\n");
		sb.append("BIOS Supported NVRAM = ").append(MemoryUtil.displayAddress(BiosSupportedNVRAM)).append("\n");
		return sb.toString();
	}
	
	
	/**
	 * Follows the module links from AddressOf1StModule. The module whose link is all 0xFF, or
	 * whose byte 6 reads "80", is taken as the image information module, and the first section
	 * starts right after its 12-byte header.
	 */
	private static long getImageInformationModule() {	
		long nextAddress = 0;
		long baseAddress = 0;
		// Module links are ROM-relative and are mapped before each read; the list keeps the
		// unmapped values.
		baseAddress = addressInMemory(AddressOf1StModule);
		mAddressOfModules.add(AddressOf1StModule);
		logger.debug("Address of 1st module = {}",MemoryUtil.displayAddress(AddressOf1StModule));
		boolean isFound = false;
		int i = 0;
		while(nextAddress != MEM_RANGE_END || nextAddress > MEM_RANGE_END){	
			
				// At most 100 reads are made; reaching the cap leaves isFound false and leads to
				// the exception below.
				if(i++ >= 100){
					break;
				}
				
				// NextModule takes the first 4 bytes, the last-module flag is in byte 6
				byte[] nextModule = mPhysicalMem.getBytes(baseAddress, 7);
				
				//Check if end of module list arrived:if NextModule = 0xFFFFFFFF or LastModuleInFile = 1
				if(isFFFF(nextModule,3) || ByteUtil.toHexString(nextModule[6]).equals("80") ){
					isFound = true;
					break;
				}
	
				// The next link comes from the same bytes 3 down to 0 that isFFFF just tested.
				nextAddress = getDWORD(nextModule, 3);
				mAddressOfModules.add(nextAddress);
				logger.debug("Address of Nst module = {}",MemoryUtil.displayAddress(nextAddress));
				baseAddress = addressInMemory(nextAddress);
			
		}
		
		// The message reports the last mapped address that was read.
		if (!isFound) {
			throw new InternalErrorException("Fails to find image information module from [" + MemoryUtil.displayAddress(baseAddress) + "].");
		} else {
			logger.debug("Address of image information module = {}",MemoryUtil.displayAddress(baseAddress));
			// 12: size of ImageInformationModule
			baseAddress = baseAddress + IMAGE_INFORMATION_MODULE_HEADER_LENGTH; 
			logger.info("Address of 1st section = {}",MemoryUtil.displayAddress(baseAddress) );
		}
		return baseAddress;
	}
	
	/**
	 * Example: with a ROM size of 0x100000, offset 0x1000 maps to 0xFFF01000, just below the 4 GiB
	 * boundary.
	 */
	private static long addressInMemory(long aAddress) {
		long address = aAddress + Long.valueOf("100000000",16) - ROMImageSize;
		return address;
	}
	
	
	/**
	 * Tries at most 20 sections. Each next address is the previous section plus its 2-byte
	 * size. Throws when all-0xFF bytes or the limit are reached
	 * first.
	 */
	private static long getBIOSSection(long aImageInfoModuleAddr) {
		
		long baseAddress = aImageInfoModuleAddr;
		
		// Check at most 20 sections
		boolean isEnd = false;
		boolean isFound = false;
		int i = 0;
		while (!isEnd && i < 20) {
		
			// Read the BIOS rom page to look for the BIOS section.
			// ModuleSize is the first 2 bytes of the module (offset = 0)
			// BiosSection is the next 3 bytes of the module (offset = 2)
			byte[] nextModule = mPhysicalMem.getBytes(baseAddress, 5);
			// A match returns this section's own address, not the address after it.
			if (nextModule[2] == BIOSSection[0] && nextModule[3] == BIOSSection[1] && nextModule[4] == BIOSSection[2]) {
				isFound = true;
				break;
			}
			
			// if all byte is ff, it means the end
			if (isFFFF(nextModule, 1)){
				// isFFFF with index 1 tests only bytes 0 and 1, the size field.
				isEnd = true;
				break;
			}
			
			i++;
			// A zero size rereads the same address until the 20-section limit throws.
			baseAddress = baseAddress + Converter.getShortValue(nextModule[0], nextModule[1]);
			logger.debug("Nst section = {}",MemoryUtil.displayAddress(baseAddress));
		}

		if (isEnd || !isFound) {
			throw new InternalErrorException("Fails to find BIOS section from [" + MemoryUtil.displayAddress(baseAddress)+ "].");
		} else {
			return baseAddress;
		}
	}
	
	/**
	 * MEM_TYPE_1 uses plain byte order; any other value uses getDWORD2.
	 */
	private static long getDWORD(byte[] aBiosSectionBytes, int aHighIdx) {
		if(MEM_TYPE_1 == DEFAULT_MEM_TYPE){
			return getDWORD1(aBiosSectionBytes, aHighIdx);
		}else{
			return getDWORD2(aBiosSectionBytes, aHighIdx);
		}
	}
	
	/**
	 * Takes four bytes from aHighIdx downward, highest index first, so aHighIdx must be at least
	 * 3. Example: aHighIdx 8 reads bytes 8, 7, 6 and 5.
	 */
	private static long getDWORD1(byte[] aBiosSectionBytes, int aHighIdx) {
		String[] biosBlockSize = new String[4];
		for(int i=0;i<biosBlockSize.length;i++){
			biosBlockSize[i] = ByteUtil.toHexString(aBiosSectionBytes[aHighIdx]);
			aHighIdx--;
		}
		
		return MemoryUtil.hexStringToLong(biosBlockSize);
	}
	
	
	public static void main(String[] args) {
		AMIBIOSHeader ami = new AMIBIOSHeader();
		
		
		System.out.println(ami.toString());
	}


	
	
	/**
	 * The upper byte pair gets an extra trailing hex zero, so it counts sixteen times its value.
	 * Example: an upper pair of 0x1234 and a lower pair of 0x5678 give 0x12340 + 0x5678 = 0x179B8.
	 */
	private static long getDWORD2(byte[] aBiosSectionBytes, int aHighIdx) {
		String high  =  StringUtil.apendStrings(new Object[]{Converter.byteToHex(aBiosSectionBytes[aHighIdx]), Converter.byteToHex(aBiosSectionBytes[aHighIdx-1]), "0"});
		String low =  StringUtil.apendStrings(new Object[]{Converter.byteToHex(aBiosSectionBytes[aHighIdx-2]), Converter.byteToHex(aBiosSectionBytes[aHighIdx-3]), ""});
		return Long.valueOf(high,16) + Long.valueOf(low,16);
	}
	
	
	/**
	 * True only when every byte from index 0 to aHighIdx is 0xFF; throws when the array is too
	 * short. Example: isFFFF(b, 3) checks b[0] through b[3].
	 */
	private static boolean isFFFF(byte[] aBytes, int aHighIdx) {
		boolean isFFFF = true;
		if (aBytes.length <= aHighIdx) {
			throw new InternalErrorException("Fails to know if FFFF reaches.");
		}
		for (int i = aHighIdx; i >= 0; i--) {
			if ((byte) 0xFF != aBytes[i]) {
				isFFFF = false;
				break;
			}
		}
		return isFFFF;
	}
	

	/**
	 * Returns -1 before findLogBaseAddress runs and 0 after a failed SMBIOS lookup.
	 */
	public static long getROMImageSize() {
		return ROMImageSize;
	}

	public static long getBiosSupportedNVRAM() {
		return BiosSupportedNVRAM;
	}

	public static long getSignatureAddress() {
		return SignatureAddress;
	}
	
	public static long getBiosBlockSize() {
		return BiosBlockSize;
	}

}
