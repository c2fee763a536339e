package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

/**
 * Runs one blockdev size query per path through the shell and maps each path to the size text
 * printed for it.
 */
public class BlockDevSizeCommand implements ICommand {
	
	private String[] args = new String[]{};

	@Override
	public void setArgument(String... args) {
		// Copies the array, so later changes to the caller's array do not alter the arguments.
		this.args = Arrays.copyOf(args, args.length);
	}

	@Override
	public boolean add(ICommand command) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean remove(ICommand command) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getCommand() {
		if (null == this.args || 0 == this.args.length) {
			throw new SysInfoRuntimeException("No arguments is provided.");
		}
		// Example: {"/dev/sr0", "/dev/sr1"} gives "blockdev --getsize64 /dev/sr0 2>/dev/null || echo;blockdev
		// --getsize64 /dev/sr1 2>/dev/null || echo". The ";" lets each query run even if an earlier one fails,
		// and a failed query prints one empty line so every query prints exactly one line.
		return Arrays.stream(this.args).map(path -> "blockdev --getsize64 " + path + " 2>/dev/null || echo").collect(Collectors.joining(";"));
	}

	@Override
	public String execute() {
		String[] command = {
            "/bin/sh",
            "-c",
            getCommand()};
		return CommandShell.execute(command);
	}

	@Override
	public Object parse(String content) {
		LinkedHashMap<Object, Object> cdromSizeMap = new LinkedHashMap<Object, Object>();
		String[] sizes = content.split(System.lineSeparator(), -1);
		// Lines pair with arguments by position. Extra lines or extra arguments beyond the shorter
		// count are dropped.
		for (int i = 0; i < this.args.length && i < sizes.length; i++) {
			String size = sizes[i].trim();
			if (size.isEmpty()) {
				continue;
			}
			cdromSizeMap.put(this.args[i], size);
		}
		
		return cdromSizeMap;
	}

	@Override
	public Object parse(String content, IParseStrategy strategy) {
		throw new UnsupportedOperationException();
	}

}
