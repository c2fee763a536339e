/*
 * Converts between a set of capability enum constants and a decimal bitmask string: putFeature
 * collects constants, getCapabilities sets one bit per constant's getIndex, and toCapEnum decodes
 * a numeric mask back into constants of a given enum class.
 */
package com.velvera.ssm.sysinfo.element.compcapabilities;

import com.velvera.ssm.common.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Computer System capability and feature types are saved into capList;
 * supported types are recorded by their index in a bitmask.
 *
 */
public class CompCapabilities<T extends Enum<T> & Capabilities> {

    private List<T> capList = new ArrayList<T>();

    public void putFeature(T capbilityEnum) {
        capList.add(capbilityEnum);
    }

    /**
     * Builds a bit array with one entry per constant of classOfT, then for each set entry i asks
     * the first constant to map i back to a constant through getByIndex, so the result follows bit
     * order.
     */
    public List<T> toCapEnum(Long capabilityValue, Class<T> classOfT)
            throws IllegalArgumentException, SecurityException {
        List<T> result = new ArrayList<T>();
        
        T[] enumConsts = classOfT.getEnumConstants();
        
        boolean[] features = Converter.longToBitArray(capabilityValue,
                enumConsts.length);
        for (int i = 0; i < features.length; i++) {
            if (features[i]) {
                result.add((T) ((Capabilities)enumConsts[0]).getByIndex(i));
            }
        }
        return result;
    }

    public String getCapabilities() {
        long capabilitiesValue = 0;

        for (T capEnum : capList) {
            // Example: constants with indices 0 and 3 give 1 | 8 = 9, returned as "9"; a duplicate
            // sets the same bit again, and an empty list gives "0".
            capabilitiesValue |= ( (long) 1 ) << ((Capabilities) capEnum).getIndex();
        }
        return String.valueOf(capabilitiesValue);
    }
}
