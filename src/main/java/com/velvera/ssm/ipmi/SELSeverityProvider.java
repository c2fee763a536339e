/*
 * Loads SEL severity mapping items from JSON and merges them into one cached list and one lookup
 * table. The built-in content comes from up to three places: the context class loader, the class's
 * own resource lookup, and a file at the same path. Override files come from shared/config under
 * the SSM home, and their names must match a regex. Built-ins are merged first and overrides
 * after, keyed by sensorTypeKey plus eventId, so an override replaces a built-in with the same
 * key. Override files must pass precheck before merging. All cached state is guarded by the
 * synchronized instance methods.
 */
package com.velvera.ssm.ipmi;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.io.Resources;
import com.velvera.ssm.bmc.sel.SeverityEnum;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.common.json.JsonConversionException;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SELSeverityProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(SELSeverityProvider.class);

    private static final String SEL_FILTER_SERVERITY = "sel_filter_severity.json";
    /**
     * Type token that lets Jackson deserialize a JSON array into a List of SelConfigItem.
     */
    private static TypeReference<List<SelConfigItem>> TYPE_SEL_LIST = new TypeReference<List<SelConfigItem>>() {
    };

	/*
     * Filter SEL string provider
	 */
    private static SELSeverityProvider mFilterSeverityProvider = new SELSeverityProvider(SEL_FILTER_SERVERITY, "sel_filter_severity.*");

    // Save the SEL severity mapping data in a map
    // the key is separated by constructed based on separating the SensorTypeKey in the JSON format config file by "_"
    private Map<String, Object> selConfigItemMappingTable;
    // Save the SEL Data which lists all the SEL config information
    private List<SelConfigItem> mSbList;

    /**
     * Name looked up as a class loader resource, as a class-relative resource and as a file path
     * relative to the working directory.
     */
    private String configPath;
    /**
     * Used as a regex with String.matches, which must match the whole file name:
     * "sel_filter_severity.*" accepts "sel_filter_severity.json" and
     * "sel_filter_severity_custom.json".
     */
    private String configPathPrefix;

    /**
     * The same string serves as both the built-in path and the override-file regex.
     */
    public SELSeverityProvider(String aConfigPath) {
        this.configPath = aConfigPath;
        this.configPathPrefix = aConfigPath;
    }

    public SELSeverityProvider(String aConfigPath, String aConfigPathPrefix) {
        this.configPath = aConfigPath;
        this.configPathPrefix = aConfigPathPrefix;
    }

    /**
     * Returns the shared instance built for sel_filter_severity files; all callers share its
     * caches.
     */
    public static SELSeverityProvider getFilterProvider() {
        return mFilterSeverityProvider;
    }

    /**
     * Only the item list is dropped, so the next getSELMappingData reloads from disk, while a
     * mapping table already cached keeps being returned. Returns this so calls can chain, as in
     * getFilterProvider().clearCache().getSELMappingData().
     */
    public synchronized SELSeverityProvider clearCache() {
        this.mSbList = null;
        return this;
    }


    /**
     * The same content can be added twice when both loaders find it; the key-based merge later
     * collapses such duplicates. An IOException stops the remaining lookups and returns what was
     * read so far. Class.getResource resolves a relative name against this class's package.
     */
    private List<String> getBuiltinConfigContent() {
        List<String> list = new ArrayList<>();
        try {

            URL url = Thread.currentThread().getContextClassLoader().getResource(this.configPath);
            if (url != null)
            	list.add(Resources.toString(url, StandardCharsets.UTF_8));

            url = this.getClass().getResource(this.configPath);
            if (url != null) {
                list.add(Resources.toString(url, StandardCharsets.UTF_8));
            }

            Path path = Paths.get(this.configPath);
            if (Files.exists(path)) {
                list.add(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
            }

        } catch (IOException ex) {
            LOGGER.error("", ex);
        }
        return list;
    }

    /**
     * A missing directory yields an empty list, and an error while listing it propagates. A single
     * file that cannot be read is logged and skipped. Files.list gives no fixed order, so when two
     * override files share a key, the winner depends on that order.
     */
    private List<String> getConfigContent() throws IOException {
        List<String> list = new ArrayList<>();

        Path selPath = Paths.get(SsmHomeUtil.getSsmHomePath(), "shared", "config");
        LOGGER.debug("selPath:{}", selPath);
        LOGGER.debug("configPathPrefix:{}", configPathPrefix);

        if (selPath.toFile().exists()) {
            try (Stream<Path> pathStream = Files.list(selPath)) {
            	pathStream.filter(p -> p.toFile().getName().matches(configPathPrefix))
                        .forEach(p -> {
                            try {
                                list.add(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
                            } catch (Exception ex) {
                                LOGGER.error("", ex);
                            }
                        });
            }

        }

        return list;
    }

    /**
     * Get SEL Config item mapping table
     * @return selConfigItemMappingTable   SEL Config item mapping table
     */
    public synchronized Map<String, Object> getSelConfigItemMappingTable() {
        if (selConfigItemMappingTable != null) {
            return selConfigItemMappingTable;
        }
        // Built once the mapping data has loaded. Later calls return this table even after
        // clearCache.
        Map<String, Object> table = buildSeLConfigItemMap();
        // The table is cached only after the list has loaded; after a load failure mSbList stays
        // null, so the table built from the empty fallback is returned but not kept, and the next
        // call retries.
        if (mSbList != null) {
            selConfigItemMappingTable = table;
        }
        return table;
    }

    /**
     * Get all SEL mapping data.
     */
    public synchronized List<SelConfigItem> getSELMappingData() {
        LOGGER.debug("mSbList is null={}", mSbList == null);
        if (mSbList != null) {
            return mSbList;
        }

        List<SelConfigItem> sbList = new ArrayList<>();
        try {
            // the key is combined by SensorTypeKey + EventID from the json config file
            Map<String, SelConfigItem> selMappingData = new LinkedHashMap<>();

            // Built-ins must come before overrides, because a later put on the same key replaces
            // the earlier value.
            List<String> builtinContents = getBuiltinConfigContent();
            List<String> newContents = getConfigContent();

            // Validation runs only when override files exist, and only the override items are
            // validated.
            if (!newContents.isEmpty()) {
                precheck(builtinContents, newContents);
            }

            // String concatenation turns a null eventId into the text "null", so an item keyed
            // "Voltage_Warning" with no event id is stored under "Voltage_Warningnull". A
            // replacement keeps the position of the first item with that key.
            Stream.concat(builtinContents.stream(), newContents.stream())
                    .map(str -> JacksonUtil.<List<SelConfigItem>>fromJson(str, TYPE_SEL_LIST))
                    .peek(obj -> LOGGER.debug("SelConfigItem size={}",obj.size()))
                    .flatMap(Collection::stream)
                    .forEach(bean -> selMappingData.put(bean.getSensorTypeKey()+bean.getEventId(), bean));

            sbList.addAll(selMappingData.values());

            mSbList = sbList;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.warn("Can't load SEL severity mapping file.", e);
            if (mSbList != null) {
                return mSbList;
            }
            return Collections.emptyList();
        }
        return mSbList;
    }

    /**
     * Pairs the first two characters of each built-in sensorTypeKey with its sensorTypeStr. Each
     * override item must then have all four required fields, a sensorTypeStr matching the built-in
     * one for its prefix, and a parsable severity. The first bad item aborts the load.
     */
    private void precheck(List<String> builtinContents, List<String> newContents) {
        //get sensorTypeStr by sensorTypeKey
        List<Pair<String, String>> builtinTypeMap = builtinContents.stream()
                .map(str -> JacksonUtil.<List<SelConfigItem>>fromJson(str, TYPE_SEL_LIST))
                .flatMap(Collection::stream)
                .map(sel -> new Pair<>(sel.getSensorTypeKey().substring(0, 2), sel.getSensorTypeStr()))
                .distinct()
                .collect(Collectors.toList());

        // The exception-throwing parser is used so that malformed override JSON surfaces as an
        // IllegalArgumentException with a readable message.
        newContents.stream().map(str -> {
            try {
                return JacksonUtil.<List<SelConfigItem>>fromJsonWithException(str, TYPE_SEL_LIST);
            } catch (JsonConversionException e) {
                throw new IllegalArgumentException("Parse json format error, please check your json file.", e);
            }
        }).flatMap(Collection::stream)
                .forEach(sel -> {
                    String stype = sel.getSensorTypeStr();
                    if (stype == null
                            || sel.getSensorTypeKey() == null
                            || sel.getMessage() == null
                            || sel.getSeverity() == null) {
                        throw new IllegalArgumentException("Missing 'severity' or 'sensorTypeKey' or 'sensorTypeStr' or 'message'");
                    }
                    // Takes at most two characters, so "Voltage_Warning" gives "Vo" and a
                    // one-character key is used whole.
                    String skey = sel.getSensorTypeKey().substring(0, Math.min(2, sel.getSensorTypeKey().length()));
                    // Only the first built-in pair with this prefix is compared. A prefix unknown
                    // to the built-ins accepts any sensorTypeStr.
                    String builtType = builtinTypeMap.stream()
                            .filter(p -> p.getFirst().equals(skey))
                            .map(Pair::getSecond)
                            .findFirst()
                            .orElse(null);
                    if (builtType != null && !builtType.equals(stype)) {
                        throw new IllegalArgumentException("Wrong sensorTypeStr '" + stype + "' with sensorTypeKey '" + sel.getSensorTypeKey() + "'");
                    }
                    // The item is rejected whenever SeverityEnum.parse returns null for its
                    // severity text.
                    if (SeverityEnum.parse(sel.getSeverity()) == null) {
                        throw new IllegalArgumentException(
                                "Wrong severity '" + sel.getSeverity() + "' ,Severity must be ERROR, CRITICAL, WARNING, INFO");
                    }
                });
    }

    /**
     * The process of constructing SEL config item mapping
     * <p>
     * Items with an event id are stored directly under that event id.
     * <p>
     * For the other items, the `sensorTypeKey` (for example `Voltage_Warning`) is changed to
     * lowercase letters and split by "_"; each part but the last is a key to a nested map,
     * and the last part maps to the SEL config item if its severity can be parsed.
     */
    private Map<String, Object> buildSeLConfigItemMap() {
        Map<String, Object> map = new HashMap<>();
        // This may trigger the load, and it gets the empty fallback list if loading fails.
        List<SelConfigItem> sbList = getSELMappingData();

        for (SelConfigItem sb : sbList) {
            Map<String, Object> tempMap = map;

            String eventId = sb.getEventId();
            // Items with an event id go straight to the top level, skip the severity check, and
            // overwrite any earlier item with the same id.
            if (!StringUtil.isEmpty(sb.getEventId())) {
                tempMap.put(eventId, sb);
                continue;
            }

            // "Voltage_Upper_Critical" becomes ["voltage", "upper", "critical"], and the item ends
            // up at map["voltage"]["upper"]["critical"].
            String[] skipStrToken = sb.getSensorTypeKey().toLowerCase(Locale.ENGLISH).split("_");

            for (int i = 0; i < skipStrToken.length; i++) {
                // When the key holds an item rather than a map, the walk stays at the current
                // level for the next token. A last token that already exists keeps the first item
                // stored there.
                if (tempMap.containsKey(skipStrToken[i])) {
                    Object o = tempMap.get(skipStrToken[i]);

                    if (o instanceof Map) {
                        tempMap = (Map<String, Object>) o;
                    }
                } else {
                    boolean isLast = i == skipStrToken.length - 1;
                    // An item whose severity cannot be parsed is dropped from the table.
                    if (isLast) {
                        SeverityEnum sev = SeverityEnum.parse(sb.getSeverity());

                        if (sev != null) {
                            tempMap.put(skipStrToken[i], sb);
                        }
                    } else {
                        // The receiver tempMap is evaluated before the assignment in the argument,
                        // so the new map is stored in the current level and then becomes the level
                        // for the next token.
                        tempMap.put(skipStrToken[i], tempMap = new HashMap<>());
                    }
                }
            }
        }
        return map;
    }
}
