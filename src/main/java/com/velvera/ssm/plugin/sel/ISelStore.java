/*
 * Storage contract for a host's SEL records, implemented by SelFileStore; updateAck addresses one
 * record through a SelKey made of its record ID and timestamp.
 */
package com.velvera.ssm.plugin.sel;

import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.List;

/**
 * Keeps a host's problem SEL records with their acknowledgement state.
 */
public interface ISelStore {
    List<SELRecordBean> getSels();

    /**
     * Replaces the stored records; a record stored before keeps its acknowledgement.
     */
    void updateSels(List<SELRecordBean> sels);

    void updateAck(SelKey selKey, AckedEnum ack);
}
