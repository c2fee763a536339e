/*
 * Reads the agent file once; each createModelContext call then parses its lines into typed blocks,
 * builds plugins, acceptors and the agent in a first pass and actions in a second, and returns all
 * of them in one model context. Every problem is recorded in the given collector as a
 * line-numbered message rather than thrown, and the object concerned is still built with defaults
 * or nulls. The collector sits in a field for the length of a call, which is why that call is
 * synchronized.
 */
package com.velvera.ssm.config.agent;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.parser.ConfigParseError.ErrorLevel;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.AgentModelContextAdapter;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IKeystoreObject;
import com.velvera.ssm.model.agent.internal.AcceptorObjectImp;
import com.velvera.ssm.model.agent.internal.AgentObjectImp;
import com.velvera.ssm.model.agent.internal.KeystoreObjectImp;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.model.plugin.internal.ActionObjectImp;
import com.velvera.ssm.model.plugin.internal.PluginObjectImp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses agent.cfg. The file holds blocks of "name value" directives; '#' starts a comment line.
 *
 * <pre>
 * define agent {
 *     threadpool_size  8
 *     allow_ips        127.0.0.1
 * }
 * define acceptor {
 *     key      nrpe
 *     address  127.0.0.1
 *     port     5666
 * }
 * define plugin {
 *     key      executable
 *     name     ExecutablePlugin
 *     class    com.velvera.ssm.agent.plugin.executable.ExecutablePlugin
 * }
 * define action {
 *     name     execute_script
 *     plugin   executable
 *     args     -e $ARG1$
 * }
 * </pre>
 */
public class SSMAgentConfigFactory implements IConfigFactory {

    /**
     * Matches a whole trimmed line such as "define agent {" or "define acceptor{" and captures the
     * block type; any text after the brace makes the match fail.
     */
    private static final Pattern BLOCK_START = Pattern.compile("define\\s+(\\S+)\\s*\\{");
    /**
     * Splits a directive at its first whitespace: "args -e $ARG1$" gives the name "args" and the
     * value "-e $ARG1$", and a bare name does not match.
     */
    private static final Pattern DIRECTIVE = Pattern.compile("(\\S+)\\s+(.+)");
    /**
     * Its keys are the only accepted block types; each list holds the directive names that block
     * type allows.
     */
    private static final Map<String, List<String>> DIRECTIVES = new HashMap<String, List<String>>();

    static {
        DIRECTIVES.put("agent", Arrays.asList("threadpool_size", "allow_ips"));
        DIRECTIVES.put("acceptor", Arrays.asList("key", "address", "port", "ssl", "check_allow_ip", "agent_keystore_file",
                "agent_keystore_password", "trust_keystore_file", "trust_keystore_password"));
        DIRECTIVES.put("plugin", Arrays.asList("key", "name", "class", "version", "active", "enabled"));
        DIRECTIVES.put("action", Arrays.asList("name", "plugin", "args", "max_instance", "check_interval"));
    }

    private final String mPath;
    private final List<String> mLines;
    /**
     * Set at the start of each createModelContext call; lineError and Block use it, so parsing
     * must not run before it is set.
     */
    private IErrorCollector mErrors = null;

