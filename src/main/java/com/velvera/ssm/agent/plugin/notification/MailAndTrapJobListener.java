/*
 * Turns health-monitor results and RAID adapter, virtual-drive and physical-drive states into
 * notifications, and sends each one over whichever of mail, SNMP trap and system tray the polling
 * info enables. Each writeTo* entry point builds a title with getMessageTitle and a body, then
 * calls the channel senders one after another. The mail title carries host name, local IP and
 * system serial, while the trap and tray titles leave them out. Host name and serial are read once
 * in the static initializer and shared by all instances. Mail and trap failures are logged and
 * swallowed rather than thrown.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.google.common.base.Strings;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;
import com.velvera.ssm.tool.sendmail.SendMail;
import com.velvera.ssm.tool.sendtrap.SendTrapFactory;
import com.velvera.ssm.tool.sendtrap.SsmTrap;
import com.velvera.ssm.tool.sendtray.SendTray;

import java.io.IOException;
import java.util.Date;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.security.UsmUser;

/**
 * mail sender
 * <ul>
 * <li>Send mail</li>
 * <li>Send SNMP Trap</li>
 * </ul>
 */
public class MailAndTrapJobListener extends AbstractJobListener {

  /**
   * Declared ahead of the static block because static initializers run in textual order, and
   * getComputerSystem logs through this logger when the lookup fails.
   */
  private static Logger logger = LoggerFactory.getLogger(MailAndTrapJobListener.class);

  private static final String SYS_SN = "System SN: ";

  /**
   * Kept when no computer-system element is found; otherwise the static block replaces it with
   * that element's name.
   */
  private static String mHostName = "UnknownHost";
  
  /**
   * Stays N/A unless the system reports a non-empty serial.
   */
  private static String systemSerialNum = "N/A";

  /**
   * The mail formats take item name, state, timestamp and "host (ip)"; the trap formats below drop
   * the host part.
   */
  private static final String RECOVERY_MAIL_MSG_FORMAT = "Recovery: %s is %s at %s from %s";

  private static final String PROBLEM_MAIL_MSG_FORMAT = "Problem: %s is %s at %s from %s";

  private static final String RECOVERY_TRAP_MSG_FORMAT = "Recovery: %s is %s at %s";

  private static final String PROBLEM_TRAP_MSG_FORMAT = "Problem: %s is %s at %s";

  private static final String HOST_NAME_FORMAT = "%s (%s)";
  
  static {
    // Runs once at class load. On any lookup failure getComputerSystem yields empty, and both
    // fields keep their defaults.
    Optional<ComputerSystem> opt = getComputerSystem();
    if (opt.isPresent()) {
      mHostName = opt.get().getName();
      String serial = opt.get().getSerialNumber();
      if (!Strings.isNullOrEmpty(serial)) {
        systemSerialNum = serial;
      }
    }
  }

  @Override
  protected String getPollingInfoKey() {
    return "notification_info_mail";
  }

  @Override
  protected boolean isLogging(PollingInfo aPollingInfo, IMonitorItem aMonitorItems) {
    // Notifications go out only when both inputs are non-null and at least one of mail, trap or
    // tray is enabled.
    return (null != aPollingInfo) && (null != aMonitorItems)
        && (aPollingInfo.isMail() || aPollingInfo.isTrap() || aPollingInfo.isTray());
  }

  @Override
  protected void writeToLog(PollingInfo aPollingInfo, ItemBean aItemBean) {
    // The numeric state is mapped here for the mail and tray senders; the trap path maps it again
    // from the bean.
    ExitCodeEnum checkState = ExitCodeEnum.valueOf(aItemBean.getState());

    if (aPollingInfo.isMail()) {
      // Mail gets the title variant with host, IP and serial; trap and tray below share the
      // shorter variant.
      Pair<String, String> mailTitleAndBody = getTitleAndBody(aItemBean, false);
      sendMail(aPollingInfo, mailTitleAndBody.getFirst(), mailTitleAndBody.getSecond(), aItemBean.getName(),
          checkState);
    }
    if (aPollingInfo.isTrap()) {
      Pair<String, String> trapTitleAndBody = getTitleAndBody(aItemBean, true);
      sendSnmpTrap(aPollingInfo, trapTitleAndBody.getFirst(), trapTitleAndBody.getSecond(), aItemBean);
    }
    if (aPollingInfo.isTray()) {
      Pair<String, String> trayTitleAndBody = getTitleAndBody(aItemBean, true);
      sendSystemTray(aPollingInfo, trayTitleAndBody.getFirst(), trayTitleAndBody.getSecond(), 
          aItemBean.getName(), checkState);
    }
  }

