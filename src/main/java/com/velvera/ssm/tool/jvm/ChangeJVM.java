/*
 * Command-line tool that points launcher scripts and wrapper config files under a search folder at
 * a different Java executable. main parses the options, configures a ChangeJVM through its setters
 * and calls startChange. startChange checks the paths and collects the matching files recursively.
 * It then resolves the JVM, which validateAndFindJVMPath does by running "java -version" and
 * requiring a 64-bit JVM of major version 17 or later. Finally it calls replace on each file to
 * rewrite the JAVA_REPLACE= or wrapper.java.command= entry.
 */
package com.velvera.ssm.tool.jvm;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.SystemWrapper;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeJVM {
    private static final HelpFormatter mFormatter = new HelpFormatter();
    private static final SystemWrapper SYSTEM_WRAPPER = SystemWrapper.get();
    private static Logger logger = LoggerFactory.getLogger(ChangeJVM.class);
    /**
     * Both paths must be set before startChange runs: mJVMPath is the user-supplied Java location
     * (a file or a folder), and mChangePath is the root searched for files.
     */
    private String mJVMPath;
    private String mChangePath;
    /**
     * When true, the JVM path is neither checked for existence nor validated, and it is written
     * into the files exactly as given.
     */
    private boolean mForce = false;


    /**
     * -h is checked before parsing because -j is required, so parsing a bare help flag would fail.
     * Exit codes are 0 on success, 1 on any exception and 2 for help.
     */
    public static void main(String[] aArgs) {
        logger.debug("input args={}", Arrays.toString(aArgs));
        if (aArgs.length == 0) {
            printHelp();
            return;
        }
        for(String arg:aArgs) {
            if (arg.matches("^-h$|^-help$")) {
                printHelp();
                return;
            }
        }
        try {
            BasicParser parser = new BasicParser();
            CommandLine cl = parser.parse(getOptions(), aArgs);
            String jvmPath = cl.getOptionValue("j");
            String changePath = cl.hasOption("p") ?  cl.getOptionValue("p") : getBasepath();
            ChangeJVM changeJVM = new ChangeJVM();
            changeJVM.setForce(cl.hasOption("f"));
            changeJVM.setJVMPath(jvmPath);
            changeJVM.setChangePath(changePath);
            changeJVM.startChange();
            System.out.println("The JVM paths have been changed successfully.");
            SYSTEM_WRAPPER.exit(0);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            SYSTEM_WRAPPER.exit(1);
        }
    }

    private static void printHelp() {
        mFormatter.printHelp( "Change JVM Path", getOptions(), true);
        SYSTEM_WRAPPER.exit(2);
    }

    /**
     * Tell whether the base path is agent home directory or not.
     *
     * @param aPath the path to validate
     * @return true if and only if the base path is agent home directory.
     */
    private static boolean isSD5Home(String aPath) {
        // Any failure to resolve or compare the home path yields false, which makes getBasepath
        // climb one extra level.
        String sd5_home = SD5HomeUtil.getSD5HomePath();
        if(sd5_home == null) {
            logger.warn("Can't get SD5_HOME.");
            return false;
        }
        try {
            return FileUtil.isSamePath(sd5_home, aPath);
        } catch (IOException e) {
            logger.warn("Can't compare {} with SD5_HOME: {}", aPath, e.getMessage());
            return false;
        }
    }

    /**
     * Without the jvm.basepath property, an empty string is returned. For
     * jvm.basepath=/opt/a/agent/bin, the result is "/opt/a/agent/bin/../" when that is the agent
     * home, otherwise "/opt/a/agent/bin/../../".
     */
    private static String getBasepath() {
        String searchPath = "";
        if(null != SYSTEM_WRAPPER.getProperty("jvm.basepath")){
            String path = new File(SYSTEM_WRAPPER.getProperty("jvm.basepath")).getAbsolutePath();
            if(!path.endsWith(File.separator)){
                path += File.separator;
            }
            // parent of jvm.basepath
            searchPath = path + ".." + File.separator;
            if(!isSD5Home(searchPath)) {
                // go one level higher when the parent is not SD5_HOME
                searchPath = searchPath + ".." + File.separator;
            }
        }
        return searchPath;
    }

    public static Options getOptions() {
        Options options = new Options();
        Option p = new Option("p", "path", true, "The search path. The default value is install folder.");
        Option j = new Option("j", "jvm", true, "The kind of Java VM to be used, e.g.,  /usr/java/jdk-17.0.9+9/jre/bin/java");
        Option f = new Option("f", "force", false, "No path validation before replacement");
        j.setRequired(true);
        options.addOption(p);
        options.addOption(j);
        options.addOption(f);
        options.addOption(new Option("h", "help", false,"Help"));
        return options;
    }


    public void setJVMPath(String aJVMPath) {
        mJVMPath = aJVMPath;
    }

    public void startChange() throws FileNotFoundException, PluginExecutionException {
        // The search path is always checked, while the JVM path is checked only without -f.
        if(!mForce && !FileUtil.isExist(mJVMPath)){
            throw new FileNotFoundException("JVM Path is not found: " + mJVMPath);
        }
        if(!FileUtil.isExist(mChangePath)){
            throw new FileNotFoundException("The search path is not found: " +  mChangePath);
        }
        logger.debug("mChangPath:{}", mChangePath);
        //ignore tool name
        List<File> list = FileUtil.listFilesRecusively(new File(mChangePath), new FileFilter() {
            // With matches(), a name is accepted only if no position before the extension starts
            // "changejvm": "start.sh" passes, but "changejvm.sh" does not. The last alternative
            // needs a name starting with "wrapper" whose character just before ".conf" is one of
            // the bracketed characters, e.g. "wrapper-linux.conf".
            final Pattern p = Pattern.compile("((?!changejvm).)*\\.sh|((?!changejvm).)*\\.bat|((?!changejvm).)*\\.BAT|wrapper.*[(linux)(windows)]\\.conf");
            public boolean accept(File aPathname) {
                // Directories are accepted, so the filter does not stop the walk from entering
                // subfolders.
                if(aPathname.isDirectory()){
                    return true;
                }
                Matcher m = p.matcher(aPathname.getName());
                return m.matches();
            }
        });
        String jvmPath = validateAndFindJVMPath();
        // validateAndFindJVMPath normalises to forward slashes, so on Windows they are turned back
        // into backslashes before being written.
        if (PlatformUtil.isWindows())
            jvmPath = jvmPath.replace("/", "\\");

        logger.debug("jvmPath={}", jvmPath);
        logger.debug("file list size={}", list.size());
        for(File file:list) {
            logger.debug("file: {}", file.getAbsolutePath());
            String path = jvmPath;
            // Tray launchers get the windowless javaw variant. For example, "C:\jdk\bin\java.exe"
            // becomes "C:\jdk\bin\javaw.exe", and "/usr/bin/java" becomes "/usr/bin/javaw". A path
            // not ending in java is left unchanged.
            if(file.getName().contains("start_tray")){
                Pattern pattern = Pattern.compile("(.*)(java)(.exe)?$");
                Matcher m = pattern.matcher(jvmPath);
                if(m.matches()){
                    path = m.group(1) + "javaw" + ((m.group(3) == null) ? "" : m.group(3));
                }
            }
            // The first alternative matches JAVA_REPLACE= with an optional opening quote and the
            // value up to the next quote or line end. The second alternative matches
            // wrapper.java.command= and the rest of the line, so a closing quote after the value
            // is kept.
            replace(file, "(JAVA_REPLACE=\"?)((?!\").)*|(wrapper.java.command=).*", path);
        }
    }

    private String validateAndFindJVMPath() throws FileNotFoundException, PluginExecutionException {
        // With force, the raw argument is returned without slash normalisation, folder expansion
        // or version checks.
        if (mForce)
            return mJVMPath;

        File f = new File(mJVMPath);
        String jvmPath = f.getPath();
        // use forward slashes in the JVM path
        jvmPath = jvmPath.replace(File.separatorChar, '/');
        // A folder is expanded step by step, each step only if that entry exists. For example,
        // "/usr/java/jdk-17" becomes "/usr/java/jdk-17/bin" and then "/usr/java/jdk-17/bin/java".
        // On Windows the last step appends "java.exe" instead.
        if(f.isDirectory()){
            if(FileUtil.isExist(jvmPath+"/" + "bin")) {
                jvmPath += "/bin";
            }
            if(FileUtil.isExist(jvmPath+"/" + "java")) {
                jvmPath += "/java";
            }
            if(FileUtil.isExist(jvmPath+"/" + "java.exe")) {
                jvmPath += "/java.exe";
            }
        }
        if(!(FileUtil.isExist(jvmPath) && !new File(jvmPath).isDirectory())){
            throw new FileNotFoundException("JVM Path is not found: " +  jvmPath);
        }

        // A path containing spaces is quoted before the command is split on spaces, and the quotes
        // are stripped again before returning.
        if (StringUtil.containsWhitespace(jvmPath))
            jvmPath = '"'+jvmPath+'"';
        IPluginState state = PluginInvocater.execute(StringUtil.splitCommand(jvmPath+" -version", ' '));
        String version = state.getSummary();
        // The -version summary must contain "64-Bit", as in the "64-Bit Server VM" line of
        // HotSpot-based JVMs; otherwise the JVM is rejected before the version is parsed.
        if(!version.contains("64-Bit")) {
            throw new RuntimeException("JVM 64-bit version is required.");
        }
        // The major number is captured from the quoted version, whose minor and patch parts are
        // optional. Example: openjdk version "17.0.9" gives 17, "21" gives 21, and "1.8.0_392"
        // gives 1, which is then rejected.
        String versionPattern = "(?:java|openjdk)[\\s]+version[\\s]+\"([1-9][0-9]?)(?:\\.[0-9]{1,2}\\.[0-9_]+)?.*\"[\\w\\W]*";
        Pattern pattern = Pattern.compile(versionPattern);
        Matcher matcher = pattern.matcher(version);
        if(matcher.matches()) {
            String v = matcher.group(1);
            try {
                int ver = Integer.parseInt(v);
                // The test is ver < 17, so a major version of exactly 17 is accepted.
                if (ver < 17) {
                    throw new RuntimeException("JVM version newer than 17.0.0 is required.");
                }
            } catch (NumberFormatException e) {
                throw new RuntimeException("Parse JVM version error.");
            }
        } else {
            throw new RuntimeException("Parse JVM version error. The exection result:" + version);
        }

        if (StringUtil.containsWhitespace(jvmPath))
            jvmPath = jvmPath.substring(jvmPath.indexOf("\"")+1, jvmPath.lastIndexOf("\""));
        return jvmPath;
    }
    /**
     * Rewrites every match of replacePattern in aFile as a prefix followed by aJvmPath. A file
     * with no match is not written at all. Read or write errors are printed and logged, but not
     * rethrown, so startChange carries on with the next file.
     */
    void replace(File aFile, String replacePattern, String aJvmPath) {
        try {
            String content =   FileUtil.getContent(aFile);
            Pattern pattern = Pattern.compile(replacePattern);
            Matcher matcher = pattern.matcher(content);
            if(!matcher.find()){

                return;
            }

            String replace = "";
            // The prefix is the first non-empty group of the first match: group 1 for a
            // JAVA_REPLACE line, or group 3 for a wrapper.java.command line. That prefix is then
            // used for every match in the file.
            for(int i=1;i<=matcher.groupCount();i++) {
                String group = matcher.group(i);
                if(group==null || group.length() <= 0) {
                    continue;
                }
                replace = group;
                break;
            }
            // quoteReplacement keeps backslashes and dollar signs in a Windows path literal, so
            // "C:\jdk\bin\java.exe" is not read as group references or escapes by replaceAll.
            replace = Matcher.quoteReplacement(replace+aJvmPath);
            logger.debug("file : {}, replace: {}", aFile.getAbsolutePath(), replace);
            String newContent=matcher.replaceAll(replace);
            FileUtil.create(newContent, aFile.getAbsolutePath() );

        } catch (IOException e) {
            System.out.println("Get content of file \"" + aFile + "\" failure.");
            logger.warn("Get content of file \"{}\" failure.", aFile);
        }

    }
    public void setChangePath(String aChangePath) {
        mChangePath = aChangePath;
    }

    public void setForce(boolean aForce) {
        mForce = aForce;
    }

}
