/*
 * Finds the network interface name attached to a PCI device by listing the address file under
 * /sys/bus/pci/devices. getCommand builds a shell conditional from three path strings containing
 * the $ARG1$ placeholder and passes it to MacroUtil with the stored arguments. execute runs the
 * result with /bin/sh -c, and parse cuts the interface name out of the listed path. Arguments must
 * be set before getCommand, execute or parse, because parse also calls getCommand for its debug
 * log.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.util.CommandShell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FindNetDeviceNameCmd implements ICommand {
	private static final String LS = "ls ";
	private static Logger logger = LoggerFactory.getLogger(FindNetDeviceNameCmd.class);
	
	private static final String PCI_DEVICES_PATH = "/sys/bus/pci/devices/";
	private String[] mArgs = new String[] {};
	
	@Override
	public void setArgument(String... aArgs) {
		mArgs = aArgs;
	}

	@Override 
	public String getCommand() {
		if (null == this.mArgs || 0 == this.mArgs.length) {
			throw new SysInfoRuntimeException("No arguments is provided.");
		}
		
		// The tested path and the then-branch use "/net/", while the else-branch uses "/net:". In
		// both forms the name sits between the net segment and "/address", which parse relies on.
		StringBuffer condition = new StringBuffer();
		condition.append(PCI_DEVICES_PATH);
		condition.append("$ARG1$");
		condition.append("/net/*/address");
		
		StringBuffer thenStmt = new StringBuffer();
		thenStmt.append(LS);
		thenStmt.append(PCI_DEVICES_PATH);
		thenStmt.append("$ARG1$");
		thenStmt.append("/net/*/address");
		
		StringBuffer elseStmt = new StringBuffer();
		elseStmt.append(LS);
		elseStmt.append(PCI_DEVICES_PATH);
		elseStmt.append("$ARG1$");
		elseStmt.append("/net:*/address");	
		String cmd = MacroUtil.replaceArgumentMacros(
				CommandShell.getIfFileEmptyThenElseStmt(condition.toString(), thenStmt.toString(), elseStmt.toString()), 
				mArgs);	
		return cmd;
	}

	@Override
	public boolean add(ICommand aCommand) {
		throw new UnhandledException("Not supported.");
	}

	@Override
	public boolean remove(ICommand aCommand) {
		throw new UnhandledException("Not supported.");
	}
	
	@Override
	public String execute() {
		String[] snCmd = { 
				"/bin/sh", 
				"-c",
				this.getCommand()
			};
		return CommandShell.execute(snCmd);
	}

	@Override
	public Object parse(String aContent) {
		logger.debug("cmd = {}", getCommand());
		logger.debug("content = {}", aContent);
		if (null == aContent) {
			return null;
		}
		
		// Output containing the ls error text means no address file was listed, so there is no
		// name to extract.
		if (-1 != aContent.indexOf("No such file")) {
			return null;
		}
		try {
			// The device name sits between "/net/" (or "/net:") and "/address"
			String name = aContent.substring(aContent.indexOf("/net") + 5, aContent.indexOf("/address"));
			return name;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Object parse(String aContent, IParseStrategy aStrategy) {
		if (null == aStrategy) {
			return parse(aContent);
		}
		
		throw new UnhandledException("Not supported.");
	}

}