  @Override
  protected void writeToRaidAdapterLog(PollingInfo aPollingInfo, AdapterBean aAdapterBean, String aSensorName) {

    // The title's Problem/Recovery wording follows the BBU status, while mail and tray are handed
    // the adapter's overall status.
    ExitCodeEnum bbuStatus = ExitCodeEnum.valueOf(aAdapterBean.getBbuStatus());
    ExitCodeEnum checkState = ExitCodeEnum.valueOf(aAdapterBean.getStatus());

    if (aPollingInfo.isMail()) {
      String mailTitle = getMessageTitle(aSensorName, bbuStatus, false);
      String mailBody = aAdapterBean.getBbuStatusInfoMsg(aSensorName);
      sendMail(aPollingInfo, mailTitle, mailBody, aSensorName, checkState);
    }
    if (aPollingInfo.isTrap()) {
      String trapTitle = getMessageTitle(aSensorName, bbuStatus, true);
      String trapBody = aAdapterBean.getBbuStatusInfoMsg(aSensorName);
      // The RAID trap type is also chosen from the BBU status, matching the title.
      sendRAIDSnmpTrap(aPollingInfo, trapTitle, trapBody, aSensorName, bbuStatus);
    }
    if (aPollingInfo.isTray()) {
      String trayTitle = getMessageTitle(aSensorName, bbuStatus, true);
      String trayBody = aAdapterBean.getBbuStatusInfoMsg(aSensorName);
      sendSystemTray(aPollingInfo, trayTitle, trayBody, aSensorName, checkState);
    }
  }

  @Override
  protected void writeToRaidVDLog(PollingInfo aPollingInfo, VirtualDriveBean aVdBean, String aSensorName) {
    ExitCodeEnum vdState = ExitCodeEnum.valueOf(aVdBean.getStatus());
    String state = aVdBean.getState();
    // Mail and tray bodies name the sensor, while the trap body names the drive by its id; both
    // add the RAID level and size.
    String vdName = StringUtil.apendStrings("Virtual Drive ", String.valueOf(aVdBean.getVdId()));

    String sensorFullName =
        StringUtil.apendStrings(aSensorName, "(", aVdBean.getRaidLevel(), ", ", aVdBean.getVdSize(), ")");

    // Example: a state string of "Optimal" gives a body of the decorated name followed by "is
    // Optimal".
    String vdNotifyFormat = "%s is %s";
    if (aPollingInfo.isMail()) {
      String mailTitle = getMessageTitle(aSensorName, vdState, false);
      String mailBody = String.format(vdNotifyFormat, sensorFullName, state);
      sendMail(aPollingInfo, mailTitle, mailBody, aSensorName, vdState);
    }
    if (aPollingInfo.isTrap()) {
      String vdNameWithInfo =
          StringUtil.apendStrings(vdName, "(", aVdBean.getRaidLevel(), ", ", aVdBean.getVdSize(), ")");

      String trapTitle = getMessageTitle(aSensorName, vdState, true);
      String trapBody = String.format(vdNotifyFormat, vdNameWithInfo, state);
      sendRAIDSnmpTrap(aPollingInfo, trapTitle, trapBody, aSensorName, vdState);
    }
    if (aPollingInfo.isTray()) {
      String trayTitle = getMessageTitle(aSensorName, vdState, true);
      String trayBody = String.format(vdNotifyFormat, sensorFullName, state);
      sendSystemTray(aPollingInfo, trayTitle, trayBody, aSensorName, vdState);
    }
  }

