/*
 * Adapts MemoryInfoProvider to IMemoryInfo. Every item getter builds a fresh provider with
 * biosLogPath, rebuilds both conditions from the properties handler, runs one check and maps each
 * MemECCBean to an ItemBean. Nothing is cached, so each call rereads the properties file, the
 * memory inventory and the log. biosLogPath has to be set through its setter before the item
 * getters run, since the provider reads the log from that path.
 */
package com.velvera.ssm.dao.memory.internal;

import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.memory.IMemoryInfo;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The memory DAO (bean "memoryInfo"): the ECC checks of MemoryInfoProvider as monitored items,
 * with the conditions of MemoryHealthPropertiesHandler.
 */
public class MemoryInfoImp implements IMemoryInfo {

    private String biosLogPath;
    /**
     * The handler holds no fields of its own, so one instance serves every call and still rereads
     * the file each time.
     */
    private MemoryHealthPropertiesHandler mPropHandler = new MemoryHealthPropertiesHandler();

    public String getBiosLogPath() {
        return biosLogPath;
    }

    public void setBiosLogPath(String biosLogPath) {
        this.biosLogPath = biosLogPath;
    }

    @Override
    public boolean isMonitored() {
        return mPropHandler.isMonitored();
    }

    @Override
    public List<ItemBean> getCECCMemoryHealthItems() {
        return toItems(createProvider().getMemCECCCheckResult(getConditions()), MonitorItemOperatorEnum.CECC);
    }

    @Override
    public List<ItemBean> getUECCMemoryHealthItems() {
        return toItems(createProvider().getMemUECCCheckResult(getConditions()), MonitorItemOperatorEnum.UECC);
    }

    /**
     * A new provider per call, so a changed biosLogPath applies to the very next check.
     */
    private MemoryInfoProvider createProvider() {
        MemoryInfoProvider provider = new MemoryInfoProvider(OSPlatform.getDefaultSysInfoFactory());
        provider.setBiosLogPath(biosLogPath);
        return provider;
    }

    /**
     * The keys "m" and "M" are the ones MemoryInfoProvider looks up. Both conditions are built on
     * every call, even though each check reads only one of them.
     */
    private Map<String, BiosLogCondition> getConditions() {
        Map<String, BiosLogCondition> map = new HashMap<>();
        map.put("m", new BiosLogCondition(mPropHandler.getCECCCondition()));
        map.put("M", new BiosLogCondition(mPropHandler.getUECCCondition()));
        return map;
    }

    /**
     * Item keys are the type and the module ("CECC P0 DIMMA1"), so each check of a module keeps
     * its own state between polls.
     */
    private static List<ItemBean> toItems(List<MemECCBean> aBeans, MonitorItemOperatorEnum aType) {
        List<ItemBean> items = new ArrayList<>();
        for (MemECCBean bean : aBeans) {
            ItemBean item = new ItemBean();
            // E.g. CECC plus "P0 DIMMA1" gives "CECC P0 DIMMA1"; the name keeps the bare module
            // key.
            item.setKey(aType.name() + " " + bean.getKey());
            item.setName(bean.getKey());
            item.setSensorType(aType.getValue());
            // Every ECC item is marked monitored; this method never reads the isMonitored flag.
            item.setMonitored(true);
            item.setReading(bean.getFailCount());
            item.setHighLimit(bean.getFailNumber());
            item.setState(bean.getState());
            // Takes an int, so this is ExitCodeEnum's own lookup by value, not the enum-name
            // valueOf.
            item.setDesc(ExitCodeEnum.valueOf(bean.getState()).getFullName());
            // Empty because the reading is a plain count.
            item.setUnit("");
            items.add(item);
        }
        return items;
    }
}
