/*
 * Reads the comma-separated guid_flash_with_smi_sum entry from config/flashbios.properties, at the
 * path SD5HomeUtil.getPath resolves, and returns it as a list of trimmed strings; an empty list is
 * passed to FileUtil as the default.
 */
package com.velvera.ssm.dao.util;

import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FlashBiosConfig {
    private static final String CONFIG_PATH = Paths.get("config", "flashbios.properties").toString();
    private static final String GUID_NAME = "guid_flash_with_smi_sum";

    public List<String> getGUIDFlashWithSmiSumList() {
        return getListValues(GUID_NAME);
    }

    private List<String> getListValues(String key) {
        return FileUtil.getPropertyValue(SD5HomeUtil.getPath(CONFIG_PATH), key, Collections.emptyList(), FlashBiosConfig::parseListValues);
    }

    /**
     * Example: " a, b ,c" gives [a, b, c]. String.split drops trailing empty fields, so "a,b,"
     * gives [a, b], but "a,,b" keeps an empty middle entry.
     */
    private static List<String> parseListValues(String value) {
        return Arrays.asList(value.split(",")).stream().map(String::trim).toList();
    }
}
