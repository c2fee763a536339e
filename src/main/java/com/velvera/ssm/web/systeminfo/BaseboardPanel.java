/*
 * Shows the first baseboard recorded for the panel's host: product, manufacturer, serial number,
 * asset tag, version and two motherboard CPLD versions. With no baseboard rows, or no systemInfo,
 * the title switches to the not-available key and the detail container is hidden. getLastCheck and
 * isDataAvailable fall back in the same way.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.sysinfo.util.BaseboardComponentUtil;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class BaseboardPanel  extends DevicePanel
{
    private static final long serialVersionUID = 1L;

    private List<BaseboardBean> mList;

    public BaseboardPanel(String id, ValueMap parameters)
    {
        super(id, parameters);

        // This placeholder gives the labels below a bean to bind to when the list is empty; the
        // container is hidden in that case.
        BaseboardBean bean = new BaseboardBean();
        mList = systemInfo == null? Collections.emptyList() : systemInfo.getBaseboardsById(getHostObjectId());

        WebMarkupContainer container = new WebMarkupContainer("container");
        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            container.setVisible(false);
        } else {
            bean = mList.get(0);
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Baseboard", this));
        }
        // Each PropertyModel reads the named property from the chosen bean at render time; the
        // "version" label reads the bean's "ver" property.
        container.add(enclosure(new Label("product", new PropertyModel(bean, "product"))));
        container.add(enclosure(new Label("manufacturer", new PropertyModel(bean, "manufacturer"))));
        container.add(enclosure(new Label("serialNumber", new PropertyModel(bean, "serialNumber"))));
        container.add(enclosure(new Label("smbiosAssetTag", new PropertyModel(bean, "smbiosAssetTag"))));
        container.add(enclosure(new Label("version", new PropertyModel(bean, "ver"))));

        // The map is looked up by exact component names. Both CPLD labels show whenever the map
        // has any entry, so a missing key leaves that label with no text rather than hiding it.
        Map<String, String> mbComponentMap = BaseboardComponentUtil.convertComponentsToVersionMap(bean.getComponentInfo());

        Label cpld1Label = new Label("mbCpld1Version", mbComponentMap.get("Motherboard_CPLD_1"));
        Label cpld2Label = new Label("mbCpld2Version", mbComponentMap.get("Motherboard_CPLD_2"));
        cpld1Label.setVisible(!mbComponentMap.isEmpty());
        cpld2Label.setVisible(!mbComponentMap.isEmpty());
        container.add(enclosure(cpld1Label));
        container.add(enclosure(cpld2Label));

        add(container);
        add(new DeviceBlockColorBehavior());
    }

    @Override
    String getDefaultSelectedNodeName() {
        return "deviceName.Baseboard";
    }

    @Override
    public Date getLastCheck()
    {
        // Without a baseboard this uses DevicePanel's time; otherwise it uses the first
        // baseboard's own check time.
        if (mList.size() == 0) {
            return super.getLastCheck();
        }
        return mList.get(0).getLastCheck();
    }

    @Override
    protected boolean isDataAvailable()
    {
        return !mList.isEmpty();
    }

}
