/*
 * Lazily turns a chip name from the board config into the object that reads sensors, and collects
 * the items that use that chip. MotherboardObjectImpl creates one instance per name and fills its
 * item list. The operators reach the chip through getInternalChip on every read.
 */
package com.velvera.ssm.tmhealth.model.internal;

import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.ChipGenericHealth;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.ipmi.IPMIChip;
import com.velvera.ssm.tmhealth.model.IChipObject;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.proxy.NativeChipProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * A chip of a board config. "IPMI" is the BMC's sensors; any other name N is the class ChipN of
 * the chip package, read through a NativeChipProxy.
 */
public class ChipObjectImpl implements IChipObject {
    private final String mName;
    private final MotherboardObjectImpl mBoard;
    private final List<IMonitorItemObject> mItems = new ArrayList<>();
    /**
     * Null until the first getInternalChip; a failed creation leaves it null, so the next call
     * tries again.
     */
    private INativeChip mChip;

    public ChipObjectImpl(String aName, MotherboardObjectImpl aBoard) {
        mName = aName;
        mBoard = aBoard;
    }

    @Override
    public String getKey() {
        return mName;
    }

    @Override
    public synchronized INativeChip getInternalChip() throws ChipException {
        if (mChip == null) {
            mChip = createChip();
        }
        return mChip;
    }

    /**
     * A native chip takes the board's thermal text chip codes ("CoreTempChipCode" and
     * "ThermalGuideChipType").
     */
    private INativeChip createChip() throws ChipException {
        if (IPMIChip.NAME.equals(mName)) {
            return new IPMIChip(MBObjectFactory.getSSMIPMI());
        }
        ChipGenericHealth chip;
        try {
            // E.g. the name X loads ChipX in the package of ChipGenericHealth through its
            // no-argument constructor. A missing class, or one that isn't a ChipGenericHealth,
            // becomes a ChipException, which the operators report as UNKNOWN.
            chip = (ChipGenericHealth) Class.forName(ChipGenericHealth.class.getPackageName() + ".Chip" + mName)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new ChipException("Unsupported monitor chip: " + mName, e);
        }
        String coreTempChipCode = mBoard.getSystemValue("CoreTempChipCode");
        String thermalGuideChipType = mBoard.getSystemValue("ThermalGuideChipType");
        // The codes are set only when both exist. Integer.decode accepts forms such as 16, 0x10 or
        // #10; any other text throws NumberFormatException out of getInternalChip.
        if (coreTempChipCode != null && thermalGuideChipType != null) {
            chip.setCoreTempChipCode(Integer.decode(coreTempChipCode));
            chip.setThermalGuideChipType(Integer.decode(thermalGuideChipType));
        }
        return new NativeChipProxy(chip);
    }

    @Override
    public List<IMonitorItemObject> getMonitorItems() {
        return mItems;
    }
}
