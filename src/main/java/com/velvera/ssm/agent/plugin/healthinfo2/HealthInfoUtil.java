/*
 * Every check starts from one list: the board's items followed by the power supplies' items. Type
 * filtering and per-type indexes are computed on the unfiltered list, so an index in a service
 * definition points at the same item when checkMonitorItem later reads it. States are combined
 * with worse, and a summary lists only the items that are monitored and not OK. checkMonitorItem
 * with limits writes the given limits and the recomputed state into the DAO's item bean.
 */
package com.velvera.ssm.agent.plugin.healthinfo2;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.JsonPluginStateImpl;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.monitoritem.AbstractMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The checks of HealthInfoPlugin2 over the health DAO's items. A type is one letter: a (all), t
 * (temperature), f (fan), v (voltage), c (current), w (power), s (switch). An item's index is its
 * 1-based place among the items of its type, monitored or not.
 */
public class HealthInfoUtil {
    private static Logger logger = LoggerFactory.getLogger(HealthInfoUtil.class);

    private static final String ALL = "a";
    private static final String DEFINITION_ACTION = "health_compare";
    private static final String DEFINITION_COMMAND = "jcheck_health_compare";
    /**
     * "a" is not in the map; the callers that accept it look it up to a null type, which stands
     * for all items.
     */
    private static final Map<String, MonitorItemOperatorEnum> TYPES = Map.of(
            "t", MonitorItemOperatorEnum.TEMP,
            "f", MonitorItemOperatorEnum.FAN,
            "v", MonitorItemOperatorEnum.VOLTAGE,
            "c", MonitorItemOperatorEnum.CURRENT,
            "w", MonitorItemOperatorEnum.POWER,
            "s", MonitorItemOperatorEnum.SWITCH);

    private HealthInfoUtil() {
    }

    private static IPluginState invalidType(String aType) {
        return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid monitor item type '" + aType + "'. Use one of a, t, f, v, c, w, s.");
    }

    /**
     * Values are unique, so the unordered scan finds the one letter. A type not in the map gives
     * "a".
     */
    private static String getTypeLetter(MonitorItemOperatorEnum aType) {
        for (Map.Entry<String, MonitorItemOperatorEnum> entry : TYPES.entrySet()) {
            if (entry.getValue() == aType) {
                return entry.getKey();
            }
        }
        return ALL;
    }

