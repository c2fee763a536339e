/*
 * The constructor builds this machine's board model and gives it to the shared health DAO, so run
 * and resetSwitch read items from that model. The threshold methods walk the monitor item
 * operators of the board and its inner boards, change them in memory and persist them with
 * saveToSuperD. Export divides stored limits by each item type's factor into display units, and
 * import multiplies them back. As a TimerTask, run can be scheduled repeatedly.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.agent.plugin.healthinfo2.HealthInfoUtil;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.internal.MonitorItemImp;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.impl.SD5InjectModule;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.model.MotherboardModelNotExistException;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The health monitor of the command line: this machine's board, built as the agent's health
 * plugin builds it, with the monitored flags and thresholds the agent keeps in the board's config
 * files. Settings saved here reach the running agent through those files.
 * <p>
 * A threshold configuration file holds "board=&lt;board name&gt;" and per monitor item
 * "&lt;item key&gt;.monitor" (true or false), "&lt;item key&gt;.high" and "&lt;item key&gt;.low"
 * in the display unit (e.g. V, C, RPM).
 */
public class MonitorTask extends TimerTask {
	private static Logger logger = LoggerFactory.getLogger(MonitorTask.class);

	private static final String BOARD = "board";
	private static final String MONITOR = ".monitor";
	private static final String HIGH = ".high";
	private static final String LOW = ".low";

	private final IMotherboardObject mMotherboard;
	private final IMonitorItem mMonitorItems;

	/**
	 * @throws MotherboardModelNotExistException when the board has no monitor config
	 */
	public MonitorTask() throws MotherboardModelNotExistException, Exception {
		SysInfoNameEnum.inject(SD5InjectModule.get());
		OSTypeEnum.inject(SD5InjectModule.get());
		mMotherboard = MBObjectFactory.create(MonitorTask.class.getClassLoader());
		// Fails here, so mMotherboard is never null once the object exists.
		if (mMotherboard == null) {
			throw new MotherboardModelNotExistException("The board has no monitor config.");
		}
		// The shared health DAO now reads this board, replacing whatever model it held.
		MonitorItemImp monitorItems = (MonitorItemImp) ServiceLocator.getService("healthDao");
		monitorItems.setModelObj(mMotherboard);
		mMonitorItems = monitorItems;
	}

	public IMotherboardObject getMotherboardAdapter() {
		return mMotherboard;
	}

	/**
	 * Prints the time, then each monitor item: its reading, state and thresholds.
	 */
	@Override
	public void run() {
		// Copied into a list of its own so that the power items can be appended after the other
		// items.
		List<ItemBean> items = new ArrayList<>(mMonitorItems.getAllMonitorItems(false));
		mMonitorItems.getPowerItems().forEach(items::addAll);
		System.out.println(DateUtil.toDateTimeString(new Date(), DateUtil.DEFAULT_PATTERN) + " " + mMotherboard.getName());
		// Items are numbered from 1 in the order listed, power items last.
		for (int i = 0; i < items.size(); i++) {
			System.out.println(HealthOutputFormatter.toSingleItemFormat(items.get(i), i + 1, false)
					+ (items.get(i).isMonitored() ? "" : " [not monitored]"));
		}
	}

	/**
	 * Clears the chassis intrusion and prints the result.
	 */
	public void resetSwitch() {
		System.out.println(HealthInfoUtil.resetSwitch(mMonitorItems).getSummary());
	}

	/**
	 * Sets every threshold back to its factory value and saves it.
	 */
	public void resetThreshold() throws IOException {
		for (IMotherboardObject board : getBoards()) {
			for (IParameterObject parameter : board.getParameterObjects()) {
				// A parameter without a factory threshold keeps its current value.
				if (parameter.isFactoryThresholdEnabled()) {
					parameter.setThreshold(parameter.getFactoryThreshold());
				}
			}
		}
		// The save runs once, after the board and its inner boards have all been reset.
		mMotherboard.saveToSuperD(true);
		System.out.println("Threshold configuration is reset to the default settings.");
	}

