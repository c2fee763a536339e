/*
 * Base for baseboard readers. It fixes the column order shared by the attribute mapping and the
 * display headers, and exposes the rows from getRecords through GenericIterator. Subclasses supply
 * getRecords with their values in that same order.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.baseboard.BaseboardEnum;
import com.velvera.ssm.sysinfo.element.baseboard.IBaseboardInfo;

import java.util.Arrays;
import java.util.Iterator;

public abstract class AbstractBaseboardInfo extends AbstractElementInfo implements IBaseboardInfo {
    /**
     * Position i here must describe position i of displayFields and of every record row, so
     * reordering one without the others misaligns the columns. PRODUCT_NAME is not listed, so only
     * PRODUCT names the first column.
     */
    private static final IAttribute [] mappingFieldEnum =
        {
        BaseboardEnum.PRODUCT,
        BaseboardEnum.MODEL, 
        BaseboardEnum.MANUFACTURER,
        BaseboardEnum.SERIAL_NO,
        BaseboardEnum.ASSET_TAG,
        BaseboardEnum.VERSION,
        BaseboardEnum.BOARDID,
        BaseboardEnum.COMPONENT_INFO
        };
    
    private static final String[] displayFields =
    {
        BaseboardEnum.PRODUCT.getDisplayName(),
        BaseboardEnum.MODEL.getDisplayName(), 
        BaseboardEnum.MANUFACTURER.getDisplayName(),
        BaseboardEnum.SERIAL_NO.getDisplayName(),
        BaseboardEnum.ASSET_TAG.getDisplayName(),
        BaseboardEnum.VERSION.getDisplayName(),
        BaseboardEnum.BOARDID.getDisplayName(),
        BaseboardEnum.COMPONENT_INFO.getDisplayName(),
    };

    @Override
    public String[] getDisplayFields() {
        // Builds a fresh array on each call, so callers cannot alter the shared static headers.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }
    
    public static String[] getStaticDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    } 
    
    @Override
    public Iterator<IElement> iterator() {
        // Each call runs getRecords again, so every iterator reflects a new read.
        return new GenericIterator<IElement>(SysInfoNameEnum.baseboard, mappingFieldEnum, returnList(getRecords()));
    }
}
