package com.velvera.ssm.sysinfo.element.share.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxShareInfo extends AbstractShareInfo implements ICommandParser
{
	private static final String FAILED_TO_GET_SHARE_INFORMATION = "Failed to get shared resource information.";

	private static Logger logger = LoggerFactory.getLogger(LinuxShareInfo.class);

	/**
	 * Runs smbclient through /bin/sh. Any exception is logged, and the method then returns an
	 * empty array.
	 */
	public String[][] getRecords()
	{
		String[][] result = new String[0][];

		try
		{
			final String[] cmd = { "/bin/sh", "-c","smbclient -L localhost -N"};
			final String strShare = CommandShell.execute(cmd);

			// Null or empty output, or output that starts with "Error", gives an empty array
			// without parsing.
			if ((null == strShare) || (strShare.equals("")) || (strShare.indexOf("Error") == 0))
			{
				return result;
			}

			result = execute(strShare);

		}
		catch (Exception e)
		{
			logger.error(FAILED_TO_GET_SHARE_INFORMATION, e);
		}
		return result;

	}

	/**
	 * Parses the output of "smbclient -L localhost -N". The format of the output
	 * differs between systems, for example:
	 *
	 * Domain=[WORKGROUP] OS=[] Server=[Samba 3.0.9-1.3E.2-SuSE]

		Sharename Type       Comment
		--------- ----       -------
		home      Disk       Home Directories
		IPC$      IPC        IPC Service (Samba Server 3.0.9-1.3E.2-SuSE)
		Domain=[WORKGROUP] OS=[] Server=[Samba 3.6.3-0.65.6]

		Server               Comment
		---------            -------

		Workgroup            Master
		---------            ------

	 * or, with only two columns:

		Sharename            Type
		---------            ----
		IPC$                 IPC
		ADMIN$               IPC
		print$               Disk
		C$                   Disk

	 * Only the part between "Sharename" and "Server               Comment" is parsed.
	 * Lines with only the share name and type are handled separately from lines
	 * that also carry a comment.
	 */
	@Override
	public String[][] execute(String aContent)
	{
		List<String[]> result = new LinkedList<String[]>();
		String strShare = aContent;

		try
		{
			if (!strShare.contains("Sharename"))
				return returnResult(result);

			// Keeps the text from the "Sharename" header up to the "Server               Comment"
			// header, whose spacing must match exactly. If that header is missing, the text
			// runs to the end of the output.
			int serverIndex = strShare.indexOf("Server               Comment");
			strShare = strShare.substring(strShare.indexOf("Sharename"),
					    serverIndex != -1 ? serverIndex : strShare.length());
			StringTokenizer st = new StringTokenizer(strShare, "\n");

			String strOneShare = "";
			// first is the title Share name Type Comment
			if (st.hasMoreTokens())
			{
				// Drops the header line and the dashed line under it.
				st.nextToken();
				st.nextToken(); // second is ---------- ----- -------
			}

			String strSharename = "", strComment = "", strType = "";
			String[] values = null;
			
			while (st.hasMoreTokens())
			{
				strOneShare = st.nextToken();
				// skip the login and domain lines mixed into the share list
				while((strOneShare.trim().equalsIgnoreCase("Anonymous login successful")) || (strOneShare.trim().toLowerCase(Locale.ENGLISH).indexOf("domain=") != -1)){
					// If the output ends on a login or domain line, the rows collected so far are
					// returned.
					if(!st.hasMoreTokens())
						return returnResult(result);
					strOneShare = st.nextToken();
				}
				StringTokenizer st1 = new StringTokenizer(strOneShare);
				if (st1.hasMoreTokens())
				{
					// some versions only print two fields for a share
					if(st1.countTokens() == 2){
						strSharename = st1.nextToken();
						st1.nextToken();
						strComment = ""; 
					}else{
						strSharename = st1.nextToken();
						strType = st1.nextToken();
						// The comment is everything after the first "type " in the line. For
						// example, "IPC$      IPC        IPC Service (...)" gives "IPC Service
						// (...)". A line with a single word throws here, which ends parsing and
						// keeps the rows found so far.
						strComment = strOneShare.substring(strOneShare.indexOf(strType + " ")
							+ strType.length()).trim();
					}
					// Each row is {name, comment, ""}. The type is never stored.
					values = new String[] { strSharename != null ? strSharename : "",
							strComment != null ? strComment : "", "" };
					combineResult(result, values);
				}
			}
			logger.debug("{} shares found.", result.size());
		}
		catch (Exception e)
		{
			logger.error(FAILED_TO_GET_SHARE_INFORMATION, e);
		}

		return returnResult(result);
	}

	@Override
	public String getCommand()
	{

		return "smbclient -L localhost -N";
	}

	@Override
	public String getDescription()
	{

		return "Share parser on Linux(RehHat and Suse) platform";
	}

}
