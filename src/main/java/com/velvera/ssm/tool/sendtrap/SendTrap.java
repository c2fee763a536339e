/*
 * A command-line front end for sending SNMP traps. It parses the options, checks that a receiver,
 * enterprise OID and message are present, picks an SNMP version and hands the send to
 * SendTrapFactory. execute reports each outcome as a plugin state: CRITICAL for help, missing or
 * bad options and send failures, OK otherwise. main prints that state's summary and exits with its
 * code. Whenever -v is absent or is not exactly 1, 2 or 3, version 1 is used.
 */
package com.velvera.ssm.tool.sendtrap;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.IOException;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OctetString;

public class SendTrap implements IEmbeddedJava {
    private static final HelpFormatter mFormatter = new HelpFormatter();

    public static void main(String[] args) {
        try {
            SendTrap sendTrap = new SendTrap();
            IPluginState state = sendTrap.execute(args);
            String summary = state.getSummary();
            if (summary != null && !summary.isEmpty()) System.out.println(summary);
            // The exit status mirrors the returned state's exit code, so callers see the same
            // outcome the summary describes.
            System.exit(state.getExitCode().getValue());
        } catch (Exception e) {
            System.out.println("Fails to run sendtrap. exception = " + e.toString());
            // Exit code 2 covers only exceptions that escape execute's own handling.
            System.exit(2);
        }
    }