  @Override
  protected void writeToRaidPDLog(PollingInfo aPollingInfo, PhysicalDriveBean aPdBean, String aSensorName) {

    ExitCodeEnum pdState = ExitCodeEnum.valueOf(aPdBean.getStatus());
    String slotNumber = String.valueOf(aPdBean.getSlotNumber());

    // The trap body identifies the drive by slot and raw size instead of the sensor name used for
    // mail and tray.
    String pdID = StringUtil.apendStrings("Slot ", slotNumber, "(", aPdBean.getRawSize(), ")");

    String sensorFullName = StringUtil.apendStrings(aSensorName, "(", aPdBean.getRawSize(), ")");

    if (aPollingInfo.isMail()) {
      String mailTitle = getMessageTitle(aSensorName, pdState, false);
      // Any state other than OK reads "needs attention".
      String summary = pdState == ExitCodeEnum.OK ? "is OK" : "needs attention";

      final String pdMailFormat =
          "%s %s; Port Status is %s, Media Error is %s, Other Error is %s, Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s";

      String mailBody =
          String.format(pdMailFormat, sensorFullName, summary, aPdBean.getPort0Status(), aPdBean.getMediaErrorCount(),
              aPdBean.getOtherErrorCount(), aPdBean.getPredictiveFailureCount(), aPdBean.getLpfeSeqNumber(),
              aPdBean.getFirmwareState());

      sendMail(aPollingInfo, mailTitle, mailBody, aSensorName, pdState);
    }
    if (aPollingInfo.isTrap()) {

      // Unlike the mail and tray bodies, the trap body has no OK/needs-attention summary.
      final String pdTrapFormat =
          "%s: Port Status is %s, Media Error is %s, Other Error is %s, Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s";

      String trapBody =
          String.format(pdTrapFormat, pdID, aPdBean.getPort0Status(), aPdBean.getMediaErrorCount(),
              aPdBean.getOtherErrorCount(), aPdBean.getPredictiveFailureCount(), aPdBean.getLpfeSeqNumber(),
              aPdBean.getFirmwareState());

      String trapTitle = getMessageTitle(aSensorName, pdState, true);
      sendRAIDSnmpTrap(aPollingInfo, trapTitle, trapBody, aSensorName, pdState);
    }
    if (aPollingInfo.isTray()) {
      String trayTitle = getMessageTitle(aSensorName, pdState, true);
      // Tray reuses the mail body layout, but its title is the shorter trap-style one.
      String summary = pdState == ExitCodeEnum.OK ? "is OK" : "needs attention";

      final String pdMailFormat =
          "%s %s; Port Status is %s, Media Error is %s, Other Error is %s, Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s";

      String trayBody =
          String.format(pdMailFormat, sensorFullName, summary, aPdBean.getPort0Status(), aPdBean.getMediaErrorCount(),
              aPdBean.getOtherErrorCount(), aPdBean.getPredictiveFailureCount(), aPdBean.getLpfeSeqNumber(),
              aPdBean.getFirmwareState());

      sendSystemTray(aPollingInfo, trayTitle, trayBody, aSensorName, pdState);
    }
  }

  /**
   * get the message title of mail/snmp trap og system tray
   *
   * @param aItemName sensor name
   * @param aCurrentState sensor state
   * @param aIsTrap is trap(snmp trap)
   * @return message title
   */
  private String getMessageTitle(String aItemName, ExitCodeEnum aCurrentState, boolean aIsTrap) {
    // Each call takes its own timestamp, so mail and trap titles built for the same event can
    // differ by the seconds between calls.
    String now = DateUtil.toDateTimeString(new Date(), "yyyy-MM-dd HH:mm:ss");

    // Mail format: Problem/Recovery: sensor_name is status at datetime from hostname(ip) System SN: serial
    if (!aIsTrap) {
      // The local IP is looked up for every mail title. An IOException substitutes the text
      // UnknownHost so the title still forms, e.g. "server01 (UnknownHost)".
      String ipAddress = null;
      try {
        ipAddress = NetUtils.getLocalNetworkIp();
      } catch (IOException e) {
        ipAddress = "UnknownHost";
      }

      String hostName = String.format(HOST_NAME_FORMAT, mHostName, ipAddress);

      // Only OK counts as recovery; every other state uses the Problem wording. The state itself
      // is rendered through its toString.
      String messageFormat = (aCurrentState == ExitCodeEnum.OK) ? RECOVERY_MAIL_MSG_FORMAT : PROBLEM_MAIL_MSG_FORMAT;
      StringBuilder sb = new StringBuilder();

      // Example: item Fan1 in a non-OK state gives "Problem: Fan1 is <state> at <timestamp> from
      // host (ip) System SN: <serial>".
      sb.append(String.format(messageFormat, aItemName, aCurrentState, now, hostName));
      sb.append(" ");
      sb.append(SYS_SN);
      sb.append(systemSerialNum);
      
      return sb.toString();
    }

    // SNMP Trap format: Problem/Recovery: sensor_name is status at datetime
    String messageFormat = (aCurrentState == ExitCodeEnum.OK) ? RECOVERY_TRAP_MSG_FORMAT : PROBLEM_TRAP_MSG_FORMAT;
    
    // Trap and tray titles stop after the timestamp, with no host, IP or serial.
    return String.format(messageFormat, aItemName, aCurrentState, now);
  }

