/*
 * Adapts a per-host SelFileStore to AckedSELStore: reads filter the stored records down to
 * acknowledged ones, and writes pass the list to the file store unchanged.
 */
package com.velvera.ssm.plugin.sel;

import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.bmc.sel.ack.AckedSELStore;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The acknowledged SEL records of a host, kept in its {@link SelFileStore}.
 */
public class AckedSELStoreImpl implements AckedSELStore {
    private final ISelStore selStore;

    public AckedSELStoreImpl(int hostOid) {
        // Each instance creates its own SelFileStore for the given host oid.
        this.selStore = new SelFileStore(hostOid);
    }

    @Override
    public List<SELRecordBean> getAckedSels() {
        return selStore.getSels().stream().filter(sel -> sel.getAck() == AckedEnum.ACKED).collect(Collectors.toList());
    }

    @Override
    public void updateAckedSels(List<SELRecordBean> ackedSels) {
        selStore.updateSels(ackedSels);
    }
}