    @Override
    public IPluginState execute(String[] args) {
        // With no arguments the help text is printed and the run counts as failed, the same as -h.
        if (args.length == 0) {
            mFormatter.printHelp("SendTrap", getOptions(), true);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        }

        Options options = getOptions();
        String receiver = null;
        String oid = null;
        String specificNum = null;
        String message = null;
        String version = null;
        BasicParser parser = new BasicParser();
        CommandLine cl = null;
        try {
            // An unknown option or an option missing its value ends the run here, with the
            // parser's message as the summary.
            cl = parser.parse(options, args);
        } catch (ParseException e1) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e1.getMessage());
        }

        // Help is checked before the required options, so -h alone prints help instead of
        // complaining about a missing -r.
        if (cl.hasOption('h')) {
            mFormatter.printHelp("SendTrap", getOptions(), true);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        }

        // Required options are checked in the order -r, -o, -m, with -s validated between them, so
        // only the first problem is reported.
        if (cl.hasOption('r')) {
            receiver = cl.getOptionValue('r');
        } else {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Receiver is not provided. Use '-r' option to set ip address and port. For example: 192.168.10.10/162");
        }

        if (cl.hasOption('o')) {
            oid = cl.getOptionValue('o');
        } else {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Enterprise OID is not provided. Use '-o' option to set OID. For example: .1.3.6.1.4.1.10876");
        }

        // snmpv1 specific code is optional
        if (cl.hasOption('s')) {
            specificNum = cl.getOptionValue('s');
            try
            {
                // The parsed value is discarded. This only rejects non-integers such as "abc"; the
                // original string is passed on. Without -s, specificNum stays null, which selects
                // the send overloads without a specific code.
                Integer.parseInt(specificNum);
            }
            catch(NumberFormatException e)
            {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Specific trap number is not an integer.");
            }
        }

        if (cl.hasOption('m')) {
            message = cl.getOptionValue('m');
        } else {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Message is not provided. Use '-m' option to set message.");
        }

        try {
            if (!cl.hasOption('v')) {
                sendV1TrapMessage(receiver, oid, specificNum, message);
            } else {
                version = cl.getOptionValue('v');
                // Only the exact strings "1", "2" and "3" reach parseInt, so it cannot throw here.
                // Anything else, such as "2c", takes the v1 branch below.
                if ("1".equals(version) || "2".equals(version) || "3".equals(version)) {
                    int val = Integer.parseInt(version);
                    switch (val) {
                        case 1:
                            sendV1TrapMessage(receiver, oid, specificNum, message);
                            break;
                        case 2:
                            sendV2TrapMessage(receiver, oid, specificNum, message);
                            break;
                        case 3: {
                            // Version 3 needs a security name. Without -u nothing is sent and
                            // CRITICAL is returned.
                            if (cl.hasOption('u')) {
                                sendV3TrapMessage(cl.getOptionValue('u'),
                                        receiver,
                                        oid,
                                        specificNum,
                                        message,
                                        new OctetString(MPv3.createLocalEngineID()));
                            } else {
                                PluginStateImpl impl = new PluginStateImpl(ExitCodeEnum.CRITICAL,
                                        "security name is not provided. Use '-u' option to set security name.");
                                return impl;
                            }
                            break;
                        }
                        default:
                            sendV1TrapMessage(receiver, oid, specificNum, message);
                            break;
                    }
                } else {
                    // default version is v1
                    sendV1TrapMessage(receiver, oid, specificNum, message);
                }

            }
        } catch (Exception e) {
            // Any send error, such as an IOException from the factory, becomes CRITICAL with its
            // message appended.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Send snmp trap failed: " + e.getMessage());
        }

        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    /**
     * Chooses the factory overload by whether a specific trap number was given; null means none.
     */
    private static void sendV1TrapMessage(final String aReceivers,
                                          final String aOID,
                                          final String aSpecificCode,
                                          final String aMessage) throws IOException {
        if (aSpecificCode != null) {
            SendTrapFactory.sendV1TrapMessage(aReceivers, aOID, aSpecificCode, aMessage);
        } else {
            SendTrapFactory.sendV1TrapMessage(aReceivers, aOID, aMessage);
        }
    }

    /**
     * Same choice as for v1, but with the version 2 trap sender.
     */
    private static void sendV2TrapMessage(final String aReceivers,
                                          final String aOID,
                                          final String aSpecificCode,
                                          final String aMessage) throws IOException {
        if (aSpecificCode != null) {
            SendTrapFactory.sendV2TrapMessage(aReceivers, aOID, aSpecificCode, aMessage);
        } else {
            SendTrapFactory.sendV2TrapMessage(aReceivers, aOID, aMessage);
        }
    }

    /**
     * Send SNMPv3 Trap according to security name
     *
     * @param aSecurityName
     * @param aReceivers
     * @param aOID
     * @param aSpecificCode
     * @param aMessage
     * @param localEngineID
     * @throws IOException
     */
    private static void sendV3TrapMessage(final String aSecurityName,
                                          final String aReceivers,
                                          final String aOID,
                                          final String aSpecificCode,
                                          final String aMessage,
                                          final OctetString localEngineID) throws IOException {
        // The user has only a security name: NONE for both authentication and privacy, and null
        // passwords. createUsmUser therefore builds it with null protocol OIDs and no keys.
        UsmUser usmUser = SendTrapFactory.createUsmUser(aSecurityName, SnmpAuthType.NONE, null, PrivProtocolEnum.NONE, null);
        if (aSpecificCode != null) {
            // The engine ID from MPv3 is passed in its string form.
            SendTrapFactory.sendV3TrapMessage(usmUser, aReceivers, aOID, aSpecificCode, aMessage, localEngineID.toString());
        } else {
            SendTrapFactory.sendV3TrapMessage(usmUser, aReceivers, aOID, aMessage, localEngineID.toString());
        }
    }

    /**
     * Builds a new option set on each call. -r, -o, -m, -v, -u and -s take a value, and -h is a
     * flag. Which options are required is enforced by execute, not here.
     */
    public static Options getOptions() {
        Options options = new Options();
        // receivers
        options.addOption(new Option("r", "receiver", true, "Receiver ip address and port. eg. 192.168.10.10:162"));
        // Message
        options.addOption(new Option("m", "msg", true, "Message"));
        // version
        options.addOption(new Option("v", "version", true, "<Optional> Version"));
        // security name
        options.addOption(new Option("u", "securityname", true, "<Optional> Security name for V3"));
        // help
        options.addOption(new Option("h", "help", false, "Help"));
        // Enterprise OID
        options.addOption(new Option("o", "oid", true, "Enterprise OID"));
        // specific code
        options.addOption(new Option("s", "specificnum", true, "Specific trap number"));

        return options;
    }
}
