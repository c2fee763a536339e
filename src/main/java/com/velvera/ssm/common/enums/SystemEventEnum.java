/*
 * Maps each system event to a display name and a numeric code, and offers lookups between them.
 * Among the shown constants, a group head ends in 0000 (for example 1010000), its members count up
 * from it (1010001, 1010002) and its error entry ends in 990000. valueOf(int) returns null for an
 * unknown code, while convert(String) and convertToDomainTargetEvents throw instead.
 * convertToDomainTargetEvents expands the four power-policy heads into their problem and recovery
 * pairs, and ALL_NM_EVENTS lists the eight members those expansions can yield.
 */
package com.velvera.ssm.common.enums;

import com.velvera.ssm.common.SSMConsts;

import java.util.List;

public enum SystemEventEnum {
    /**
     * ALL is the only negative code, so valueOf(-1) yields ALL. convertToDomainTargetEvents(-1)
     * still throws, because ALL falls to the default branch.
     */
    ALL("ALL", -1),
    /**
     * The name is built as SSMConsts.SSM_SHORTNAME plus a suffix when the enum is initialised, so
     * convert must be given that concatenated text rather than the bare suffix or the constant's
     * Java name.
     */
    SSM_SERVER_STATUS(SSMConsts.SSM_SHORTNAME + "_SERVER_STATUS", 1010000),
    SSM_SERVER_STATUS_START(SSMConsts.SSM_SHORTNAME + "_SERVER_STATUS_START", 1010001),
    SSM_SERVER_STATUS_STOP(SSMConsts.SSM_SHORTNAME + "_SERVER_STATUS_STOP", 1010002),
    SSM_SERVER_NOTIFICATION(SSMConsts.SSM_SHORTNAME + "_SERVER_NOTIFICATION", 1020000),
    SSM_SERVER_NOTIFICATION_SENT(SSMConsts.SSM_SHORTNAME + "_SERVER_NOTIFICATION_SENT", 1020001),
    SSM_SERVER_NOTIFICATION_PROBLEM_SENT(SSMConsts.SSM_SHORTNAME + "_SERVER_NOTIFICATION_PROBLEM_SENT", 1020002),
    SSM_SERVER_NOTIFICATION_RECOVERY_SENT(SSMConsts.SSM_SHORTNAME + "_SERVER_NOTIFICATION_RECOVERY_SENT", 1020003),
    SSM_SERVER_DB(SSMConsts.SSM_SHORTNAME + "_SERVER_DB", 1030000),
    SSM_SERVER_DB_CONNECTION_CREATED(SSMConsts.SSM_SHORTNAME + "_SERVER_DB_CONNECTION_CREATED", 1030001),
    SSM_SERVER_DB_CONNECTION_FAILED(SSMConsts.SSM_SHORTNAME + "_SERVER_DB_CONNECTION_FAILED", 1030002),
    SSM_SERVER_DB_CONNECTION_RESTORED(SSMConsts.SSM_SHORTNAME + "_SERVER_DB_CONNECTION_RESTORED", 1030003),
    SSM_SERVER_DB_MAINTENANCE_START(SSMConsts.SSM_SHORTNAME + "_SERVER_DB_MAINTENANCE_START", 1030011),
    SSM_SERVER_DB_MAINTENANCE_STOP(SSMConsts.SSM_SHORTNAME + "_SERVER_DB_MAINTENANCE_STOP", 1030012),
    AC_TOTAL_PLATFORM_PWR_POLICY("AC_TOTAL_PLATFORM_PWR_POLICY", 1040000),     // 用來代表總體電源監控事件
    AC_TOTAL_PLATFORM_PWR_POLICY_PROBLEM("AC_TOTAL_PLATFORM_PWR_POLICY_PROBLEM", 1040001),
    AC_TOTAL_PLATFORM_PWR_POLICY_RECOVERY("AC_TOTAL_PLATFORM_PWR_POLICY_RECOVERY", 1040002),
    CPU_PWR_POLICY("CPU_PWR_POLICY", 1140000),      // 用來代表 CPU 電源監控事件
    CPU_PWR_POLICY_PROBLEM("CPU_PWR_POLICY_PROBLEM", 1140001),
    CPU_PWR_POLICY_RECOVERY("CPU_PWR_POLICY_RECOVERY", 1140002),
    MEM_PWR_POLICY("MEM_PWR_POLICY", 1240000),      // 用來代表記憶體電源監控事件
    MEM_PWR_POLICY_PROBLEM("MEM_PWR_POLICY_PROBLEM", 1240001),
    MEM_PWR_POLICY_RECOVERY("MEM_PWR_POLICY_RECOVERY", 1240002),
    GPU_PWR_POLICY("GPU_PWR_POLICY", 1340000),      // 用來代表 GPU 電源監控事件
    GPU_PWR_POLICY_PROBLEM("GPU_PWR_POLICY_PROBLEM", 1340001),
    GPU_PWR_POLICY_RECOVERY("GPU_PWR_POLICY_RECOVERY", 1340002),
    SSM_SERVER_ERROR(SSMConsts.SSM_SHORTNAME + "_SERVER_ERROR", 1990000),     //SSM server error event
    SSM_WEB_STATUS(SSMConsts.SSM_SHORTNAME + "_WEB_STATUS", 3010000),     //SSM web status event
    /**
     * The display name here uses the suffix "_WEB_START", not the constant's own spelling, so
     * convert matches only that exact text. Its code, 3010001, follows the usual group numbering.
     */
    SSM_WEB_STATUS_START(SSMConsts.SSM_SHORTNAME + "_WEB_START", 3010001),
    SSM_WEB_STATUS_STOP(SSMConsts.SSM_SHORTNAME + "_WEB_STOP", 3010002),
    SSM_WEB_ERROR(SSMConsts.SSM_SHORTNAME + "_WEB_ERROR", 3990000),     //SSM web error event
    SSM_CLI_STATUS(SSMConsts.SSM_SHORTNAME + "_CLI_STATUS", 4010000),     //SSM CLI status event
    SSM_CLI_STATUS_START(SSMConsts.SSM_SHORTNAME + "_CLI_STATUS_START", 4010001),
    SSM_CLI_STATUS_STOP(SSMConsts.SSM_SHORTNAME + "_CLI_STATUS_STOP", 4010002),
    SSM_CLI_ERROR(SSMConsts.SSM_SHORTNAME + "_CLI_ERROR", 4990000),     //SSM CLI error event
    SSM_TOOL(SSMConsts.SSM_SHORTNAME + "_TOOL", 5010000),                 //SSM tool event
    SSM_TOOL_DB_MAINTENANCE_START(SSMConsts.SSM_SHORTNAME + "_TOOL_DB_MAINTENANCE_START", 5010001),
    SSM_TOOL_DB_MAINTENANCE_STOP(SSMConsts.SSM_SHORTNAME + "_TOOL_DB_MAINTENANCE_STOP", 5010002),
    SSM_TOOL_ERROR(SSMConsts.SSM_SHORTNAME + "_TOOL_ERROR", 5990000),     //SSM tool error event
    SSM_AGENT_STATUS(SSMConsts.SSM_SHORTNAME + "_AGENT_STATUS", 7010000),     //SSM Agent Status
    SSM_AGENT_STATUS_START(SSMConsts.SSM_SHORTNAME + "_AGENT_STATUS_START", 7010001),
    SSM_AGENT_STATUS_STOP(SSMConsts.SSM_SHORTNAME + "_AGENT_STATUS_STOP", 7010002),
    SSM_AGENT_ERROR(SSMConsts.SSM_SHORTNAME + "_AGENT_ERROR", 7990000),     //SSM Agent Error
    SNMP_EVENT("SNMP_EVENT", 11010000),
    SNMP_EVENT_TRAP("SNMP_EVENT_TRAP", 11010001),
    SNMP_EVENT_ERROR("SNMP_EVENT_ERROR", 11990000),
    IPMI_EVENT("IPMI_EVENT", 12010000),
    IPMI_EVENT_TRAP("IPMI_EVENT_TRAP", 12010001),
    IPMI_EVENT_ERROR("IPMI_EVENT_ERROR", 12990000);

