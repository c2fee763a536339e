/*
 * Command-line tool that replaces the keystore_password value in agent.cfg, under the agent root
 * folder, with an encoded form of a given password. main parses the options, fills a ChangeCertPwd
 * through its two setters, and then calls startChange, which needs both setters called first.
 * startChange reads the whole file into memory, rewrites the matching lines, and then overwrites
 * the file in place. Exit codes are 0 on success, 1 on any exception (its message is printed) and
 * 2 after help is shown.
 */
package com.velvera.ssm.tool.cert;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.SystemWrapper;
import com.velvera.ssm.common.io.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeCertPwd {
    private static final HelpFormatter mFormatter = new HelpFormatter();
    private static final SystemWrapper SYSTEM_WRAPPER = SystemWrapper.get();
    private static Logger logger = LoggerFactory.getLogger(ChangeCertPwd.class);
    private String mSD5Path;
    private String mPassword;

    /**
     * Exits with 0 on success and with 1 on any failure, including parse errors and the exceptions
     * startChange throws; the message is printed to stdout.
     */
    public static void main(String[] aArgs) {
        logger.debug("input args count={}", aArgs.length);
        if (aArgs.length == 0) {
            printHelp();
            return;
        }
        // Help is detected by scanning the raw arguments before parsing, because -p is required
        // and BasicParser would otherwise reject a bare -h with a missing-option error.
        for(String arg:aArgs) {
            if (arg.matches("^-h$|^-help$")) {
                printHelp();
                return;
            }
        }
        try {
            BasicParser parser = new BasicParser();
            CommandLine cl = parser.parse(getOptions(), aArgs);
            String password = cl.getOptionValue("p");
            logger.debug("original password received");
            // Only the encoded form is stored in the instance and written to agent.cfg; the plain
            // value is not kept.
            password = EncryptorUtil.encode(password);
            logger.debug("password encoded");
            String sd5Path = cl.hasOption("s") ?  cl.getOptionValue("s") : Consts.SD5_PATH;
            ChangeCertPwd changeCertPwd=new ChangeCertPwd();
            changeCertPwd.setSD5Path(sd5Path);
            changeCertPwd.setPassword(password);
            changeCertPwd.startChange();
            System.out.println("The password in agent.cfg has been changed successfully.");
            SYSTEM_WRAPPER.exit(0);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            SYSTEM_WRAPPER.exit(1);
        }
    }

    /**
     * Always ends with exit code 2, so asking for help counts as a non-success run.
     */
    private static void printHelp() {
        mFormatter.printHelp( "Change password in agent.cfg", getOptions(), true);
        SYSTEM_WRAPPER.exit(2);
    }

    public static Options getOptions() {
        Options options = new Options();
        Option p = new Option("p", "password", true, "The password in agent.cfg");
        Option j = new Option("s", "agentpath", true, StringUtil.apendStrings("The root folder of ", Consts.SD5_SHORTNAME,". ex. /opt/", Consts.MANUFACTURE, "/", Consts.SD5_NAME));
        // Only -p is required; -s falls back to Consts.SD5_PATH in main, and -h is handled before
        // parsing.
        p.setRequired(true);
        options.addOption(p);
        options.addOption(j);
        options.addOption(new Option("h", "help", false,"Help"));
        return options;
    }

    /**
     * Both the root folder and agent.cfg must exist, and agent.cfg must not be a directory, or a
     * FileNotFoundException is thrown before anything is read. I/O errors while reading or writing
     * are logged and rethrown as RuntimeException.
     */
    public void startChange() throws FileNotFoundException {
        logger.debug("mSD5Path={}", mSD5Path);
        if(!FileUtil.isExist(mSD5Path)){
            throw new FileNotFoundException("Agent Path is not found: " + mSD5Path);
        }
        String agentCfgPath = mSD5Path + File.separator + "agent.cfg";
        logger.debug("agentCfgPath={}", agentCfgPath);
        if(!(FileUtil.isExist(agentCfgPath) && !new File(agentCfgPath).isDirectory())){
            throw new FileNotFoundException("The path of agent.cfg is not found: " +  agentCfgPath);
        }
        StringBuffer sb = new StringBuffer();
        File f = new File(agentCfgPath);
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
        try {
            String line;
            while((line = br.readLine()) != null){
                // Group 1 is the current value token after the key. For example,
                // "keystore_password abc123" gives "abc123", and every literal occurrence of that
                // token in the line becomes the encoded password. Lines without the key are copied
                // unchanged.
                Matcher m = Pattern.compile("keystore_password\\s+(\\S+)").matcher(line);
                if(m.find()){
                    logger.debug("keystore_password found");
                    line = line.replace(m.group(1), mPassword);
                }
                // Every line is rewritten with CRLF endings, whatever the original separators
                // were, and the last line also gets one.
                sb.append(line).append("\r\n");
            }
        } catch (IOException e){
            logger.error("", e);
            throw new RuntimeException(e);
        }finally{
            Cleaner.close(br);
        }
        // The FileOutputStream truncates agent.cfg, so the full content must already be held in
        // sb. The read loop above finishes and closes the reader before this point.
        try(BufferedWriter bfw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8))){
            bfw.write(sb.toString());
        } catch (IOException e){
            logger.error("", e);
            throw new RuntimeException(e);
        }
    }

    public void setSD5Path(String aSD5Path) {
        mSD5Path = aSD5Path;
    }

    public void setPassword(String aPassword) {
        mPassword = aPassword;
    }

}
