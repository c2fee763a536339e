/*
 * Lists Ethernet PCI devices by reading the directory path given to the constructor instead of
 * running a shell command. execute builds a reader and provider over that path and queries with
 * the spec token "Ethernet". It returns each device's toString on its own line, or an empty string
 * when none is found. parse hands that text to NetworkAdpaterSlotCmdUtil.extractDataMap, and every
 * argument, composite, command-string and strategy method throws.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.lspci.PCIDevice;
import com.velvera.ssm.sysinfo.lspci.PCIDeviceInfoReader;
import com.velvera.ssm.sysinfo.lspci.PCIDeviceProvider;
import com.velvera.ssm.sysinfo.lspci.QueryRequest;

import java.util.List;
import java.util.stream.Collectors;

public class NetworkAdapterSlotCmdWithAPI implements ICommand {

	private final String sysBusPciDevicePath;
	
	public NetworkAdapterSlotCmdWithAPI(String sysBusPciDevicePath) {
		this.sysBusPciDevicePath = sysBusPciDevicePath;
	}

	@Override
	public String execute() {
		PCIDeviceInfoReader reader = new PCIDeviceInfoReader(this.sysBusPciDevicePath);
		PCIDeviceProvider provider = new PCIDeviceProvider(reader);

		QueryRequest request = new QueryRequest(); 
		request.setSpecToken("Ethernet");
		List<PCIDevice> devices = provider.findAll(request);
		
		// Joining with the platform line separator gives parse one device per line.
		List<String> strs = devices.stream().map(d -> d.toString()).collect(Collectors.toList());
		return String.join(System.lineSeparator(), strs);
	}

	@Override
	public void setArgument(String... aArgs) {
		throw new UnhandledException("Not supported.");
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
	public String getCommand() {
		throw new UnhandledException("Not supported.");
	}

	@Override
	public Object parse(String aContent) {
		return NetworkAdpaterSlotCmdUtil.extractDataMap(aContent);
	}

	@Override
	public Object parse(String aContent, IParseStrategy aStrategy) {
		throw new UnhandledException("Not supported.");
	}

}