	/**
	 * Writes the monitored flags and the thresholds set of every item to aFile.
	 */
	public void exportThreshold(File aFile) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append(BOARD).append('=').append(mMotherboard.getName()).append('\n');
		for (IMonitorItemOperator operator : getItems()) {
			IMonitorItemObject item = operator.getMonitorItemObject();
			// Stored limits are divided by this factor to get the display unit written below,
			// which setThreshold multiplies back on import.
			int factor = operator.getType().getFactor();
			String unit = operator.getUnit().getShortName();
			// A "#" line is a comment to Properties, so these name lines are ignored on import.
			sb.append("# ").append(item.getName()).append(unit.isEmpty() ? "" : " (" + unit + ")").append('\n');
			sb.append(item.getKey()).append(MONITOR).append('=').append(item.getMonitor()).append('\n');
			// .high is written from ParaIndex1 and .low from ParaIndex2, matching where
			// importThreshold sets them; a disabled threshold is left out.
			if (item.getParaIndex1() != null && item.getParaIndex1().isThresholdEnabled()) {
				sb.append(item.getKey()).append(HIGH).append('=')
						.append(HealthOutputFormatter.READING_FORMATTER_EN.format(item.getHighLimit() / factor)).append('\n');
			}
			if (item.getParaIndex2() != null && item.getParaIndex2().isThresholdEnabled()) {
				sb.append(item.getKey()).append(LOW).append('=')
						.append(HealthOutputFormatter.READING_FORMATTER_EN.format(item.getLowLimit() / factor)).append('\n');
			}
		}
		FileUtil.write(aFile, sb.toString());
		System.out.println("Threshold configuration is exported to " + aFile.getPath());
	}

	/**
	 * Takes the monitored flags and thresholds of a file that exportThreshold wrote for this board
	 * and saves them; items the file leaves out keep theirs. Nothing is saved when a value is
	 * invalid.
	 */
	public IPluginState importThreshold(File aFile) {
		Properties prop;
		try {
			prop = FileUtil.getRemotePropertyValue(aFile.getAbsolutePath());
		} catch (IOException e) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Can't read " + aFile.getPath() + ": " + e.getMessage());
		}
		// A missing board key yields null and fails equals, so a foreign or incomplete file is
		// rejected before any item changes.
		if (!mMotherboard.getName().equals(prop.getProperty(BOARD))) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "The threshold configuration is for the board "
					+ prop.getProperty(BOARD) + ", not for " + mMotherboard.getName() + ".");
		}
		try {
			// Values are applied item by item as read, and saveToSuperD runs only after the loop;
			// any invalid value throws past the save.
			for (IMonitorItemOperator operator : getItems()) {
				IMonitorItemObject item = operator.getMonitorItemObject();
				String monitor = prop.getProperty(item.getKey() + MONITOR);
				if (monitor != null) {
					// Only the exact words are accepted, so "True" or "yes" is rejected even
					// though parseBoolean would not complain.
					if (!monitor.equals("true") && !monitor.equals("false")) {
						throw new IllegalArgumentException("The value of " + item.getKey() + MONITOR + " is not true or false.");
					}
					item.setMonitor(Boolean.parseBoolean(monitor));
				}
				int factor = operator.getType().getFactor();
				// An item absent from the file, or without that parameter, keeps its value, as
				// setThreshold returns early.
				setThreshold(item.getParaIndex1(), prop, item.getKey() + HIGH, factor);
				setThreshold(item.getParaIndex2(), prop, item.getKey() + LOW, factor);
			}
			mMotherboard.saveToSuperD(true);
		} catch (IllegalArgumentException | IOException e) {
			logger.warn("Import threshold configuration failed", e);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
		}
		return new PluginStateImpl(ExitCodeEnum.OK, "Threshold configuration is imported successfully.");
	}

	private static void setThreshold(IParameterObject aParameter, Properties aProp, String aKey, int aFactor) {
		String value = aProp.getProperty(aKey);
		if (value == null || aParameter == null) {
			return;
		}
		try {
			// exact decimal: 12.6 V is 12600 mV
			aParameter.setThreshold(new BigDecimal(value.trim()).multiply(BigDecimal.valueOf(aFactor)).doubleValue());
		} catch (NumberFormatException e) {
			// NumberFormatException is already an IllegalArgumentException; rethrowing gives a
			// message that names the offending key.
			throw new IllegalArgumentException("The value of " + aKey + " is not a number.");
		}
	}

	/**
	 * The board and the boards inside it, e.g. its power supplies.
	 */
	private List<IMotherboardObject> getBoards() {
		// The main board comes first, then its inner boards, which fixes the order of the export
		// file.
		List<IMotherboardObject> boards = new ArrayList<>();
		boards.add(mMotherboard);
		boards.addAll(mMotherboard.getMotherBoardObjectList());
		return boards;
	}

	private List<IMonitorItemOperator> getItems() {
		List<IMonitorItemOperator> items = new ArrayList<>();
		for (IMotherboardObject board : getBoards()) {
			// Gathers the items of every board, so export, import and reset cover power supplies
			// too.
			items.addAll(board.getAllItems());
		}
		return items;
	}
}
