/*
 * Runs "ip addr" through /bin/sh and turns its output into one NetworkAdapter per interface, keyed
 * by interface name. parse first groups the output lines into blocks, each starting with a header
 * line that matches NET_PREFIX. getAdapterMap then feeds every line of a block to each of the
 * three handlers in NET_DATA_HANDLER, which fill in the MAC, the IPv4 address with its prefix
 * length, and the IPv6 addresses. The handlers are shared statically and write only to the adapter
 * passed in. A non-null parse strategy replaces this built-in parsing.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpAddrCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(IpAddrCmd.class);

	private String[] mArgs = new String[] {};

	/**
	 * Matches a header such as "2: eth0: <BROADCAST,UP> mtu 1500", where group 2 is the interface
	 * name, here "eth0".
	 */
	private static final String NET_PREFIX = "(\\d+: )(.*)(: <.*)";
	private static final Pattern NET_PREFIX_PATTERN = Pattern.compile(NET_PREFIX);
	
	private static final List<IpAddressDataHandler> NET_DATA_HANDLER;
	
	static {
		NET_DATA_HANDLER = Arrays.asList(new MacDataHandler(), new IPV4DataHandler(), new IPV6DataHandler());
	}

	@Override
	public void setArgument(String... aArgs) {
		mArgs = aArgs;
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
		return MacroUtil.replaceArgumentMacros("ip addr", mArgs);
	}

	@Override
	public String execute() {
		String[] snCmd = { 
			"/bin/sh", 
			"-c", 
			getCommand()
		};
		return CommandShell.execute(snCmd);
	}
	
	private String fetchDeviceName(String line) {
		Matcher m = NET_PREFIX_PATTERN.matcher(line);
		if (m.find() && m.groupCount() == 3) {
			return m.group(2);
		}
		return null;
	}

	@Override
	public Map<String, NetworkAdapter> parse(String aContent) {
		
		String[] lines = StringUtil.splitToLines(aContent);

		Map<String, StringBuilder> blocks = new HashMap<>();
		String device = null;
		StringBuilder sb = null;

		// Group the output lines into one block per device header line
		for (String line : lines) {
			// String.matches needs the whole line to match, so only header lines start a block.
			// Lines before the first header are dropped because sb is still null. A repeated
			// device name replaces the earlier block, and the HashMap keeps no output order.
			if (line.matches(NET_PREFIX)) {
				sb = new StringBuilder();
				sb.append(line).append('\n');

				device = fetchDeviceName(line);
				if (device == null) {
					logger.warn("Can't find device name of: {}", aContent);
				} else {
					blocks.put(device, sb);
				}
			} else {
				if (null != sb) {
					sb.append(line).append('\n');
				}
			}
		}

		return getAdapterMap(blocks);
	}

	private Map<String, NetworkAdapter> getAdapterMap(Map<String, StringBuilder> aBlocks) {
		
		Map<String, NetworkAdapter> map = new HashMap<String, NetworkAdapter>();
		
		for(Map.Entry<String, StringBuilder> block : aBlocks.entrySet()) {
			NetworkAdapter adapter = new NetworkAdapter();
			
			String deviceName = block.getKey();
			adapter.setName(deviceName) ;
			// These defaults make an interface with no link/ether or inet line, such as loopback,
			// report "" rather than null.
			adapter.setIpV4Address("");
			adapter.setMacAddress("");
			adapter.setIpSubnet("");

			String[] lines = StringUtil.splitToLines(block.getValue().toString());
			for ( String line : lines ) {
				// Every line goes to all handlers, and each handler ignores lines its pattern does
				// not find. A later inet line overwrites an earlier IPv4 address, while inet6
				// lines accumulate.
				NET_DATA_HANDLER.forEach( handler -> handler.handle(adapter, line) );
			}
			
			map.put(deviceName, adapter);
			
		}	

		return map;
	}
	


	private interface IpAddressDataHandler {
		void handle(NetworkAdapter adapter, String line);
	}


	/**
	 * Runs find on a line and hands the matcher to the subclass. The count given to the
	 * constructor must equal the number of groups in the pattern; otherwise every matching line is
	 * logged and skipped.
	 */
	private static abstract class AbstractIpAddressDataHandler implements IpAddressDataHandler {
		private Pattern mMatchPattern;
		private int mExpectCount;

		public AbstractIpAddressDataHandler(String aPattern, int aExpectCount) {
			mMatchPattern = Pattern.compile(aPattern);
			mExpectCount = aExpectCount;
		}

		@Override
		public void handle(NetworkAdapter adapter, String line) {
			Matcher matcher = mMatchPattern.matcher(line);
			if (!matcher.find()) {
				return;
			}

			if (matcher.groupCount() != mExpectCount) {
				logger.warn("Don't match expect format: {}", line);
				return;
			}

			handleInternal(adapter, matcher);
		}

		protected abstract void handleInternal(NetworkAdapter adapter, Matcher matcher);

	}

	private static class MacDataHandler extends AbstractIpAddressDataHandler {
		public MacDataHandler() {
			// For "link/ether 52:54:00:12:34:56 brd ff:ff:ff:ff:ff:ff", group 2 is
			// "52:54:00:12:34:56".
			super("(.*link/ether )(.*)( brd.*)", 3);
		}

		@Override
		protected void handleInternal(NetworkAdapter adapter, Matcher matcher) {
			adapter.setMacAddress(matcher.group(2));
		}
	}

	private static class IPV4DataHandler extends AbstractIpAddressDataHandler {
		public IPV4DataHandler() {
			super("(.*inet )(.*)(/)(\\d+)( .*)", 5);
		}

		@Override
		protected void handleInternal(NetworkAdapter adapter, Matcher matcher) {
			adapter.setIpV4Address(matcher.group(2));
			adapter.setIpSubnet(matcher.group(4));
		}
	}

	private static class IPV6DataHandler extends AbstractIpAddressDataHandler {
		public IPV6DataHandler() {
			super("(.*inet6 )(.*)(/)(\\d+)( .*)", 5);
		}

		@Override
		protected void handleInternal(NetworkAdapter adapter, Matcher matcher) {
			// Adds to the list the adapter returns and sets it back, so each inet6 line in the
			// block contributes one address.
			List<String> ipv6Address = adapter.getIpV6Address();
			ipv6Address.add(matcher.group(2));
			adapter.setIpV6Address(ipv6Address);
		}
	}
	
	@Override
	public Object parse(String aContent, IParseStrategy aStrategy) {
		if (null == aStrategy) {
			return parse(aContent);
		}

		// The strategy receives the same arguments as the command before it parses the raw output.
		aStrategy.setArgument(mArgs);
		return aStrategy.parse(aContent);
	}

}
