package com.velvera.ssm.common.enums;

/**
 * SSM Ipmi Macros
 */
public enum MacroEnum {

    /**
     * unknown macro
     */
    UnknownMacro("$UNKNOWN$", -1),

    /**
     * notification type
     */
    NotificationType("$NOTIFICATIONTYPE$", 0),

    /**
     * The contact's email
     */
    ContactEmail("$CONTACTEMAIL$", 1),

    /**
     * The name of the host
     */
    HostAlias("$HOSTALIAS$", 2),

    /**
     * Address of the host (or device)
     */
    HostAddress("$HOSTADDRESS$", 3),

    /**
     * The service description
     */
    ServiceDesc("$SERVICEDESC$", 4),

    /**
     * Service's state (OK, WARNING, CRITICAL, UNKNOWN)
     */
    ServiceState("$SERVICESTATE$", 5),

    /**
     * Service's oOutput (status info or error message)
     */
    ServiceOutput("$SERVICEOUTPUT$", 6),

    /**
     * Date and time
     */
    LongDatetime("$LONGDATETIME$", 7),

    /**
     * notification host (ssm host name)
     */
    NotificationHost("$NOTIFICATIONHOST$", 8),

    /**
     * SM DCMS instance id(ssm instance id)
     */
    InstanceId("$INSTANCEID$", 9),

    /**
     * SM DCMS host object id(ssm host object id)
     */
    HostObjectId("$HOSTOBJECTID$", 10),

    /**
     * SM DCMS host service objectid(ssm service objectid)
     */
    ServiceObjectId("$SERVICEOBJECTID$", 11),

    /**
     * SM DCMS Multi-Host Ipmi Id
     */
    IpmiId("$IPMIID$", 12),

    /**
     * SM DCMS Multi-Host Ipmi Pwd
     */
    IpmiPwd("$IPMIPWD$", 13),

    /**
     * The state of the host (UP, DOWN, UNREACHABLE)
     */
    HostState("$HOSTSTATE$", 14),

    /**
     * HostState Human-Readable status of the host consisting of first line of plugin output
     */
    HostOutput("$HOSTOUTPUT$", 15),

    /**
     * Mac address for wake on LAN feature.
     */
    WolMacAddress("$WOLMACADDRESS$", 16),

    /**
     * \n
     */
    NewlineToken("$NEWLINETOKEN$", 17),

    /**
     * Misc contact address 1
     */
    ContactAddress1("$CONTACTADDRESS1$", 18),

    /**
     * Misc contact address 2
     */
    ContactAddress2("$CONTACTADDRESS2$", 19),

    /**
     * Misc contact address 3
     */
    ContactAddress3("$CONTACTADDRESS3$", 20),

    /**
     * Misc contact address 4
     */
    ContactAddress4("$CONTACTADDRESS4$", 21),

    /**
     * Misc contact address 5
     */
    ContactAddress5("$CONTACTADDRESS5$", 22),

    /**
     * Misc contact address 6
     */
    ContactAddress6("$CONTACTADDRESS6$", 23),

    /**
     * host name
     */
    HostName("$HOSTNAME$", 24),

    /**
     * Ipmi Ip address
     */
    IpmiAddress("$IPMIADDRESS$", 25),

    /**
     * host perfdata
     */
    HostPerfData("$HOSTPERFDATA$", 26),

    /**
     * ServicePerf data
     */
    ServicePerfData("$SERVICEPERFDATA$", 27),

    /**
     * Nrpe keypair port
     */
    NrpeKeypairPort("$NRPE_KEYPAIR_PORT$", 28),

    /**
     * ipmi_macaddress
     */
    IpmiMacAddress("$IPMI_MACADDRESS$", 29),

    /**
     * Host enterprise oid
     */
    HostEnterpriseOid("$HOST_ENTERPRISE_OID$", 30),

    /**
     * host specific type
     */
    HostSpecificType("$HOST_SPECIFIC_TYPE$", 31),

    /**
     * Service enterprise oid
     */
    ServiceEnterpriseOid("$SERVICE_ENTERPRISE_OID$", 32),

    /**
     * ServiceSpecific Type
     */
    ServiceSpecificType("$SERVICE_SPECIFIC_TYPE$", 33),

    /**
     * New dquote token
     */
    NewdquoteToken("$NEWDQUOTETOKEN$", 34),

    /**
     * Notification type index
     */
    NotificationTypeIndex("$NOTIFICATIONTYPE_INDEX$", 35),

