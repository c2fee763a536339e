/*
 * Builds ItemBeans from the board model on every call, so the chips are read afresh each time. The
 * model is injected or else fetched from MBObjectFactory, and while there is none both lists come
 * back empty.
 */
package com.velvera.ssm.dao.health.internal;

import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.ItemBeanUtil;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The health DAO (bean "healthDao"): the monitor items of the board model it is given.
 */
public class MonitorItemImp implements IMonitorItem {

    private IModelObj modelObj;

    /**
     * The board model given, else the board the health plugin's init made: a request may come
     * before the plugin's preload hands it over.
     */
    public IModelObj getModelObj() {
        // Fetched lazily and cached once non-null; while getMotherboard returns null, every call
        // asks again.
        if (modelObj == null) {
            modelObj = MBObjectFactory.getMotherboard();
        }
        return modelObj;
    }

    public void setModelObj(IModelObj modelObj) {
        this.modelObj = modelObj;
    }

    @Override
    public List<ItemBean> getAllMonitorItems(boolean aFilterInactive) {
        // isErrorFlag runs getModelObj, which fills modelObj, so the loop below may read the field
        // directly; without this call first, the field could still be null.
        if (isErrorFlag()) {
            return Collections.emptyList();
        }
        List<ItemBean> items = new ArrayList<>();
        for (IMonitorItemOperator item : modelObj.getAllItems()) {
            ItemBean bean = ItemBeanUtil.newItemBean(item);
            // With aFilterInactive false every item is kept; with true only the monitored ones are
            // kept.
            if (!aFilterInactive || bean.isMonitored()) {
                items.add(bean);
            }
        }
        return items;
    }

    @Override
    public List<List<ItemBean>> getPowerItems() {
        if (isErrorFlag()) {
            return Collections.emptyList();
        }
        List<List<ItemBean>> supplies = new ArrayList<>();
        for (List<IMonitorItemOperator> supply : modelObj.getPowerItems()) {
            // Stream.toList gives unmodifiable inner lists, with one ItemBean per item in the
            // supply's own order.
            supplies.add(supply.stream().map(ItemBeanUtil::newItemBean).toList());
        }
        return supplies;
    }

    /**
     * True while no board model has been given.
     */
    @Override
    public boolean isErrorFlag() {
        return getModelObj() == null;
    }
}
