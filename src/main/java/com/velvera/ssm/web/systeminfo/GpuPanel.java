/*
 * Shows one block per GPU of the panel's host, listing identity, firmware, memory and capacity
 * fields for each. The GPU list is fetched once, when the panel's fields initialize. It is sorted
 * by name for display and also decides the title key, the data view's visibility, getLastCheck and
 * isDataAvailable. With no systemInfo the list is empty and the panel shows the not-available
 * title.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.systemInfo.vo.GpuBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.value.ValueMap;

public class GpuPanel  extends DevicePanel{
    private static final long serialVersionUID = 1L;

    /**
     * Java runs this initializer after the DevicePanel constructor returns and before the rest of
     * this constructor, so it sees whatever systemInfo and host id the superclass constructor
     * left.
     */
    private List<GpuBean> mList = systemInfo == null? Collections.emptyList(): systemInfo.getGPUsById(getHostObjectId());

    public GpuPanel(String id, ValueMap parameters)
    {
        super(id, parameters);

        if (mList.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
        } else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Gpu", this));
        }
        add(getGpuDataView(mList));

        add(new DeviceBlockColorBehavior());
    }

    private DataView<GpuBean> getGpuDataView(List<GpuBean> gpuList) {
        // This sorts a copy by name with String.compareTo, which is case-sensitive, so "Z100"
        // sorts before "a100". mList keeps its fetched order.
        List<GpuBean> sortedList = gpuList.stream()
            .sorted((o1, o2) -> o1.getName().compareTo(o2.getName())).toList();
        DataView<GpuBean> gpuDataView = new DataView<GpuBean>("gpu", new ListDataProvider<>(sortedList)) {
            private static final long serialVersionUID = 3002395696356465520L;

            @Override
            protected void populateItem(Item<GpuBean> item) {
                // Each item's labels bind to that GPU bean's properties by name and read them at
                // render time.
                GpuBean bean = item.getModelObject();
                item.add(enclosure(new Label("name", new PropertyModel(bean, "name"))));
                item.add(enclosure(new Label("model", new PropertyModel(bean, "model"))));
                item.add(enclosure(new Label("serialNumber", new PropertyModel(bean, "serialNumber"))));
                item.add(enclosure(new Label("partNumber", new PropertyModel(bean, "partNumber"))));
                item.add(enclosure(new Label("fwVersion", new PropertyModel(bean, "fwVersion"))));
                item.add(enclosure(new Label("gpuSlotId", new PropertyModel(bean, "gpuSlotId"))));
                item.add(enclosure(new Label("boardPartNumber", new PropertyModel(bean, "boardPartNumber"))));
                item.add(enclosure(new Label("memoryVendor", new PropertyModel(bean, "memoryVendor"))));
                item.add(enclosure(new Label("memoryPartNumber", new PropertyModel(bean, "memoryPartNumber"))));
                item.add(enclosure(new Label("eccStatistic", new PropertyModel(bean, "eccStatistic"))));
                item.add(enclosure(new Label("gpuGuid", new PropertyModel(bean, "gpuGuid"))));
                item.add(enclosure(new Label("infoRomVersion", new PropertyModel(bean, "infoRomVersion"))));
                item.add(enclosure(new Label("vendor", new PropertyModel(bean, "vendor"))));
                item.add(enclosure(new Label("gpuCapacity0", new PropertyModel(bean, "gpuCapacity0"))));
                item.add(enclosure(new Label("gpuCapacity1", new PropertyModel(bean, "gpuCapacity1"))));
                item.add(enclosure(new Label("gpuCapacity2", new PropertyModel(bean, "gpuCapacity2"))));
            }
        };
        // With no GPUs, the repeater is hidden and only the title remains.
        if(mList.isEmpty()) {
            gpuDataView.setVisible(false);
        }
        return gpuDataView;
    }

    @Override
    String getDefaultSelectedNodeName() {
        return "deviceName.Gpu";
    }

    @Override
    public Date getLastCheck()
    {
        // With no GPU, this falls back to DevicePanel's time; otherwise it uses the first GPU in
        // fetched order, not in name order.
        if(mList.isEmpty()) {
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