    public SSMAgentConfigFactory(String aPath) throws ConfigDefinitionException {
        mPath = aPath;
        try {
            // The whole file is read here as UTF-8, so later edits to it are not seen by this
            // instance.
            mLines = Files.readAllLines(Paths.get(aPath), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ConfigDefinitionException("Cannot read " + aPath + " : " + e, e);
        }
    }

    @Override
    public synchronized IModelContext createModelContext(IErrorCollector aErrorCollector) {
        mErrors = aErrorCollector;
        List<Block> blocks = parseBlocks();

        Map<String, IPluginObject> plugins = new LinkedHashMap<String, IPluginObject>();
        List<IActionObject> actions = new ArrayList<IActionObject>();
        List<IAcceptorObject> acceptors = new ArrayList<IAcceptorObject>();
        List<Block> agents = new ArrayList<Block>();
        for (Block b : blocks) {
            if (b.type.equals("plugin")) {
                // Plugins are keyed by their key, so a later plugin with the same key replaces the
                // earlier one. Defaults are version "NA", active false and enabled true, and a
                // missing key is reported and null is used in its place.
                plugins.put(b.required("key"), new PluginObjectImp(b.required("key"), b.required("name"),
                        b.required("class"), b.get("version", "NA"), b.getBoolean("active", false),
                        b.getBoolean("enabled", true)));
            } else if (b.type.equals("acceptor")) {
                acceptors.add(toAcceptor(b));
            } else if (b.type.equals("agent")) {
                agents.add(b);
            }
        }
        // A second pass, so an action may name a plugin that is defined after it in the file.
        for (Block b : blocks) {
            if (b.type.equals("action")) {
                IPluginObject plugin = plugins.get(b.required("plugin"));
                // An unknown or missing plugin is reported, yet the action is still added with a
                // null plugin.
                if (null == plugin) {
                    b.error("plugin '" + b.get("plugin", "") + "' is not defined");
                }
                String args = b.get("args", "").trim();
                // Args are split on whitespace, so "-e $ARG1$" becomes ["-e", "$ARG1$"] and absent
                // args give an empty list. max_instance is null when absent but 0 when malformed,
                // and check_interval defaults to 0.
                actions.add(new ActionObjectImp(b.required("name"), plugin,
                        args.isEmpty() ? new ArrayList<String>() : Arrays.asList(args.split("\\s+")),
                        b.has("max_instance") ? b.getInt("max_instance", 0) : null, b.getInt("check_interval", 0)));
            }
        }

        List<Object> objects = new ArrayList<Object>();
        // With no agent block, or with two, only the error is recorded; acceptors, plugins and
        // actions are still returned.
        if (agents.size() != 1) {
            mErrors.addError(mPath + " : one agent block is needed, found " + agents.size(), ErrorLevel.ERROR);
        } else {
            Block b = agents.get(0);
            List<InetAddress> allowIps = new ArrayList<InetAddress>();
            for (String ip : b.get("allow_ips", "").split("[,\\s]+")) {
                if (!ip.isEmpty()) {
                    allowIps.add(b.toAddress("allow_ips", ip));
                }
            }
            // threadpool_size defaults to 10; the agent receives the same acceptor, plugin and
            // action objects that are added to the context below.
            objects.add(new AgentObjectImp(b.getInt("threadpool_size", 10), allowIps, acceptors,
                    new ArrayList<IPluginObject>(plugins.values()), actions));
        }
        // Context order is the agent, if one was built, then acceptors, plugins in the order their
        // keys first appeared, and actions.
        objects.addAll(acceptors);
        objects.addAll(plugins.values());
        objects.addAll(actions);
        return new AgentModelContextAdapter(objects);
    }

    private IAcceptorObject toAcceptor(Block b) {
        IKeystoreObject agentKeystore = null;
        IKeystoreObject trustKeystore = null;
        boolean ssl = b.getBoolean("ssl", false);
        // With ssl true, both the agent keystore file and its password are required; the trust
        // keystore is optional, and its password may be absent and so null.
        if (ssl) {
            agentKeystore = new KeystoreObjectImp(b.required("agent_keystore_file"),
                    b.required("agent_keystore_password"));
        }
        if (b.has("trust_keystore_file")) {
            trustKeystore = new KeystoreObjectImp(b.get("trust_keystore_file", null),
                    b.get("trust_keystore_password", null));
        }
        // InetAddress.getByName may resolve a host name through DNS; an absent address stays null,
        // and port and check_allow_ip default to 0 and false.
        InetAddress address = b.has("address") ? b.toAddress("address", b.get("address", null)) : null;
        return new AcceptorObjectImp(b.required("key"), address, b.getInt("port", 0), ssl,
                b.getBoolean("check_allow_ip", false), agentKeystore, trustKeystore);
    }

    private List<Block> parseBlocks() {
        List<Block> blocks = new ArrayList<Block>();
        Block block = null;
        // Works as a two-state scan: block is null outside a define and holds the open block
        // inside one.
        for (int i = 0; i < mLines.size(); i++) {
            String line = mLines.get(i).trim();
            int lineNo = i + 1;
            // Blank lines and lines that start with '#' after trimming are skipped both inside and
            // outside blocks; a '#' later in a line is kept as text.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (null == block) {
                Matcher m = BLOCK_START.matcher(line);
                if (m.matches() && DIRECTIVES.containsKey(m.group(1))) {
                    block = new Block(m.group(1), lineNo);
                } else {
                    // An unknown type such as "define foo {" also lands here; the line is skipped
                    // and the scan stays outside a block.
                    lineError(lineNo, "expected 'define agent|acceptor|plugin|action {' but found '" + line + "'");
                }
            } else if (line.equals("}")) {
                blocks.add(block);
                block = null;
            } else {
                Matcher m = DIRECTIVE.matcher(line);
                if (!m.matches()) {
                    lineError(lineNo, "'" + line + "' needs a value");
                } else if (!DIRECTIVES.get(block.type).contains(m.group(1))) {
                    lineError(lineNo, "unknown directive '" + m.group(1) + "' in " + block.type);
                } else {
                    // A repeated directive overwrites the value given earlier in the same block.
                    block.values.put(m.group(1), m.group(2).trim());
                }
            }
        }
        // A block still open at the end of the file is reported at its define line and dropped,
        // not returned.
        if (null != block) {
            lineError(block.line, block.type + " block is not closed by '}'");
        }
        return blocks;
    }

