/*
 * Holds one Properties object whose defaults are the class-path file and whose own entries come
 * from the user's file, so every lookup falls through to the default for an absent key. Nothing is
 * checked at load: each getter reads its key on every call, trims it and parses it. A missing or
 * malformed number therefore surfaces as a NumberFormatException from the getter that needs it,
 * not from loadProperty.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.tool.sendtrap.PrivProtocolEnum;
import com.velvera.ssm.tool.sendtrap.SnmpAuthType;

import java.io.IOException;
import java.util.Properties;

/**
 * The alert settings of config/polling.properties (the file the alert page and HealthShell -ia
 * write, relative to the agent home); a key the file lacks takes its value from
 * polling_default.properties on the class path. Passwords stay as stored (Base64, see
 * EncryptorUtil): the mail and trap senders decode them.
 */
public class PollingInfo {

  /** Scheduler context keys of the DAOs the job listeners read. */
  public static final String POLLING_MONITOR_ITEM = "polling_monitor_item";

  public static final String POLLING_MEMORY_ITEM = "polling_memory_item";

  public static final String POLLING_STORAGE_ITEM = "polling_storage_item";

  public static final String POLLING_RAID_ITEM = "polling_raid_item";

  static final String CONFIG_FILE = "config/polling.properties";

  static final String DEFAULT_CONFIG = "/polling_default.properties";

  private final Properties mProperties;

  private PollingInfo(Properties aProperties) {
    mProperties = aProperties;
  }

  public static PollingInfo loadProperty() throws IOException {
    // The defaults are passed to the constructor rather than copied, so putAll below adds only the
    // user's keys and getProperty consults the defaults for the rest.
    Properties properties = new Properties(FileUtil.loadPropertiesFromClasspath(PollingInfo.class, DEFAULT_CONFIG));
    // Without the user's file the settings are the defaults alone; no error is raised.
    if (FileUtil.isExist(CONFIG_FILE)) {
      properties.putAll(FileUtil.getRemotePropertyValue(CONFIG_FILE));
    }
    return new PollingInfo(properties);
  }

  private String get(String aKey) {
    // Null only when neither file has the key; the trim lets a value such as "true " or " 60"
    // still parse.
    String value = mProperties.getProperty(aKey);
    return value == null ? null : value.trim();
  }

  private boolean is(String aKey) {
    // parseBoolean gives true only for "true" in any case, so a missing key or a typo means off.
    return Boolean.parseBoolean(get(aKey));
  }

  private int getInt(String aKey) {
    // A missing key reaches parseInt as null and throws NumberFormatException, like a non-numeric
    // value.
    return Integer.parseInt(get(aKey));
  }

  public boolean isPolling() {
    return is("polling");
  }

  /** Seconds between two polls. */
  public int getPollingInterval() {
    return getInt("pollinginterval");
  }

  /** Write the Eventlog of the agent home. */
  public boolean isLog() {
    return is("log");
  }

  public boolean isMail() {
    return is("mail");
  }

  public boolean isTrap() {
    return is("trap");
  }

  public boolean isTray() {
    return is("tray");
  }

  public boolean isAuthentic() {
    return is("authentic");
  }

  public boolean isSuppressAlert() {
    return is("suppressalert");
  }

  public int getSuppressionThreshold() {
    return getInt("suppressionthreshold");
  }

  public String getSmtpHost() {
    return get("smtp");
  }

  public int getPort() {
    return getInt("port");
  }

  public String getTo() {
    return get("to");
  }

  public String getFrom() {
    return get("from");
  }

  public String getUsername() {
    return get("username");
  }

  public String getPassword() {
    return get("password");
  }

  /** None, SSL or TLS. */
  public String getEncryption() {
    return get("encryption");
  }

  public String getDestBodyType() {
    return get("dest_body_type");
  }

  /** Receivers as SendTrapFactory takes them: "[udp:|tcp:]host[/port]", comma separated. */
  public String getTrapReceiver() {
    return get("trapreceiver");
  }

  /** 1 for trapversion v1, 3 for v3, else 0 (no trap is sent). */
  public int getTrapVersion() {
    String version = get("trapversion");
    // Compared ignoring case, so "V3" gives 3; "v2c", an empty value or a missing key gives 0.
    return "v1".equalsIgnoreCase(version) ? 1 : "v3".equalsIgnoreCase(version) ? 3 : 0;
  }

  public String getTrapUser() {
    return get("trapuser");
  }

  public SnmpAuthType getTrapAuthProtocol() {
    return SnmpAuthType.get(get("authprotocol"));
  }

  public String getTrapAuthPwd() {
    return get("authpassword");
  }

  public PrivProtocolEnum getTrapPrivProtocol() {
    return PrivProtocolEnum.get(get("privprotocol"));
  }

  public String getTrapPrivPwd() {
    return get("privpassword");
  }

  public String getTrapEngineID() {
    return get("trapengineid");
  }
}
