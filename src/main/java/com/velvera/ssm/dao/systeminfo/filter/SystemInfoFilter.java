/*
 * Loads a JSON display configuration from the classpath once per instance, then answers which bean
 * fields each DeviceLookupEnum shows, in what order, and under what label. A device's lookup
 * object maps field keys to bean property names, and its member order is the display order. Its
 * display object maps the same keys to labels, and an unlabeled key falls back to its own name.
 * getDeviceFieldPairList joins the two: for each lookup entry it calls the property's getter by
 * reflection, turns some byte counts into unit strings, and pairs the label with the value.
 */
package com.velvera.ssm.dao.systemInfo.filter;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.LogicalDiskBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.util.NumberUnit;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoFilter {

    private static Logger logger = LoggerFactory.getLogger(SystemInfoFilter.class);
    /**
     * Resolved by ClassLoader.getResourceAsStream from the classpath root, so the file must sit at
     * the top level of the resources.
     */
    private String DEFAULT_DISPLAYCFG_NAME = "systeminfoDisplayCfg.json";

    /**
     * Parsed configuration whose top-level members are the DeviceLookupEnum keys; it is only read
     * after the constructor runs, and it stays null if reading the resource threw an IOException.
     */
    private ObjectNode rootMap;

    public SystemInfoFilter () {
        // try-with-resources closes the stream. A root that is not a JSON object fails the cast
        // with a ClassCastException, which is not caught here.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(DEFAULT_DISPLAYCFG_NAME)) {
            String json = IOUtils.toString(in, "UTF-8");
            rootMap = ObjectNode.class.cast(JacksonUtil.parse(json));
        } catch (IOException ex) {
            logger.error("", ex);
        }
    }

    /**
     * Get all the device fiedl in cfg file.
     *
     * @param lookupEnum Device entity name
     * @return field with sequential order
     */
    public List<String> getDeviceFieldNameList(DeviceLookupEnum lookupEnum) {
        ObjectNode obj = getDeviceObject(lookupEnum.getName());
        return getDeviceNameList(obj);
    }

    /**
     * Get all device field display name with in query order.
     *
     * @param lookupEnum device entity name
     * @return display name list
     */
    public List<String> getDeviceFiledDisplayNameList(DeviceLookupEnum lookupEnum) {
        // Labels come out in lookup-key order, and the map lookup always hits because every field
        // key has been added to the map; for fields [size, model] and labels {size: Size(Bytes)}
        // the result is [Size(Bytes), model].
        List<String> fieldNameList = getDeviceFieldNameList(lookupEnum);
        List<String> fieldDisplayNameList = new ArrayList<>();
        Map<String, String> displayMap = getDeviceFieldDisplayNameMap(lookupEnum);
        for (String filedName : fieldNameList) {
            fieldDisplayNameList.add(displayMap.get(filedName));
        }
        return fieldDisplayNameList;
    }

    public Map<String, String> getDeviceFieldDisplayNameMap(DeviceLookupEnum lookupEnum) {
        List<String> fieldNameList = getDeviceFieldNameList(lookupEnum);
        Map<String, String> displayMap = getConfigMapByBeanName(lookupEnum.getDisplayName());
        // Configured labels keep their configuration order, and unlabeled fields are appended
        // after them, each mapped to itself.
        return mappingDisplayName(fieldNameList, displayMap);
    }

    /**
     *
     * @param bean device pojo
     * @param lookupEnum field name lookup enum
     * @return key display name and value
     */
    public List<Pair<String, Object>> getDeviceFieldPairList(Object bean, DeviceLookupEnum lookupEnum){
        Map<String, String> keyMap = getConfigMapByBeanName(lookupEnum.getName());
        Map<String, String> displayNameMap = getDeviceFieldDisplayNameMap(lookupEnum);
        return getBeanValuePair(bean, keyMap, displayNameMap);
    }

    private ObjectNode getDeviceObject(String beanName) {
        if (rootMap.has(beanName)) {
            return ObjectNode.class.cast(rootMap.get(beanName));
        }
        return null;
    }

    private List<String> getDeviceNameList(ObjectNode obj) {
        if (obj == null) {
            // The returned empty list is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
        List<String> target = new ArrayList<>();
        obj.fieldNames().forEachRemaining(target::add);
        return target;
    }

    /**
     * mapping filed name as display name when display name is not configured.
     *
     * @param fieldNameList field name list
     * @param displayMap key -> display name
     * @return display naem
     */
    private Map<String, String> mappingDisplayName(List<String> fieldNameList, Map<String, String> displayMap) {
        // Mutates and returns the map it receives; callers pass a fresh map from
        // getConfigMapByBeanName, so no shared state changes.
        for (String fieldName : fieldNameList) {
            if (!displayMap.containsKey(fieldName)) {
                displayMap.put(fieldName, fieldName);
            }
        }
        return displayMap;
    }

    /**
     * Matches on the label, case-insensitively, and not on the field key, so renaming a label in
     * the configuration turns the byte-unit conversion on or off; for example, a DiskDriveBean
     * field labeled Size is converted, but one labeled Size(Bytes) is not.
     */
    private boolean isNeedToTranslate(Object obj, String displayName){
         // Disk's size & capacity, these filed will auto translate to Bytes, KB, MB, GB
        boolean physicalHDSize = (obj instanceof DiskDriveBean) && (displayName.equalsIgnoreCase("size"));
        boolean logicalHDSize = (obj instanceof LogicalDiskBean) && (displayName.equalsIgnoreCase("capacity") || displayName.equalsIgnoreCase("free space"));
        // physical memory capacity
        boolean physicalMem = (obj instanceof PhysicalMemoryBean) && (displayName.equalsIgnoreCase("capacity(bytes)"));
        return physicalHDSize || logicalHDSize || physicalMem;
    }

    /**
     *
     * @param displayName remove string in brackets(). Ex: Size(Bytes) remove '(Bytes)'.
     * @return display name with out bracket string.
     */
    private String removeUnit(String displayName){
        // Cuts at the first '(' and trims, so Capacity(Bytes) becomes Capacity; a label without
        // '(' comes back unchanged.
        if(displayName.indexOf("(") > -1){
            return displayName.substring(0, displayName.indexOf("(")).trim();
        }
        return displayName;
    }

    private List<Pair<String, Object>> getBeanValuePair(Object obj, Map<String, String> lookupMap, Map<String, String> displayNameMap){
        List<Pair<String, Object>> resultPariList = new ArrayList<>();

        for (Map.Entry<String, String> entry : lookupMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Always present, since the label map holds every key of the same device's lookup
            // object.
            String displayName = displayNameMap.get(key);

            String getMethodName = StringUtil.getGetterMethodName(value);
            Object result;

            try {
                // getMethod finds only public methods, inherited ones included, so
                // BaseDumpDomainBean getters are reachable; the getter must take no arguments.
                Method m = obj.getClass().getMethod(getMethodName);
                result = m.invoke(obj);

                if(isNeedToTranslate(obj, displayName)){
                    // The label is cut before the conversion, so if converting throws, the pair
                    // keeps the shortened label with a null value; the cast to long needs a Long,
                    // so an Integer or null getter result throws and lands in the catch.
                    displayName = removeUnit(displayName);
                    // translate to Bytes, KB, MB......, etc
                    result = new NumberUnit((long)result).getResultString();
                }
            }catch(Exception e){
                // Any failure, from a missing getter to a failed conversion, is logged and gives a
                // null value; the pair is still added, so the list has one entry per lookup key.
                logger.warn("Failed to getBeanValuePair.", e);
                result = null;
            }

            Pair<String, Object> pair = new Pair<String, Object>(displayName,result);
            resultPariList.add(pair);
        }

        return resultPariList;
    }

    private Map<String, String> getConfigMapByBeanName(String beanName){
        // LinkedHashMap keeps the configuration order; asText gives each node's text form, and a
        // device with no object gives an empty map.
        Map<String, String> map = new LinkedHashMap<>();
        ObjectNode obj = getDeviceObject(beanName);
        if (obj != null) {
            obj.fields().forEachRemaining(field -> map.put(field.getKey(), field.getValue().asText()));
        }
        return map;
    }
}
