/*
 * Builds the list of monitored hard-drive items by merging the SMART cache file with the saved
 * storage config XML. The cache is read under a file lock and its JSON disk list parsed. Each disk
 * with a serial number becomes a StorageItemBean keyed by that serial, with state taken from the
 * SMART status stored under the serial. getStorages copies these readings onto config items with
 * the same key, marks config disks absent from the cache as missing, and logs cache disks absent
 * from the config as new. With no usable config, the cache list itself is saved and returned. save
 * keeps an existing config's items and updates only their monitored flag.
 */
package com.velvera.ssm.dao.storage.internal;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Strings;
import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.storage.SmartCacheHandler;
import com.velvera.ssm.dao.storage.StorageItemBean;
import com.velvera.ssm.dao.storage.enu.SMARTStatusEnum;
import com.velvera.ssm.dao.util.AgentConfigEnum;
import com.velvera.ssm.dao.util.AgentConfigUtil;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageInfoImp implements IStorageInfo {
    private static Logger logger = LoggerFactory.getLogger(StorageInfoImp.class);

    /**
     * Read through FileLockHandler wrapping a SmartCacheHandler.
     */
    private static final String CACHE_PROPERTIES_FILEPATH = Consts.SD5_PATH + "/cache/smartcache.properties";
    private IModelObj modelObj;

    public IModelObj getModelObj() {
        return modelObj;
    }

    public void setModelObj(IModelObj modelObj) {
        this.modelObj = modelObj;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ItemBean> getStoragesById(int hostObjectId) {
        logger.debug("start to get stroage information......");
        List<ItemBean> hds = new ArrayList<>();
        hds.addAll(getStorages());
        return hds;
    }

    private List<ItemBean> getStorages() {
        // The cache is read once, and this snapshot serves both the first-save path and the merge
        // path.
        Map<String, ItemBean> hdCacheMap = getStoargesFromCache();

        boolean configExist = FileUtil.isExist(AgentConfigUtil.getConfigPath(AgentConfigEnum.STORAGE));
        List<ItemBean> itemBeans = null;
        if (configExist) {
            try {
                itemBeans = (List<ItemBean>) BeanUtil
                    .readObjectFromXML(List.class, AgentConfigUtil.getConfigPath(AgentConfigEnum.STORAGE));
                // Early version configuration file not match, use cache instead.
                if (!itemBeans.isEmpty() && !(itemBeans.get(0) instanceof StorageItemBean)) {
                    configExist = false;
                }
            } catch (Exception e) {
                logger.warn(
                    "Read storage config failed: {} from {}",
                    e.getMessage(),
                    AgentConfigUtil.getConfigPath(AgentConfigEnum.STORAGE));
                // Any failure to read or parse the config falls back to the cache list, as if no
                // config existed.
                configExist = false;
            }
        }
        // first time should save the config xml
        if (!configExist) {
            // save overwrites the config with this list when the old file is missing or holds no
            // StorageItemBean entries, so a later call can take the merge path.
            List<ItemBean> hdList = new ArrayList<>(hdCacheMap.values());
            save(hdList);
            return hdList;
        }

        for (ItemBean configIB : itemBeans) {
            ItemBean cacheIB = hdCacheMap.get(configIB.getKey());
            if (cacheIB == null) {
                // A config disk whose serial is not in the cache gets reading and state 2 and the
                // MISSING description, and it stays in the returned list.
                configIB.setReading(2.0);
                configIB.setState(2);
                configIB.setDesc(SMARTStatusEnum.MISSING.getName());
                continue;
            }

            configIB.setReading(cacheIB.getReading());
            configIB.setState(cacheIB.getState());
            configIB.setDesc(cacheIB.getDesc());
            // Removing matched entries leaves only cache disks with no config item. These are
            // logged below as new but are not added to the result.
            hdCacheMap.remove(cacheIB.getKey());
        }

        // newly hard drive is added
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, ItemBean> entry : hdCacheMap.entrySet()) {
            sb.append(String.format("Found new hard drive: %s(%s)", entry.getValue().getName(), entry.getKey()))
                .append(";");
        }
        if (sb.length() != 0) {
            logger.warn("{} Please redetect the sensors.", sb.toString());
        }
        // The config items in config order, each carrying the cache reading, state and description
        // for its key.
        return itemBeans;
    }

    private Map<String, ItemBean> getStoargesFromCache() {
        // TreeMap orders disks by serial number, which sets the order of the list saved on the
        // first run.
        Map<String, ItemBean> hdMap = new TreeMap<>();

        File file = new File(CACHE_PROPERTIES_FILEPATH);
        if (!file.exists()) {
            return hdMap;
        }

        SmartCacheHandler scHandler = new SmartCacheHandler();
        FileLockHandler flHandler = new FileLockHandler(scHandler, CACHE_PROPERTIES_FILEPATH);
        Properties properties = (Properties) flHandler.read();

        // Turns a null from the lock handler into an immediate NullPointerException.
        Objects.requireNonNull(properties);
        boolean enableSMART = false;
        Object smartAttr = properties.get(SmartCacheHandler.ENABLE_SMART);
        if (smartAttr != null) {
            // Any non-zero integer string enables SMART, for example "1". A non-numeric value
            // throws NumberFormatException.
            enableSMART = Integer.valueOf((String) smartAttr) != 0;
        }

        ArrayNode rows = getDiskInfo(properties);

        logger.debug("SMART Enable={}", enableSMART);
        logger.debug("HDD size={}", rows.size());

        // Each element is cast to ObjectNode, so diskInfo must be a JSON array of objects.
        for (JsonNode object : rows) {
            ObjectNode disk = (ObjectNode) object;

            StorageItemBean vo = new StorageItemBean();

            String name = getJsonObjectValue(disk, "Name");
            String sn = getJsonObjectValue(disk, "Serial Number");
            // If not SN, skip.
            if (Strings.isNullOrEmpty(sn)) {
                continue;
            }

            SMARTStatusEnum status;
            if (enableSMART) {
                // The per-disk status is stored under the serial number itself as the property
                // key. A null parse result becomes UNAVAILABLE and is logged as an error.
                status = SMARTStatusEnum.parseString(properties.getProperty(sn));
                if (status == null) {
                    status = SMARTStatusEnum.UNAVAILABLE;
                    logger.error("Hard Drive:{}, SN:{} and Status:{}", name, sn, status);
                }
            } else {
                status = SMARTStatusEnum.UNAVAILABLE;
            }

            logger.debug("SN vs Status:{},{}", sn, status);
            logger.debug("Hard Drive:{}", name);
            vo.setName(name);
            vo.setDesc(status.getName());
            // Reading and state both carry the status's numeric value.
            vo.setReading((double) status.getValue());
            vo.setMonitored(true);
            vo.setState(status.getValue());
            vo.setSensorType(MonitorItemOperatorEnum.STORAGE.getValue());
            vo.setKey(sn);
            vo.setHighLimit(1.0d);
            // These optional fields are null when the key is absent or JSON null.
            vo.setController(getJsonObjectValue(disk, SmartCacheHandler.DISK_CONTROLLER));
            vo.setModel(getJsonObjectValue(disk, "Model"));
            vo.setInterfaceType(getJsonObjectValue(disk, "Interface Type"));
            vo.setModelFamily(getJsonObjectValue(disk, "Model Family"));
            vo.setMediaType(getJsonObjectValue(disk, "Media Type"));
            vo.setSN(sn);
            vo.setSize(getJsonObjectValue(disk, "Size (Bytes)"));
            vo.setSlotId(getJsonObjectValue(disk, "Slot ID"));

            hdMap.put(sn, vo);
        }

        return hdMap;
    }

    private String getJsonObjectValue(ObjectNode aObject, String aKey) {
        // Returns null for an absent or JSON-null key, otherwise the trimmed text form. A number
        // node such as 500107862016 becomes "500107862016".
        if (!aObject.has(aKey) || aObject.get(aKey).isNull()) {
            return null;
        }

        String obj = aObject.get(aKey).asText();
        if (obj == null)
            return "";
        return obj.trim();

    }

    private ArrayNode getDiskInfo(Properties aDiskCache) {

        if (!aDiskCache.containsKey(SmartCacheHandler.DISK_INFO)) {
            // An absent diskInfo, or JSON that is not an array, yields an empty array, so no disks
            // are built.
            return JacksonUtil.createArrayNode();
        }

        String str = aDiskCache.get(SmartCacheHandler.DISK_INFO).toString();

        JsonNode elm = JacksonUtil.parse(str);

        if (elm.isArray()) {
            return (ArrayNode) elm;
        }

        return JacksonUtil.createArrayNode();
    }

    // save to .xml
    public void save(List<ItemBean> aItemBeans) {
        // When an old config exists, its items are kept and only their monitored flag is copied
        // from matching new items. A new item whose key is not in the old config is logged and is
        // not added.
        boolean configExist = FileUtil.isExist(AgentConfigUtil.getConfigPath(AgentConfigEnum.STORAGE));

        Map<String, ItemBean> oldItemBeanMap = Collections.emptyMap();
        if (configExist) {
            try {
                @SuppressWarnings("unchecked")
                List<ItemBean> oldItemBeans = (List<ItemBean>) BeanUtil
                    .readObjectFromXML(List.class, AgentConfigUtil.getConfigPath(AgentConfigEnum.STORAGE));
                // Only StorageItemBean entries are kept. A duplicate key makes toMap throw
                // IllegalStateException; the catch then leaves the map empty, which leads to a
                // full rewrite.
                oldItemBeanMap =
                    oldItemBeans.stream().filter(StorageItemBean.class::isInstance)
                        .collect(Collectors.toMap(ItemBean::getKey, Function.identity()));
                for (Map.Entry<String, ItemBean> ib : oldItemBeanMap.entrySet()) {
                    logger.debug("{}, {}", ib.getKey(), ib.getValue());
                }
            } catch (Exception e) {
                logger.warn("Read storage config failed: {}", e.getMessage());
            }
        }

        // no old config, unreadable config or empty xml
        if (oldItemBeanMap.isEmpty()) {
            logger.debug("There's no old storage config. Save a new one.");
            BeanUtil.writeToXML(aItemBeans, AgentConfigUtil.getConfigPath(AgentConfigEnum.STORAGE));
            return;
        }

        for (ItemBean ib : aItemBeans) {
            if (oldItemBeanMap.containsKey(ib.getKey())) {
                logger.debug("Replace disk {} isMonitored to {}", ib.getKey(), ib.isMonitored());
                // The old bean is changed in place, so its other saved fields stay as they were.
                oldItemBeanMap.get(ib.getKey()).setMonitored(ib.isMonitored());
            } else {
                logger.warn("Can't find disk {}", ib.getKey());
            }
        }
        // The written order is the iteration order of the map built by toMap, not the order of
        // aItemBeans.
        BeanUtil.writeToXML(
            oldItemBeanMap.values().stream().collect(Collectors.toList()),
            AgentConfigUtil.getConfigPath(AgentConfigEnum.STORAGE));
    }
}