  /**
   * get notify title and body
   *
   * @param aItemBean item bean
   * @param aIsTrap is trap(notify title)
   * @return Pair(notify title,notify body)
   */
  private Pair<String, String> getTitleAndBody(ItemBean aItemBean, boolean aIsTrap) {
    int sensorState = aItemBean.getState();
    String sensorName = aItemBean.getName();

    StringBuilder body = new StringBuilder();

    // The body comes from the shared health formatter whatever the channel, so only the title
    // differs between mail and trap/tray.
    String title = getMessageTitle(sensorName, ExitCodeEnum.valueOf(sensorState), aIsTrap);

    // body
    body.append(HealthOutputFormatter.toNotifyMessageFormat(aItemBean));

    return new Pair(title, body.toString());
  }

  /**
   * send mail
   *
   * @param aPollingInfo polling information
   * @param aTitle mail title
   * @param aBody mail body
   * @param aSensorName sensor name
   * @param checkState item state
   */
  protected void sendMail(PollingInfo aPollingInfo, String aTitle, String aBody, String aSensorName,
      ExitCodeEnum checkState) {
    try {
      // Set so that code resolving classes through the thread's context loader sees the plugin's
      // classes.
      Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
      SendMail mailer = new SendMail();
      mailer.setSMTP(aPollingInfo.getSmtpHost());
      mailer.setTo(aPollingInfo.getTo());
      mailer.setFrom(aPollingInfo.getFrom());
      mailer.setUserName(aPollingInfo.getUsername());
      mailer.setPassword(aPollingInfo.getPassword());
      mailer.setTitle(aTitle);
      mailer.setPort(aPollingInfo.getPort());
      mailer.setEncryption(aPollingInfo.getEncryption());
      mailer.setDestBodyType(aPollingInfo.getDestBodyType());
      mailer.setBody(aBody);
      
      // The authentication flag from the polling info is passed to send. A non-OK exit code counts
      // as failure, and its summary is logged.
      IPluginState state = mailer.send(aPollingInfo.isAuthentic());

      if (state.getExitCode() != ExitCodeEnum.OK) {
        logger.error("Send Mail Failed:\n{}", state.getSummary());
        return;

      }

      logger.info("Send {} Mail for {}'s notification successfully.", checkState.getFullName(), aSensorName);
    } catch (Throwable e) {
      logger.error("Send Mail Failed.", e);
    }
  }

  /**
   * send snmp trap
   *
   * @param aPollingInfo polling information
   * @param aTitle trap title
   * @param aBody trap body
   * @param aSensorName sensor name
   * @param aTrap snmp trap
   * @param checkState item state
   */
  protected void sendSnmpTrap(PollingInfo aPollingInfo, String aTitle, String aBody, String aSensorName,
      SsmTrap aTrap, ExitCodeEnum checkState) {

    try {
      // OID
      String enterpriseOID = aTrap.getEnterprise();
      String specificType = aTrap.getSpecificType();

      final int snmpV1 = 1;

      final int snmpV3 = 3;

      // Version 1 sends to the receiver only. Version 3 first builds a USM user from the
      // configured user, auth and privacy protocols and passwords, and also passes the engine ID.
      // Any other version value sends nothing.
      int snmpVersion = aPollingInfo.getTrapVersion();
      switch (snmpVersion) {
        case snmpV1:
          // Title and body travel as one string joined by ". ".
          SendTrapFactory.sendV1TrapMessage(aPollingInfo.getTrapReceiver(), enterpriseOID, specificType, aTitle + ". "
              + aBody);
          break;
        case snmpV3:
          UsmUser user =
              SendTrapFactory.createUsmUser(aPollingInfo.getTrapUser(), aPollingInfo.getTrapAuthProtocol(),
                  aPollingInfo.getTrapAuthPwd(), aPollingInfo.getTrapPrivProtocol(), aPollingInfo.getTrapPrivPwd());
          SendTrapFactory.sendV3TrapMessage(user, aPollingInfo.getTrapReceiver(), enterpriseOID, specificType,
              aTitle + ". " + aBody, aPollingInfo.getTrapEngineID());

          break;
        default:
          break;
      }

      logger.debug("Send SNMP Trap: sensor={}, enterprise={}, specificCode={}", aSensorName, enterpriseOID,
          specificType);
      logger.info("Send {} SNMP Trap for {}'s notification successfully.", checkState.getFullName(), aSensorName);
    } catch (Throwable e) {
      // As with mail, any failure is logged here and not rethrown.
      logger.error("Send SNMP Trap Failed.", e);
    }
  }