    // 用來記錄所有 NM 電源監控事件
    public static final List<SystemEventEnum> ALL_NM_EVENTS = List.of(
            SystemEventEnum.AC_TOTAL_PLATFORM_PWR_POLICY_PROBLEM,
            SystemEventEnum.AC_TOTAL_PLATFORM_PWR_POLICY_RECOVERY,
            SystemEventEnum.CPU_PWR_POLICY_PROBLEM,
            SystemEventEnum.CPU_PWR_POLICY_RECOVERY,
            SystemEventEnum.MEM_PWR_POLICY_PROBLEM,
            SystemEventEnum.MEM_PWR_POLICY_RECOVERY,
            SystemEventEnum.GPU_PWR_POLICY_PROBLEM,
            SystemEventEnum.GPU_PWR_POLICY_RECOVERY);

    /**
     * Both fields are assigned only by the constructor. getName and getValue return them
     * unchanged.
     */
    private String mName = null;
    private int mCode;

    SystemEventEnum(String aName, int aCode) {
        mName = aName;
        mCode = aCode;
    }

    /**
     * Get value
     * @return enum value
     */
    public int getValue(){
        return mCode;
    }

    /**
     * Get name
     * @return enum name
     */
    public String getName(){
        return  mName;
    }

    /**
     * Get SystemEventEnum by integer value
     * @param value integer
     * @return SystemEventEnum, default is null
     */
    public static SystemEventEnum valueOf(int value) {
        // This overloads the compiler-generated valueOf(String) and scans the constants in
        // declaration order. The first constant whose code equals the argument wins. No two shown
        // constants share a code, so at most one can match. An unknown code such as 0 leaves
        // result at null rather than throwing.
        SystemEventEnum [] values = SystemEventEnum.values();
        // init default value
        SystemEventEnum result = null;

        for(SystemEventEnum e :values){
            if(e.getValue() == value) {
                result = e;
                break;
            }
        }

        return result;
    }