    /**
     * The board's items and then the power supplies' items.
     */
    private static List<ItemBean> getItems(IMonitorItem aMonitorItems, boolean aFilterInactive) {
        // Copied into a new list so that appending the supply items does not change the list the
        // DAO returned.
        List<ItemBean> items = new ArrayList<>(aMonitorItems.getAllMonitorItems(aFilterInactive));
        // Supply items come after all board items, so they take the last places in checkAllInOne
        // and follow the board items of their type in per-type indexes. aFilterInactive drops
        // unmonitored supply items here.
        for (List<ItemBean> supply : aMonitorItems.getPowerItems()) {
            for (ItemBean item : supply) {
                if (!aFilterInactive || item.isMonitored()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * The items of a type, all for null.
     */
    private static List<ItemBean> getItems(IMonitorItem aMonitorItems, MonitorItemOperatorEnum aType) {
        List<ItemBean> items = new ArrayList<>();
        // Always unfiltered, so a type's index counts monitored and unmonitored items alike.
        for (ItemBean item : getItems(aMonitorItems, false)) {
            if (aType == null || item.getSensorType() == aType.getValue()) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Counts items of the same sensor type up to and including aItem, matched by identity. With
     * types [T, F, T, T], the item at place 4 gets 3. An item not in the list gets the count of
     * its whole type.
     */
    private static int getIndexInType(List<ItemBean> aAllItems, ItemBean aItem) {
        int index = 0;
        for (ItemBean item : aAllItems) {
            if (item.getSensorType() == aItem.getSensorType()) {
                index++;
            }
            if (item == aItem) {
                break;
            }
        }
        return index;
    }

    private static ExitCodeEnum worse(ExitCodeEnum aState1, ExitCodeEnum aState2) {
        // The higher value wins; on equal values the first state is kept.
        return aState2.getValue() > aState1.getValue() ? aState2 : aState1;
    }

    /**
     * The health of the monitored items of a type: the worst state, and "name(reading)" of each
     * item that is not OK.
     */
    public static IPluginState checkMonitorItemsReading(IMonitorItem aMonitorItems, String aType) {
        MonitorItemOperatorEnum type = TYPES.get(aType);
        // A letter outside the map and not "a" gives UNKNOWN at once, before any item is read.
        if (type == null && !ALL.equals(aType)) {
            return invalidType(aType);
        }
        ExitCodeEnum state = ExitCodeEnum.OK;
        List<String> problems = new ArrayList<>();
        for (ItemBean item : getItems(aMonitorItems, type)) {
            ExitCodeEnum itemState = ExitCodeEnum.valueOf(item.getState());
            // An unmonitored item is skipped even when its state is not OK.
            if (item.isMonitored() && itemState != ExitCodeEnum.OK) {
                state = worse(state, itemState);
                problems.add(HealthOutputFormatter.toSummaryItemFormt(item));
            }
        }
        String name = type == null ? "All" : type.getName();
        return new PluginStateImpl(state, problems.isEmpty() ? name + " monitor items are normal." : String.join(", ", problems));
    }

    /**
     * The number of items of a type, as the summary.
     */
    public static IPluginState getMonitorItemNumber(IMonitorItem aMonitorItems, String aType) {
        MonitorItemOperatorEnum type = TYPES.get(aType);
        if (type == null && !ALL.equals(aType)) {
            return invalidType(aType);
        }
        // The count includes unmonitored items, consistent with the index rule.
        return new PluginStateImpl(ExitCodeEnum.OK, String.valueOf(getItems(aMonitorItems, type).size()));
    }

    /**
     * All items in one: the worst state of the monitored items, one line per item that is not OK
     * (or that all are normal) as output, and the perf data of every monitored item. aExcludeIndex
     * lists 1-based places in the list of all items, e.g. "2,5".
     */
    public static IPluginState checkAllInOne(IMonitorItem aMonitorItems, String aExcludeIndex, boolean aFilterInactive) {
        Set<String> excluded = new HashSet<>();
        if (aExcludeIndex != null) {
            // Indexes are compared as trimmed text with String.valueOf(i + 1), so "02" does not
            // exclude item 2.
            for (String index : aExcludeIndex.split(",")) {
                excluded.add(index.trim());
            }
        }
        // With aFilterInactive, unmonitored items are absent from this list, so the places that
        // aExcludeIndex names are counted without them.
        List<ItemBean> items = getItems(aMonitorItems, aFilterInactive);
        ExitCodeEnum state = ExitCodeEnum.OK;
        List<String> output = new ArrayList<>();
        List<String> perfData = new ArrayList<>();
        int checked = 0;
        for (int i = 0; i < items.size(); i++) {
            ItemBean item = items.get(i);
            // Excluded and unmonitored items are not counted and add no perf data.
            if (excluded.contains(String.valueOf(i + 1)) || !item.isMonitored()) {
                continue;
            }
            checked++;
            ExitCodeEnum itemState = ExitCodeEnum.valueOf(item.getState());
            if (itemState != ExitCodeEnum.OK) {
                state = worse(state, itemState);
                output.add(HealthOutputFormatter.toSingleItemFormat(item, i + 1, true));
            }
            perfData.add(HealthOutputFormatter.toPerfFormat(item));
        }
        // When every item is excluded or unmonitored, nothing was checked, and the result is
        // UNKNOWN rather than OK.
        if (checked == 0) {
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "No monitor items to check.");
        }
        // Output and perfData go into one JSON text. The exit code is set on the result
        // afterwards, since the JSON state is built from text only.
        ObjectNode json = JacksonUtil.createObjectNode();
        json.put("output", output.isEmpty() ? "All " + checked + " monitor items are normal." : String.join("\n", output));
        json.put("perfData", String.join(" ", perfData));
        IPluginState result = new JsonPluginStateImpl(json.toString());
        result.setExitCode(state);
        return result;
    }

    /**
     * The service definitions of the items as JSON text (see getDefinitionJSON).
     */
    public static IPluginState getDefinition(IMonitorItem aMonitorItems, String aIp, boolean aFilter) {
        return new PluginStateImpl(ExitCodeEnum.OK, getDefinitionJSON(aMonitorItems, aIp, aFilter, DEFINITION_ACTION).toJSONString());
    }

    /**
     * One service definition per item (per monitored item with aFilter): the item's name, and the
     * check of its type and index against its current limits,
     * "jcheck_health_compare!type!index!low!high". With aIp each names that host.
     */
    @SuppressWarnings("unchecked")
    public static JSONArray getDefinitionJSON(IMonitorItem aMonitorItems, String aIp, boolean aFilter, String aActionName) {
        JSONArray definitions = new JSONArray();
        // The index comes from the unfiltered list, so skipping unmonitored items with aFilter
        // does not shift the indexes in the commands.
        List<ItemBean> items = getItems(aMonitorItems, false);
        for (ItemBean item : items) {
            MonitorItemOperatorEnum type = MonitorItemOperatorEnum.valueOf(item.getSensorType());
            if (aFilter && !item.isMonitored()) {
                continue;
            }
            JSONObject definition = new JSONObject();
            if (aIp != null) {
                definition.put("host_name", aIp);
            }
            // "ALL" as action name falls back to health_compare.
            definition.put("use", "ALL".equals(aActionName) ? DEFINITION_ACTION : aActionName);
            definition.put("service_description", item.getName());
            // The check command carries the item's current low and high limits, formatted with the
            // English reading formatter, so the definition repeats the limits in force when it was
            // made.
            definition.put("check_command", String.join("!", DEFINITION_COMMAND, getTypeLetter(type),
                    String.valueOf(getIndexInType(items, item)),
                    HealthOutputFormatter.READING_FORMATTER_EN.format(item.getLowLimit()),
                    HealthOutputFormatter.READING_FORMATTER_EN.format(item.getHighLimit())));
            definitions.add(definition);
        }
        return definitions;
    }

    /**
     * Clears the chassis intrusion of each chassis intrusion switch.
     */
    public static IPluginState resetSwitch(IMonitorItem aMonitorItems) {
        // A null board skips every item, so the result is UNKNOWN.
        IMotherboardObject board = MBObjectFactory.getMotherboard();
        List<String> reset = new ArrayList<>();
        try {
            for (ItemBean item : getItems(aMonitorItems, MonitorItemOperatorEnum.SWITCH)) {
                if (item.getSwitchFunc() != ItemBean.SwitchTypeEnum.CHASSIS_INTRU || board == null) {
                    continue;
                }
                for (IMonitorItemObject object : board.getMonitorItemObjects()) {
                    // DAO items are matched to board objects by key and chassis intrusion
                    // function. Every match is reset and named, so a key shared by several objects
                    // names the item more than once.
                    if (object.getKey().equals(item.getKey()) && object.getSwitchFunc() == SwitchFunc.CHASSIS_INTRU) {
                        object.getChip().getInternalChip().resetSwitch(object);
                        reset.add(item.getName());
                    }
                }
            }
        } catch (ChipException e) {
            logger.error("Reset chassis intrusion failed", e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Reset chassis intrusion failed: " + e.getMessage());
        }
        if (reset.isEmpty()) {
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "There is no chassis intrusion monitor item.");
        }
        return new PluginStateImpl(ExitCodeEnum.OK, "Reset chassis intrusion successfully: " + String.join(", ", reset));
    }

    /**
     * One item against the given limits instead of its own; a switch or thermal text item keeps
     * its own state.
     */
    public static IPluginState checkMonitorItem(IMonitorItem aMonitorItems, String aType, Integer aIndex, Double aHigh,
            Double aLow, boolean aCSV) {
        // The array order is {high, low}, the order the private method reads it in.
        return checkMonitorItem(aMonitorItems, aType, aIndex, new Double[] {aHigh, aLow}, aCSV);
    }

    /**
     * One item against its own limits: its state, the item line and its perf data (or the CSV
     * line with aCSV). An index with no item gives UNKNOWN.
     */
    public static IPluginState checkMonitorItem(IMonitorItem aMonitorItems, String aType, Integer aIndex, boolean aCSV) {
        return checkMonitorItem(aMonitorItems, aType, aIndex, null, aCSV);
    }

    private static IPluginState checkMonitorItem(IMonitorItem aMonitorItems, String aType, Integer aIndex, Double[] aLimits,
            boolean aCSV) {
        MonitorItemOperatorEnum type = TYPES.get(aType);
        // A single item needs a type, so "a" gives UNKNOWN here.
        if (type == null) {
            return invalidType(aType);
        }
        List<ItemBean> items = getItems(aMonitorItems, type);
        // 1-based: with 3 temperature items, index 4 answers "There is no ... monitor item with
        // index 4 (3 in all)".
        if (aIndex < 1 || aIndex > items.size()) {
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "There is no " + type.getName() + " monitor item with index " + aIndex
                    + " (" + items.size() + " in all).");
        }
        ItemBean item = items.get(aIndex - 1);
        // The given limits replace the item's own limits and recompute its state only when limits
        // are given, the item is neither a switch nor thermal text, and its state is not UNKNOWN.
        // They are written into the bean, so the output and perf data show them.
        if (aLimits != null && type != MonitorItemOperatorEnum.SWITCH && !item.isThermalText()
                && ExitCodeEnum.valueOf(item.getState()) != ExitCodeEnum.UNKNOWN) {
            item.setHighLimit(aLimits[0]);
            item.setLowLimit(aLimits[1]);
            item.setState(AbstractMonitorItemOperator.checkReading(type, item.getReading(), aLimits[0], aLimits[1], true).getValue());
        }
        logger.debug("Check {} with limits {}", item.getName(), aLimits == null ? null : Arrays.asList(aLimits));
        ExitCodeEnum state = ExitCodeEnum.valueOf(item.getState());
        if (aCSV) {
            return new PluginStateImpl(state, HealthOutputFormatter.toCSVFormat(item, aIndex, ','));
        }
        // The item line and its perf data are joined by "|", the separator for perf data in plugin
        // output.
        return new PluginStateImpl(state, HealthOutputFormatter.toSingleItemFormat(item, aIndex, false) + "|"
                + HealthOutputFormatter.toPerfFormat(item));
    }
}