  /**
   * send system tray
   * 
   * @param aPollingInfo polling information
   * @param aTitle tray title
   * @param aBody tray body
   * @param aSensorName sensor name
   * @param checkState item state
   */
  protected void sendSystemTray(PollingInfo aPollingInfo, String aTitle, String aBody, String aSensorName,
      ExitCodeEnum checkState) {
    // No polling settings are used: the tray call needs only the text, sensor name and state.
    // Exceptions from it are not caught here.
    SendTray.sendSystemTray(aTitle, aBody, aSensorName, checkState);
  }
  
  public static void main(String[] args){
    // Shows one OK tray notification with a two-line body and no title or sensor name, going
    // through the tray path only.
    MailAndTrapJobListener m = new MailAndTrapJobListener();
    m.sendSystemTray(null, null, "test\n test", null, ExitCodeEnum.OK);
  }

  /**
   * send RAID snmp trap
   *
   * @param aPollingInfo polling information
   * @param aTitle trap title
   * @param aBody trap body
   * @param aSensorName sensor name
   * @param status item state
   */
  protected void sendRAIDSnmpTrap(PollingInfo aPollingInfo, String aTitle, String aBody, String aSensorName,
      ExitCodeEnum status) {

    // The status, rather than an item bean, selects the trap type, so RAID callers can send traps
    // without an ItemBean; the six-argument sendSnmpTrap does the sending.
    Pair<String, String> trapTypeNamePair = getRAIDTrapTypeNamePair(status);

    sendSnmpTrap(aPollingInfo, aTitle, aBody, aSensorName, getSsmTrap(trapTypeNamePair), status);
  }
  
  /**
   * send snmp trap
   *
   * @param aPollingInfo polling information
   * @param aTitle trap title
   * @param aBody trap body
   * @param aItemBean item bean
   */
  protected void sendSnmpTrap(PollingInfo aPollingInfo, String aTitle, String aBody,
      ItemBean aItemBean) {
    // Health items pick their trap type from the whole bean; the state is mapped separately for
    // the success log.
    Pair<String, String> trapTypeNamePair = getTrapTypeNamePair(aItemBean);
    ExitCodeEnum checkStatus = ExitCodeEnum.valueOf(aItemBean.getState());
    
    sendSnmpTrap(aPollingInfo, aTitle, aBody, aItemBean.getName(), getSsmTrap(trapTypeNamePair), checkStatus);
  }

  /**
   * format mail content to HTML
   * 
   * Turns a two-line report (a line of keys and a line of values, separated by spaces)
   * into an HTML table with one row per key and its value.
   * 
   * @param aContent mail content
   * @return HTML format mail content
   */
  public String getFormattedMailContent(String aContent) {
    // Null yields an empty string. Input that does not split into exactly two lines is returned
    // unchanged.
    if (null == aContent) {
      return "";
    }

    String[] lines = aContent.split("\n");

    // Can't do the re-formatting.
    if (2 != lines.length) {
      return aContent;
    }

    // Keys and values are split on single spaces and paired by position. The key line sets the row
    // count, so the value line needs at least as many tokens. Example: "Temp Fan\n41 1200" gives
    // rows Temp|41 and Fan|1200.
    String columns[] = lines[0].split(" ");
    String cells[] = lines[1].split(" ");

    StringBuilder content = new StringBuilder();

    content.append("<table>");
    for (int i = 0; i < columns.length; i++) {
      content.append("<tr>");

      // column name in bold font
      content.append("<td>");
      content.append("<b>");
      content.append(columns[i]);
      content.append("</b>");
      content.append("</td>");

      // Values are right-aligned next to their bold key.
      content.append("<td align=\"right\">");
      content.append(cells[i]);
      content.append("</td>");

      content.append("</tr>");
    }
    content.append("</table>");
    return content.toString();
  }
  
  private static Optional<ComputerSystem> getComputerSystem() {
    try {
      // Takes the first computer-system element from the platform's default sysinfo factory. Any
      // exception, including a failed cast, is logged at debug and yields empty.
      IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.computersystem).getFirst();
      if (null != element) {
        
        return Optional.of((ComputerSystem) element);
      }
    } catch (Exception e) {
      logger.debug("Fails to use systeminfo for getting computersystem.", e);
    }
    return Optional.empty();
  }  
  
}