    /**
     * Convert string to SystemEventEnum
     * @return SystemEventEnum
     * @throws IllegalArgumentException if no event has the given name
     */
    public static SystemEventEnum convert(String name) {
        // Matching uses exact, case-sensitive equals against each display name. A null or unknown
        // name matches nothing and reaches the throw below, with the given name as the exception
        // message.
        SystemEventEnum [] values = SystemEventEnum.values();

        for(SystemEventEnum eventValue :values){
            if(eventValue.getName().equals(name)) {
                return eventValue;
            }
        }

        throw new IllegalArgumentException(name);
    }

    /**
     * 如果傳入的 systemEventId 是 domain 的設定，則傳回一個 list 包含對應的 problem, recovery 兩種事件。
     * <br>否則，只傳回 systemEventId 對應的事件列表。<p>
     * 目前定義的 domain 監控事件有總體電源、CPU,、記憶體和 GPU。對應的事件分別如下：
     * <ul>
     * <li>總體電源監控事件：AC_TOTAL_PLATFORM_PWR_POLICY*,
     * <li>CPU 監控事件：CPU_PWR_POLICY*,
     * <li>記憶體監控事件：MEM_PWR_POLICY*,
     * <li>GPU 監控事件 ：GPU_PWR_POLICY*
     * </ul>
     * @param systemEventEnumId system event enum id
     * @return list containing the corresponding events
     * @throws IllegalArgumentException Throws if the input param are illegal.
     */
    public static List<SystemEventEnum> convertToDomainTargetEvents(int systemEventEnumId) throws IllegalArgumentException {
        // Unknown ids are rejected here because switching on a null enum would throw
        // NullPointerException instead of the declared IllegalArgumentException.
        var systemEventEnum = SystemEventEnum.valueOf(systemEventEnumId);
        if (systemEventEnum == null) {
            throw new IllegalArgumentException();
        }

        List<SystemEventEnum> eventList ;
        // Trace: 1140000 resolves to CPU_PWR_POLICY, and the result is [CPU_PWR_POLICY_PROBLEM,
        // CPU_PWR_POLICY_RECOVERY]. 1140001 resolves to CPU_PWR_POLICY_PROBLEM, and the result
        // holds just that one event. 1010000 resolves to SSM_SERVER_STATUS and goes to the default
        // branch.
        switch (systemEventEnum) {
            case AC_TOTAL_PLATFORM_PWR_POLICY ->
                    eventList = List.of(AC_TOTAL_PLATFORM_PWR_POLICY_PROBLEM, AC_TOTAL_PLATFORM_PWR_POLICY_RECOVERY);
            case CPU_PWR_POLICY ->
                    eventList = List.of(CPU_PWR_POLICY_PROBLEM, CPU_PWR_POLICY_RECOVERY);
            case MEM_PWR_POLICY ->
                    eventList = List.of(MEM_PWR_POLICY_PROBLEM, MEM_PWR_POLICY_RECOVERY);
            case GPU_PWR_POLICY ->
                    eventList = List.of(GPU_PWR_POLICY_PROBLEM, GPU_PWR_POLICY_RECOVERY);
            // A problem or recovery member passed directly comes back as a one-element list, so
            // callers get a list whether they pass a group head or a member.
            case AC_TOTAL_PLATFORM_PWR_POLICY_PROBLEM,
                 AC_TOTAL_PLATFORM_PWR_POLICY_RECOVERY,
                 CPU_PWR_POLICY_PROBLEM, CPU_PWR_POLICY_RECOVERY,
                 MEM_PWR_POLICY_PROBLEM, MEM_PWR_POLICY_RECOVERY,
                 GPU_PWR_POLICY_PROBLEM, GPU_PWR_POLICY_RECOVERY ->
                    eventList = List.of(systemEventEnum);
            // Every event outside the four power-policy groups ends here, including ALL and the
            // server, web, CLI, tool, agent, SNMP and IPMI events. All of them throw
            // IllegalArgumentException with no message.
            default -> throw new IllegalArgumentException();
        }

        // Each branch builds its list with List.of, so the returned list cannot be modified.
        // Callers that need to add events must copy it first.
        return eventList;
    }
}
