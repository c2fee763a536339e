/*
 * Holds one RAID drive group, identified by adapter and group number, with a map from array number
 * to span number that the MegaCli parser fills. The ids are fixed at construction while the map
 * stays mutable through getArrayIds.
 */
package com.velvera.ssm.sysinfo.element.storagevd;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A drive group of a RAID adapter and the arrays (spans) it is made of.
 */
public class DiskGroup {

    private final int mAdapterId;
    private final int mDiskGroupId;
    /**
     * A LinkedHashMap keeps spans in output order; a repeated array number keeps its first
     * position but takes the later span.
     */
    private final Map<String, String> mArrayIds = new LinkedHashMap<String, String>();

    public DiskGroup(int aAdapterId, int aDiskGroupId) {
        mAdapterId = aAdapterId;
        mDiskGroupId = aDiskGroupId;
    }

    public int getAdapterId() {
        return mAdapterId;
    }

    public int getDiskGroupId() {
        return mDiskGroupId;
    }

    /**
     * @return array number to the span it is in this group, both as decimal text
     */
    public Map<String, String> getArrayIds() {
        return mArrayIds;
    }
}
