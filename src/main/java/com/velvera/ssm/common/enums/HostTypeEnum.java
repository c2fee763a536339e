package com.velvera.ssm.common.enums;

import java.util.Arrays;

public enum HostTypeEnum {

    /**
     * Ipmi host
     * todo: ARe We Still Need This ??
     */
    IPMI_HOST("ipmi_host"),

    /**
     * CMM Ipmi host
     * todo: ARe We Still Need This ??
     */
    CMM_IPMI_HOST("cmm_ipmi_host"),

    /**
     * AtenIpmi host
     * todo: ARe We Still Need This ??
     */
    IPMI_ATEN_HOST("ipmi_aten_host"),

    /**
     * AmiIpmi host
     * todo: ARe We Still Need This ??
     */
    IPMI_AMI_HOST("ipmi_ami_host"),

    /**
     * Peppercon host
     * todo: ARe We Still Need This ??
     */
    IPMI_PEPPECON_HOST("ipmi_peppercon_host"),

    /**
     * Agent managed host
     * todo: ARe We Still Need This ??
     */
    AGENT_MANAGED_HOST("agent_managed_host"),

    /**
     * Windows host
     */
    WINDOWS_HOST("windows_host"),

    /**
     * Linux host
     */
    LINUX_HOST("linux_host"),

    /**
     * Agentless host
     */
    AGENTLESS_HOST("agent_less_host"),

    /**
     * Cdu host
     */
    CDU_HOST("cdu_host"),

    /**
     * Nm host
     */
    NM_HOST("nm_host"),

    /**
     * Nm 1.5 host
     */
    NM_15_HOST("nm_1.5_host"),

    /**
     * Nm 2.0 host
     */
    NM_20_HOST("nm_2.0_host"),

    /**
     * Nm 3.0 host
     */
    NM_30_HOST("nm_3.0_host"),

    /**
     * Redfish host
     */
    REDFISH_HOST("redfish_host"),

    /**
     * CmmRedfish host
     */
    CMM_REDFISH_HOST("cmm_redfish_host"),

    /**
     * Unknown host
     */
    UNKNOWN_HOST("unknown_host"),
/**
 * The trailing comma before this semicolon is legal Java, so a constant can be appended above
 * without editing the previous line.
 */
;

    private final String typeName;

    HostTypeEnum(String name) {
        this.typeName = name;
    }

    /**
     * 取得類型名稱
     */
    public String getName() {
        return this.typeName;
    }

    /**
     * 將字串解析為 HostTypeEnum
     * @param name 類別的名稱
     * @return HostTypeEnum 物件，若找不到則傳回 null
     */
    public static HostTypeEnum parseName(String name) {
        // Matches the stored type name, not the constant name, and is case-sensitive. For example,
        // "agent_less_host" gives AGENTLESS_HOST, while "AGENTLESS_HOST" gives null. Null input
        // also gives null because equals is called on the stored name. Constants are checked in
        // declaration order, so if two shared a name the earlier one would win.
        return Arrays.stream(HostTypeEnum.values())
                .filter(type -> type.typeName.equals(name))
                .findFirst()
                .orElse(null);
    }
}
