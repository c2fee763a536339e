/*
 * Produces three SNMP rows describing the agent, each as "oid,type,value" with a trailing newline:
 * an integer index, the version read from a properties file, and a fixed MIB version string. The
 * file defaults to version.properties under Consts.SD5_PATH, and setVersionFile can replace it
 * before dumpSNMPMessage is called.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * The type Agent imp.
 */
public class AgentImp implements ISNMPPlugin {
    /**
     * The constant AgentVersion.
     */
    protected final static String AgentVersion = SNMPPluginEnum.AGENT.getOid() + ".1.";
    private static final String ssmAgentIdx = "1";
    private static final String ssmAgentVersion = "2";
    private static final String ssmAgentMIBVersion = "3";
    private static final String VERSION_FILE = Consts.SD5_PATH + "/version.properties";
    private String mVersionFile = null;

    @Override
    public String dumpSNMPMessage() {

        // The index is fixed at 1, so every row ends in ".1"; the version row, for example, is
        // AgentVersion + "2.1,string," + revision.
        int i = 1;
        StringBuffer snmpMsg = new StringBuffer();

        String revision = getVersion();

        snmpMsg.append(AgentVersion + ssmAgentIdx + "." + i + "," + "integer" + "," + Integer.toString(i) + "\n");

        snmpMsg.append(AgentVersion + ssmAgentVersion + "." + i + "," + "string" + "," + revision + "\n");

        snmpMsg.append(AgentVersion + ssmAgentMIBVersion + "." + i + "," + "string" + "," + "1.1c" + "\n");

        return snmpMsg.toString();
    }

    private String getVersion() {
        Properties p = new Properties();
        String version = "NA";
        FileInputStream fis = null;

        try {
            // A path set through setVersionFile takes precedence, and the file is reopened on
            // every dump, so edits show up on the next call.
            fis = new FileInputStream(mVersionFile == null ? VERSION_FILE : mVersionFile);
            p.load(fis);
            version = p.getProperty("version");
        } catch (FileNotFoundException e) {
            return version;
        } catch (IOException e) {
            return version;
        } finally {
            // The finally block runs before either catch block's return, so the stream is handed
            // to Cleaner.close on every path.
            Cleaner.close(fis);
        }
        return version;
    }

    /**
     * Sets version file.
     *
     * @param aVersionFile the a version file
     */
    protected void setVersionFile(final String aVersionFile) {
        mVersionFile = aVersionFile;
    }
}