    private void lineError(int aLine, String aMessage) {
        mErrors.addError(mPath + " line " + aLine + " : " + aMessage, ErrorLevel.ERROR);
    }

    /**
     * One define block. Lookups report a missing or malformed value as an error of its first line.
     */
    private class Block {
        private final String type;
        private final int line;
        private final Map<String, String> values = new HashMap<String, String>();

        Block(String aType, int aLine) {
            type = aType;
            line = aLine;
        }

        /**
         * Reports through the enclosing instance's lineError, which is why Block is an inner
         * class; messages carry the type, as in "plugin : 'key' is missing".
         */
        void error(String aMessage) {
            lineError(line, type + " : " + aMessage);
        }

        boolean has(String aName) {
            return values.containsKey(aName);
        }

        String get(String aName, String aDefault) {
            return values.getOrDefault(aName, aDefault);
        }

        String required(String aName) {
            // A missing value is reported and null is returned, so callers still build their
            // object.
            if (!has(aName)) {
                error("'" + aName + "' is missing");
            }
            return values.get(aName);
        }

        int getInt(String aName, int aDefault) {
            try {
                // "8" parses to 8, while "eight" or a value beyond int range is reported and gives
                // the default.
                return has(aName) ? Integer.parseInt(values.get(aName)) : aDefault;
            } catch (NumberFormatException e) {
                error("'" + aName + "' is not a number: " + values.get(aName));
                return aDefault;
            }
        }

        boolean getBoolean(String aName, boolean aDefault) {
            String value = get(aName, String.valueOf(aDefault));
            // Only an exact "true" or "false" passes without a report; "TRUE" is reported, yet
            // Boolean.parseBoolean still reads it as true, and "yes" gives false.
            if (!value.equals("true") && !value.equals("false")) {
                error("'" + aName + "' must be true or false: " + value);
            }
            return Boolean.parseBoolean(value);
        }

        InetAddress toAddress(String aName, String aValue) {
            try {
                return InetAddress.getByName(aValue);
            } catch (UnknownHostException e) {
                // An unresolvable value is reported and null is returned.
                error("'" + aName + "' is not an address: " + aValue);
                return null;
            }
        }
    }
}
