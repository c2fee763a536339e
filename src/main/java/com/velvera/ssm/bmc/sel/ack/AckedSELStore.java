/*
 * Stores the SEL records a user has acknowledged: getAckedSels reads them and updateAckedSels
 * replaces the whole set.
 */
package com.velvera.ssm.bmc.sel.ack;

import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.List;

/**
 * Keeps the SEL records a user has acknowledged.
 */
public interface AckedSELStore {
    List<SELRecordBean> getAckedSels();

    /**
     * Replaces the stored records with ackedSels.
     */
    void updateAckedSels(List<SELRecordBean> ackedSels);
}
