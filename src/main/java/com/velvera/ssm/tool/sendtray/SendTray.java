/*
 * Reads a port number from the tray properties file and sends a notification to a listener on the
 * local host at that port. The four-argument overload only resolves the port and delegates. The
 * six-argument overload opens a TCP connection, writes "title. body" as UTF-8 bytes and closes the
 * socket. It then logs the outcome with the sensor name and returns OK or CRITICAL.
 */
package com.velvera.ssm.tool.sendtray;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendTray {

  private static final Logger LOGGER = LoggerFactory.getLogger(SendTray.class);

  public static ExitCodeEnum sendSystemTray(String aTitle, String aBody, String aSensorName,
      ExitCodeEnum checkState) {
    String strFile = Consts.SD5_TRAY_PATH + "/tray.properties";
    // Starts as CRITICAL, so a missing or non-numeric port (for example "abc" makes parseInt
    // throw) returns CRITICAL without any send being attempted.
    ExitCodeEnum enu = ExitCodeEnum.CRITICAL;
    try {
      String strPort = FileUtil.getRemotePropertyValue(strFile, "port");
      int port = Integer.parseInt(strPort);
      enu = sendSystemTray("127.0.0.1", port, aTitle, aBody, aSensorName, checkState);
    } catch (Exception e) {
      LOGGER.debug("Send Systemtray has failed !");
      LOGGER.error("Send Systemtray Exception = {}", e.toString());
    }
    return enu;
  }

  public static ExitCodeEnum sendSystemTray(String aIp, int aPort, String aTitle, String aBody,
      String aSensorName, ExitCodeEnum checkState) {
    ExitCodeEnum state = ExitCodeEnum.OK;

    Socket client = new Socket();
    InetSocketAddress isa = new InetSocketAddress(aIp, aPort);
    try {
      // Waits at most 10000 ms for the connection; a refused or unreachable endpoint raises
      // IOException, which is handled below.
      client.connect(isa, 10000);
      OutputStream out = client.getOutputStream();
      // For title "Disk" and body "full" the bytes sent are "Disk. full"; nothing marks the end of
      // the message except the socket closing in the finally block.
      String content = aTitle + ". " + aBody;
      out.write(content.getBytes(StandardCharsets.UTF_8));
      out.flush();
    } catch (IOException e) {
      LOGGER.debug("Socket has connection problem !");
      LOGGER.debug("IOException :{}", e.getMessage(), e);
      state = ExitCodeEnum.CRITICAL;
    } finally {
      // Runs whether the write succeeded or not, so the socket is closed on both paths.
      Cleaner.close(client);
    }

    if (state != ExitCodeEnum.OK) {
      LOGGER.error("Send Tray Failed for {}'s notification.", aSensorName);
    } else {
      // checkState is used only for this log line, and only when the send succeeded.
      LOGGER.info("Send {} Tray for {}'s notification successfully.", checkState.getFullName(),
          aSensorName);
    }

    return state;
  }

}
