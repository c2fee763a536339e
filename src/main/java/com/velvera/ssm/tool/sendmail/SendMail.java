/*
 * Collects the SMTP settings and the content through setters. send then builds a jakarta.mail
 * Session from them and delivers one MimeMessage with Transport. The setters must be called before
 * send, which sets only the authentication flag itself. send turns any exception into a CRITICAL
 * state, while sendMail throws it. The body type picks plain or HTML text, and with authentication
 * the stored password is decoded just before sending.
 */
package com.velvera.ssm.tool.sendmail;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.Date;
import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends one mail through an SMTP server. Encryption "SSL" connects over SSL, "TLS" upgrades with
 * STARTTLS, anything else sends in clear. The password is stored Base64-encoded
 * (EncryptorUtil.encode) unless UseBase64Password is turned off. "to" may list several addresses
 * separated by commas.
 */
public class SendMail {
    private static final Logger logger = LoggerFactory.getLogger(SendMail.class);

    private String mSMTP;
    /**
     * Port used when setPort is never called.
     */
    private int mPort = 25;
    private String mTo;
    private String mFrom;
    private String mUserName;
    private String mPassword;
    private String mTitle;
    private String mBody;
    private String mEncryption;
    private String mDestBodyType;
    private boolean mAuthentic;
    /**
     * True by default, so a password given to setPassword is taken as encoded unless this flag is
     * switched off.
     */
    private boolean mUseBase64Password = true;

    /**
     * Sends the mail; a failure comes back as CRITICAL with its message.
     */
    public IPluginState send(boolean aAuthentic) {
        setAuthentic(aAuthentic);
        try {
            sendMail();
            return new PluginStateImpl(ExitCodeEnum.OK, "");
        } catch (Exception e) {
            // The exception is passed as the last argument, so SLF4J logs its stack trace with the
            // message.
            logger.debug("Send mail to {} through {}:{} failed.", mTo, mSMTP, mPort, e);
            // Some exceptions have no message; toString then gives at least the class name.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    public void sendMail() throws Exception {
        Properties props = new Properties();
        props.put("mail.smtp.host", mSMTP);
        props.put("mail.smtp.port", String.valueOf(mPort));
        // The same flag also picks which Transport.send call is made below.
        props.put("mail.smtp.auth", String.valueOf(mAuthentic));
        // The comparison ignores case, so "ssl" or "Tls" also match. Null or any other value adds
        // no encryption properties.
        if ("SSL".equalsIgnoreCase(mEncryption)) {
            props.put("mail.smtp.ssl.enable", "true");
        } else if ("TLS".equalsIgnoreCase(mEncryption)) {
            props.put("mail.smtp.starttls.enable", "true");
            // Requiring STARTTLS makes the send fail, rather than fall back to clear text, when
            // the server does not offer it.
            props.put("mail.smtp.starttls.required", "true");
        }
        Session session = Session.getInstance(props);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(mFrom));
        // InternetAddress.parse splits the comma list, so two addresses separated by a comma give
        // two TO recipients.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mTo));
        message.setSubject(mTitle, "UTF-8");
        // Any type that contains "html", such as "text/html", sends HTML. Null or anything else
        // sends plain text.
        boolean html = mDestBodyType != null && mDestBodyType.toLowerCase().contains("html");
        // A null body is sent as empty text.
        message.setText(mBody == null ? "" : mBody, "UTF-8", html ? "html" : "plain");
        message.setSentDate(new Date());

        if (mAuthentic) {
            // The password is decoded only here, so the field keeps its stored form.
            String password = mUseBase64Password ? EncryptorUtil.decode(mPassword) : mPassword;
            Transport.send(message, mUserName, password);
        } else {
            Transport.send(message);
        }
    }

    public void setSMTP(String aSMTP) {
        mSMTP = aSMTP;
    }

    public void setPort(int aPort) {
        mPort = aPort;
    }

    public void setTo(String aTo) {
        mTo = aTo;
    }

    public void setFrom(String aFrom) {
        mFrom = aFrom;
    }

    public void setUserName(String aUserName) {
        mUserName = aUserName;
    }

    public void setPassword(String aPassword) {
        mPassword = aPassword;
    }

    public void setTitle(String aTitle) {
        mTitle = aTitle;
    }

    public void setBody(String aBody) {
        mBody = aBody;
    }

    public void setEncryption(String aEncryption) {
        mEncryption = aEncryption;
    }

    public void setDestBodyType(String aDestBodyType) {
        mDestBodyType = aDestBodyType;
    }

    public void setAuthentic(boolean aAuthentic) {
        mAuthentic = aAuthentic;
    }

    public void setUseBase64Password(boolean aUseBase64Password) {
        mUseBase64Password = aUseBase64Password;
    }
}
