/*
 * Lists summary fields of one computer from a ComputerDetailBean model and hides each field whose
 * value is empty. Because of the CompoundPropertyModel, every EnclosureLabel uses its component id
 * as the bean property name. Adding a field therefore needs a matching bean property, a markup id
 * and one more add call.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.systemInfo.vo.ComputerDetailBean;
import com.velvera.ssm.web.behavior.DeviceBlockColorBehavior;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;

public class ComputerDetailPanel extends Panel 
{
	private static final long serialVersionUID = 1L;

	public ComputerDetailPanel(String id, IModel<ComputerDetailBean> aModel)
	{
        super(id);
		setDefaultModel(new CompoundPropertyModel(aModel));

        add(new EnclosureLabel("name"));
        add(new EnclosureLabel("os"));
        add(new EnclosureLabel("manufacturer"));
        add(new EnclosureLabel("model"));
        add(new EnclosureLabel("serialNumber"));
        add(new EnclosureLabel("mbManufacturer"));
        add(new EnclosureLabel("mbModelName"));
        add(new EnclosureLabel("mbSerialNumber"));
        add(new EnclosureLabel("productModel"));
        add(new EnclosureLabel("productSerialNumber"));
        add(new EnclosureLabel("processor"));
        add(new EnclosureLabel("numberOfProcessors"));
        add(new EnclosureLabel("totalPhysicalMemory"));
        add(new EnclosureLabel("numberOfPhysicalMemories"));
        add(new EnclosureLabel("numberOfHardDiskDrive"));
        add(new EnclosureLabel("uuid"));
        add(new DeviceBlockColorBehavior("table"));
    }

    /**
     * Visibility is decided on every render from the label's current model value, so a field that
     * later becomes empty disappears without the panel being rebuilt.
     */
    static class EnclosureLabel extends Label
    {
    	private static final long serialVersionUID = 1L;
    	
        public EnclosureLabel(String id)
        {
        	super(id);
        }

        public boolean isVisible() 
        {
        	// A null property converts to an empty string, so a missing value hides the row as
        	// well.
        	return checkVisible(getDefaultModelObjectAsString());
        }

        private boolean checkVisible(String defaultModelObjectAsString) 
        {
            return !StringUtil.isEmpty(defaultModelObjectAsString);
        }
    }
}
