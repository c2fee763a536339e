/*
 * Supplies the eleven chassis columns in the order subclasses fill their records, and an iterator
 * that wraps those records as chassis elements. iterator calls getRecords on every call, so each
 * iteration fetches the records anew. GenericIterator receives only BOOTUP_STATE and ASSET_TAG as
 * mapped attributes.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.systemenclosure.ISystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.SystemEnclosureEnum;

import java.util.Iterator;

/**
 * Base of the chassis infos: the columns and the SystemEnclosure iterator.
 */
public abstract class AbstractSystemEnclosureInfo extends AbstractElementInfo implements ISystemEnclosureInfo {

    /**
     * ASSET_TAG is listed rather than SMBIOS_ASSET_TAG, though both carry index 15; BOOTUP_STATE
     * carries 17.
     */
    private static final IAttribute[] mappingFieldEnum = {SystemEnclosureEnum.BOOTUP_STATE, SystemEnclosureEnum.ASSET_TAG};

    /**
     * Only the first eleven constants appear, so LOCK, ASSET_TAG and OEM_INFO add no columns.
     */
    private static final String[] displayFields = {
        SystemEnclosureEnum.CAPTION.getDisplayName(),
        SystemEnclosureEnum.VERSION.getDisplayName(),
        SystemEnclosureEnum.MANUFACTURER.getDisplayName(),
        SystemEnclosureEnum.LOCK_PRESENT.getDisplayName(),
        SystemEnclosureEnum.MODEL.getDisplayName(),
        SystemEnclosureEnum.PART_NO.getDisplayName(),
        SystemEnclosureEnum.SERIAL_NO.getDisplayName(),
        SystemEnclosureEnum.SMBIOS_ASSET_TAG.getDisplayName(),
        SystemEnclosureEnum.BOOTUP_STATE.getDisplayName(),
        SystemEnclosureEnum.TYPE.getDisplayName(),
        SystemEnclosureEnum.OEM_VALUE.getDisplayName()
    };

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }

    @Override
    public Iterator<IElement> iterator() {
        return new GenericIterator<IElement>(SysInfoNameEnum.chassis, mappingFieldEnum, returnList(getRecords()));
    }
}
