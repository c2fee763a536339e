package com.velvera.ssm.sysinfo.element.storageadapter.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.LSIUtil;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Storage adapter information gathered from the MegaCli utility, including the BBU status.
 */
public class LSIStorageAdapterInfo extends AbstractElementInfo implements IStorageAdapterInfo, ICommandParser
{

	private static final String FAILED_TO_GET_STORAGE_ADAPTER_INFORMATION = "Failed to get storage adapter information.";

	private static Logger logger = LoggerFactory.getLogger(LSIStorageAdapterInfo.class);

	protected String[][] mData = null;

	public final static String ADAPTER_KEYWORD = "Adapter #";
	/**
	 * The MegaCli path is resolved once, when the class loads.
	 */
	public final static String mMegaCliFilePath = LSIUtil.getMegaCliPath();

	private String mBBUStatusContent = null;
	private String mRealBBUStatusContent = null;
	private static String[] displayFields = { "Adapter ID", "Product Name", "Serial No", "FW Package Build", "FW Version",
			"BIOS Version", "BBU","BBU Status", "BBU ChargeTime", "BBU Capacity Info", "BBU Status Info", "BBU Properties" ,"Vendor Id","Device Id","SubVendorId","SubDeviceId" };
	public String[] getDisplayFields(){
		// Returns a new array on each call, so callers cannot change the shared field list.
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	public static String[] getStaticDisplayFields(){
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	@Override
	public String[][] getRecords()
	{
		logger.debug("filePath = {}", mMegaCliFilePath);

		String[][] result = new String[0][];
		String strAllAdapters = null;

		StringBuilder sb = new StringBuilder();
		StringBuilder bbuSb = new StringBuilder();
		try
		{
			//for linux we just call the binary directly
			if (PlatformUtil.isLinux())
			{
				// The path is quoted so that a path with spaces stays one argument. On Windows the
				// whole command also runs through "cmd /c".
				sb.append("\"");
				bbuSb.append("\"");
			}
			//for windows we run the MegaCli program through "cmd"
			else{
				sb.append("cmd /c ");
				sb.append("\"");
				
				bbuSb.append("cmd /c ");
				bbuSb.append("\"");
			}
			
			sb.append(mMegaCliFilePath);
			sb.append("\"");
			sb.append(" -AdpAllInfo -aALL");
			
			bbuSb.append(mMegaCliFilePath);
			bbuSb.append("\"");
			bbuSb.append(" -AdpBbuCmd -aALL");

			strAllAdapters = CommandShell.smartExecute(sb.toString());
			
			// The BBU query runs only when the adapter query printed something.
			if((null != strAllAdapters) && !(strAllAdapters.trim().equals(""))){
				mRealBBUStatusContent = CommandShell.smartExecute(bbuSb.toString());
			}

			// Null output still reaches execute. parseAdapterNumbers returns an empty list for it,
			// so the result is empty.
			result = execute(strAllAdapters);

			// Cached so that getAdapterNumbers() does not run MegaCli again.
			mData = result;

		}
		catch (Exception e)
		{
			logger.error(FAILED_TO_GET_STORAGE_ADAPTER_INFORMATION, e);
		}
		finally
		{
			//clear up the temp files if they exist
			LSIUtil.clearTempFiles();
		}
		return result;
	}

	/**
	 * the input content format as followd
	 *
		====================================================
		                   Adapter #0
		====================================================
		                   Versions
		====================================================
		Product Name       : LSI MegaRAID SAS 9286CV-8e
		Serial No          : SV12916827
		FW Package Build   : 13.00.00.51
		FW Version         : 2.130.363-3646
		BIOS Version       : 5.39.00_4.12.05.00_0x05150500
	 */
	@Override
	public String[][] execute(String aContent)
	{
		List<String[]> result = new LinkedList<String[]>();

		String[] values = null;
		try
		{
			// Every line that contains "Adapter #" adds a number, so a repeated number produces a
			// repeated row.
			List<Integer> adapters = this.parseAdapterNumbers(aContent);
			String adapterContent;
			String keyword;
			//the BBU is optional, so its status may be missing
			boolean bbuStatus = true;
			for(Integer i: adapters){

				/**
				 * the output for  "MegaCli -AdpAllInfo -aALL" might contain  1 - N adapters, so we divide the original content into serveral controller-block
				 */

				adapterContent = this.getAdapterContent(adapters.size(),i, aContent);

				keyword = ADAPTER_KEYWORD + i;
				// getAdapterContent returns "" when the keyword is not found, so that adapter is
				// skipped.
				if( -1 == adapterContent.indexOf(keyword)){
					continue;
				}

				//use the BBU output of this run unless a content has been set
				if(null == mBBUStatusContent)
					mBBUStatusContent = mRealBBUStatusContent;
				
				if( null == mBBUStatusContent || "".equals(mBBUStatusContent.trim()) )
					bbuStatus = false;

				// Column 0 is the adapter number, and the other columns follow displayFields.
				// Columns 7 to 11 come from the BBU output and are "NA" when there is none.
				values = new String[]{ String.valueOf(i),
					fVal(SysInfoUtil.getValue(adapterContent, displayFields[1])),
					fVal(SysInfoUtil.getValue(adapterContent, displayFields[2])), 
					fVal(SysInfoUtil.getValue(adapterContent, displayFields[3])), 
					fVal(SysInfoUtil.getValue(adapterContent, displayFields[4])),
					fVal(SysInfoUtil.getValue(adapterContent, displayFields[5])),
					fVal(SysInfoUtil.getValue(adapterContent, displayFields[6])),
					!bbuStatus? "NA": fVal(this.getDetailedBBUStatus(mBBUStatusContent,i,displayFields[7])),
					!bbuStatus? "NA": fVal(this.getDetailedBBUStatus(mBBUStatusContent,i,displayFields[8])),
					!bbuStatus? "NA": fVal(this.getDetailedBBUStatus(mBBUStatusContent,i,displayFields[9])),
					!bbuStatus? "NA": fVal(this.getDetailedBBUStatus(mBBUStatusContent,i,displayFields[10])),
					!bbuStatus? "NA": fVal(this.getDetailedBBUStatus(mBBUStatusContent,i,displayFields[11])),
					fVal(SysInfoUtil.getValue(adapterContent, displayFields[12])),
					fVal(SysInfoUtil.getValue(adapterContent, displayFields[13])),
					fVal(SysInfoUtil.getValue(adapterContent, displayFields[14])),
					fVal(SysInfoUtil.getValue(adapterContent, displayFields[15]))
					};

				combineResult(result, values);
			}
		}
		catch (Exception e)
		{
			logger.error(FAILED_TO_GET_STORAGE_ADAPTER_INFORMATION, e);
		}
		return this.returnResult(result);
	}

	private String getAdapterContent(int aAdapterCount, int aCurrentIdx,
			String aContent)
	{

		String keyword = ADAPTER_KEYWORD + aCurrentIdx;

		//the start of find
		int adapterIndex = aContent.indexOf(keyword);

		//the first matcher may failed
		if (-1 == adapterIndex)
			return "";

		if (0 == aAdapterCount)
			return "";
		//we have only one adapter
		else if (1 == aAdapterCount)
			return aContent;
		else
		{
			// A block ends where the next consecutive number begins. With adapters 0 and 1,
			// adapter 0's block runs from "Adapter #0" up to "Adapter #1".
			int lastAdapterIndex = aContent.indexOf(ADAPTER_KEYWORD 
					+ String.valueOf(aCurrentIdx + 1));
			if (-1 != lastAdapterIndex){
				//returns ( inclusive , exclusive)
				return aContent.substring(adapterIndex,lastAdapterIndex);
			}
			else{
				//the last adapter runs to the end of the content
				return aContent.substring(adapterIndex);
			}

		}
	}

	/**
	 * Returns the adapter numbers found after each "Adapter #" in the content.
	 * @param aContent
	 * @return
	 */
	private List<Integer> parseAdapterNumbers(String aContent)
	{
		List<Integer> adapterList = new ArrayList<Integer>();
		if (null != aContent && !aContent.equals(""))
		{
			String line = "";
			StringTokenizer st = new StringTokenizer(aContent, "\n");
			while (st.hasMoreTokens())
			{
				line = st.nextToken();

				if (line.indexOf(ADAPTER_KEYWORD) != -1)
				{
					Integer idx = null;
					try
					{
						// The text after "Adapter #" is trimmed and must be an integer, so
						// "Adapter #0" gives 0. Any other text is logged and skipped.
						String aNum = line.substring(line.indexOf(ADAPTER_KEYWORD)
								+ ADAPTER_KEYWORD.length()).trim();
						idx = Integer.parseInt(aNum);
						adapterList.add(idx);
					}
					catch (NumberFormatException e)
					{
						logger.error("", e);
					}
				}
			}
			return adapterList;
		}

		return adapterList;

	}


	@Override
	public String getCommand()
	{
		return "MegaCli -AdpAllInfo -aALL";
	}

	@Override
	public String getDescription()
	{
		return "StorageAdapter parser on Windows/Linux platform";
	}

	/**
	 * String aContent included the megacli output
	 */
	public List<Integer> getAdapterNumbers(String aContent)
	{
		// The given content is parsed only when nothing is cached yet. Otherwise it is ignored.
		if (null == mData)
			mData = execute(aContent);
		return this.getAdapterNumbers(mData);

	}
	/**
	 * this one will execute the command, return a arrayList
	 */
	@Override
	public List<Integer> getAdapterNumbers()
	{
		if (null == mData)
			mData = this.getRecords();
		return getAdapterNumbers(mData);
	}

	private List<Integer> getAdapterNumbers(String[][] aRecord)
	{
		List<Integer> numbers = new ArrayList<Integer>();
		Integer number = null;
		// Reads column 1 of each cached mData row and skips values that are not integers.
		for (int i = 0; i < mData.length; i++)
		{
			try
			{
				number = Integer.parseInt(mData[i][1]);
				numbers.add(number);
			}
			catch (NumberFormatException e)
			{
			}
		}
		return numbers;
	}

	public void setBBUStatusContent(String aStrContent){
		mBBUStatusContent = aStrContent;
	}
	
	/** this parses the BBU status output, for example
	# ./VendorTool get bbu chargetime 1
	Vendor Long Name = Velvera SAS3108 Embedded Adapter
	Vendor Short Name = sas3108
	Adapter 1: Get bbu chargetime = 0
	Exit Code: 0x00
	# ./VendorTool get bbu batterytemperature 1
	Vendor Long Name = Velvera SAS3108 Embedded Adapter
	Vendor Short Name = sas3108
	Adapter 1: Get bbu batterytemperature = 37 C
	Exit Code: 0x00
	*/
	private String getDetailedBBUStatus(String aContent,int aAdapterNo,String aKeyword){
		// Matches "Adapter N: Get <keyword>", with aKeyword inserted into the pattern as is. The
		// group takes the rest of the line except its final character, which the trailing dot
		// consumes; with CRLF output that character is the carriage return. Only the first match
		// is used, and "" is returned when nothing matches.
		Pattern p = Pattern.compile("Adapter " + aAdapterNo + ": Get " + aKeyword + "[ ]*([\\S|\" \"]*)." );
		Matcher m = p.matcher(aContent);
		String value = "";
		if(m.find()){
			value = m.group(1);
		}
		return value.trim();
	}

	protected static boolean hasRAID(){
		logger.debug("filePath = {}", mMegaCliFilePath);
		StringBuilder sb = new StringBuilder();

		int count = 0;
		try
		{
			//for linux we just call the binary directly
			if (PlatformUtil.isLinux())
				sb.append("\"");
			else{
				sb.append("cmd /c ");
				sb.append("\"");
			}

			sb.append(LSIUtil.getMegaCliOnWindows());
			sb.append("\"");
			sb.append(" -adpCount");

			// Any exception, including null output, leaves count at 0, so hasRAID returns false.
			String strAllAdapters = CommandShell.forceExecute(sb.toString());
			count = getAdapterCount(strAllAdapters);
			
		}
		catch (Exception e)
		{
		}

		return count !=0;
	}

	private static int getAdapterCount(String aContent){
			// Accepts both "Controller Count: 2" and "Controller Count = 2". If nothing matches,
			// parseInt("") fails and the count stays 0.
			Pattern p = Pattern.compile("Controller Count(:| =) (\\d+)");
			Matcher m = p.matcher(aContent);
			String value = "";
			if(m.find()){
				value = m.group(2);
			}

			int count = 0;
			try{
				count = Integer.parseInt(value);
			}catch(NumberFormatException e){}

			logger.info("Storage Controller Count = {}",count);
			return count;
	}
}