    /**
     * Hoststate type
     * */
    HostStateType("$HOSTSTATETYPE$", 36),

    /**
     * Host Attempt
     * */
    HostAttempt("$HOSTATTEMPT$", 37),

    /**
     * Host state summary
     * */
    HostStateSummary("$HOSTSTATESUMMARY$", 38),

    /**
     * Service state type
     * */
    ServiceStateType("$SERVICESTATETYPE$", 39),

    /**
     * Service attempt
     * */
    ServiceAttempt("$SERVICEATTEMPT$", 40),

    /**
     * Service state summary
     * */
    ServiceStateSummary("$SERVICESTATESUMMARY$", 41),

    /**
     * Contact pager
     * */
    ContactPager("$CONTACTPAGER$", 42),

    /**
     * Ipmi encoded password
     * */
    IpmiEncodedPwd("$IPMIENCODEDPWD$", 43),

    /**
     * Script repository folder
     * */
    ScriptRepoFolder("$SCRIPT_REPO_FOLDER$", 44),

    /**
     * host location
     * */
    HostLocation("$HOSTLOCATION$", 45),

    /**
     * host notes
     * */
    HostNotes("$HOSTNOTES$", 46),

    /**
     * host system serial
     * */
    SysSerial("$MH_SYS_SERIAL$", 47),

    /**
     * host system model
     * */
    SysModel("$MH_SYS_MODEL$", 48),

    /**
     * host bmc version
     * */
    BmcVer("$MH_BMC_VER$", 49),

    /**
     * host bios version
     * */
    BiosVer("$MH_BIOS_VER$", 50),

    /**
     * product short name
     * */
    ProductShortName("$PRODUCT_SHORTNAME$", 51),

    /**
     * web application name
     * */
    WebAppName("$WEB_APP_NAME$", 52),

    /**
     * Server application name
     * */
    ServerAppName("$SERVER_APP_NAME$", 53),

    /**
     * Product short name lower case
     * */
    SumProductShortNameLower("$SUM_PRODUCT_SHORTNAME_LOWER$", 54),

    /**
     * 這是給 sum 檢查檔案用的
     * */
    CheckSumCmdFileName("$CHECK_SUM_CMD_FILENAME$", 55),

    /**
     * Get sdo product short name
     * */
    SdoProductShortName("$SDO_PRODUCT_SHORTNAME$", 56);

    /**
     * The full placeholder token including its dollar signs, such as "$HOSTNAME$". parseString
     * compares against it exactly.
     */
    private final String mShortname;
    /**
     * Numbers run 0 to 56 in declaration order, with -1 kept for UnknownMacro. They must stay
     * unique because valueOf stops at the first match.
     */
    private final int mValue;

    MacroEnum(String shortname, int value) {
        mShortname = shortname;
        mValue = value;
    }

    /**
     * Get value
     * @return enum value
     */
    public int getValue() {
        return mValue;
    }

    /**
     * Get name
     * @return enum name
     */
    public String getName() {
        // Returns the token, not the constant name: HostName.getName() is "$HOSTNAME$", while
        // HostName.name() is "HostName".
        return mShortname;
    }

    /**
     * Get macro enum by integer value
     * @param value integer
     * @return MacroEnum, default is UnknownMacro
     */
    public static MacroEnum valueOf(int value) {
        // This overloads the generated valueOf(String), which still looks up the constant name
        // ("HostName"), not the token. Use parseString for tokens.
        MacroEnum[] values = MacroEnum.values();
        // Any number without a constant, such as 57 or -2, yields UnknownMacro rather than null,
        // so callers need no null check. valueOf(-1) also yields UnknownMacro, so the fallback
        // cannot be told apart from an explicit -1.
        MacroEnum result = UnknownMacro;

        for (MacroEnum e : values) {
            if (e.getValue() == value) {
                result = e;
                break;
            }
        }

        return result;
    }

    /**
     * Parse String to MacroEnum
     * @param value macro name, e.g. $HOSTNAME$
     * @return MacroEnum, default is UnknownMacro
     */
    public static MacroEnum parseString(String value) {
        // Needs the exact token with dollar signs and the same case. "$HOSTNAME$" gives HostName,
        // while "HOSTNAME" or "$hostname$" gives UnknownMacro. Null input also gives UnknownMacro
        // because equals is called on the stored token.
        MacroEnum [] values = MacroEnum.values();
        MacroEnum result = UnknownMacro;

        for(MacroEnum e :values){
            if(e.getName().equals(value)) {
                result = e;
                break;
            }
        }

        return result;
    }
}
