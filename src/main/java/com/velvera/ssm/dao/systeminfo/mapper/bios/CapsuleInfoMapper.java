/*
 * Static helpers that read a CapsuleInfo from a JSON string with Jackson and pull a version from a
 * CapsuleMCU, each giving an empty value instead of null.
 */
package com.velvera.ssm.dao.systemInfo.mapper.bios;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CapsuleInfoMapper {
    private static final Logger LOGGER = LoggerFactory.getLogger(CapsuleInfoMapper.class);

    private CapsuleInfoMapper() {
    }

    public static CapsuleInfo convertFromString(String capsuleInfoJsonString) {
        CapsuleInfo capsuleInfo = new CapsuleInfo();

        if (capsuleInfoJsonString == null) {
            return capsuleInfo;
        }

        ObjectMapper mapper = new ObjectMapper();
        try {
            // On a parse failure the assignment never happens, so the default CapsuleInfo made
            // above is returned and the whole input string is logged.
            capsuleInfo = mapper.readValue(capsuleInfoJsonString, CapsuleInfo.class);
        } catch (Exception e) {
            LOGGER.error("Failed to covert capsule json string: {}", capsuleInfoJsonString, e);
        }

        return capsuleInfo;
    }

    public static String getMCUVersion(CapsuleMCU capsuleMCU) {
        if (capsuleMCU == null) {
            return "";
        }
        else {
            return capsuleMCU.getVer() == null ? "" : capsuleMCU.getVer();
        }
    }

}
