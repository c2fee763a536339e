/*
 * Exercises the alert configuration page in a child JVM whose working directory is a temporary
 * agent home. The JUnit test writes the web sign-in file and an agent.cfg there, starts main in a
 * new process and requires exit code 0. main loads agent.cfg into the config platform, makes its
 * agent the platform's agent and builds the Wicket application around it. It then walks the page
 * through sign-in, the defaults, a save, a refused value and a failing test mail. RecordingPlugin
 * serves as the notification plugin, and its static list records the order in which the save runs
 * the actions.
 */
package com.velvera.ssm.agent.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.agent.AgentPlatform;
import com.velvera.ssm.config.agent.SD5ConfigPlatform;
import com.velvera.ssm.config.agent.SSMAgentConfigFactory;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.cli.Options;
import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The alert page in WicketTester, run by main below in a JVM whose working directory is the agent
 * home (the page reads and writes config/polling.properties there).
 */
class AlertConfigPageTest {

    /**
     * JUnit creates and removes this directory; it becomes the agent home and the child's working
     * directory.
     */
    @TempDir
    Path home;

    @Test
    void alertPageSavesAndTestsMail() throws Exception {
        Files.createDirectories(home.resolve("config"));
        // The user and password here are what the session signs in with in main.
        Files.writeString(home.resolve("config/agentweb.properties"), "user=admin\npassword=YWRtaW4=\nenableTray=false\n");
        // The notification plugin is RecordingPlugin, and the three actions run it with -stop,
        // -send and -start, which the save step checks in that order.
        Files.writeString(home.resolve("agent.cfg"), "define agent {\n threadpool_size 2\n allow_ips 127.0.0.1\n}\n"
                + "define plugin {\n key notification\n name RecordingPlugin\n class " + RecordingPlugin.class.getName() + "\n}\n"
                + "define action {\n name stop_filewatcher\n plugin notification\n args -stop\n}\n"
                + "define action {\n name change_alerts\n plugin notification\n args -send\n}\n"
                + "define action {\n name start_filewatcher\n plugin notification\n args -start\n}\n");
        // main must run with home as its working directory, so it runs in a new JVM with the same
        // class path, where it can load both the page and RecordingPlugin.
        Process page = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), AlertConfigPageTest.class.getName()).directory(home.toFile())
                .redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe; stderr
        // is merged in, and the text becomes the failure message when the exit code is not 0.
        String output = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, page.waitFor(), output);
    }

    /** The notification plugin's place: it records the option each action runs it with. */
    public static class RecordingPlugin implements IPlugin {
        /**
         * Static, so the instance the platform creates and main share one list; it is never
         * cleared, so it holds every run since the child started.
         */
        static final List<String> RUNS = new ArrayList<>();

        @Override
        public IPluginState execute(IPluginExecutionContext aPEC) {
            // Records the first option on the parsed command line, so each action's args must hold
            // exactly one of the flags declared below.
            RUNS.add(aPEC.getCommandLine().getOptions()[0].getOpt());
            return new PluginStateImpl(ExitCodeEnum.OK, "");
        }

        @Override
        public Options getOptions() {
            // Declares the three flags without arguments so that the action args -start, -stop and
            // -send parse.
            return new Options().addOption("start", false, "").addOption("stop", false, "").addOption("send", false, "");
        }
    }

    public static void main(String[] args) throws Exception {
        // agent.cfg is resolved against the working directory, which is home; the agent it defines
        // is then set on the platform, whose plugin execution context the application is built
        // with.
        SD5ConfigPlatform.get().init(new SSMAgentConfigFactory("agent.cfg"), new ErrorCollector());
        AgentPlatform.getDefaultInstance().setAgent(SD5ConfigPlatform.get().getModelContext().getObjects(IAgentObject.class).get(0));
        WicketTester tester = new WicketTester(new SSMAgentApplication(AgentPlatform.getDefaultInstance().newPluginExecutionContext()));
        try {
            tester.startPage(AlertConfigPage.class);
            // Without a signed-in session the page request ends on the sign-in page.
            tester.assertRenderedPage(SignInPage.class);
            assertTrue(((AuthenticatedWebSession) tester.getSession()).signIn("admin", "admin"));

            // The page starts from the defaults and writes them to config/polling.properties.
            tester.startPage(AlertConfigPage.class);
            tester.assertRenderedPage(AlertConfigPage.class);
            // WicketTester runs no script, so only the markup that calls the browser check is
            // asserted.
            assertTrue(tester.getLastResponseAsString().contains("return (testMailValidate());"));
            // load reads the file from disk on every call, so this is what the page wrote on
            // render.
            assertEquals("60", load().getProperty("pollinginterval"));

            // Save: the notifier's file watcher stops, the file is written, the notifier restarts
            // with it and the watcher starts again.
            FormTester form = tester.newFormTester("form");
            form.setValue("pollinginterval", "30");
            form.setValue("mail", true);
            form.setValue("smtp", "127.0.0.1");
            // freePort has already closed its socket, so nothing listens on this port and the
            // later test mail cannot connect.
            form.setValue("port", String.valueOf(freePort()));
            form.setValue("from", "agent@example.com");
            form.setValue("to", "ops@example.com");
            // The save is an Ajax button, so the click goes through executeAjaxEvent and the
            // script in the Ajax reply is checked.
            tester.executeAjaxEvent("form:save", "click");
            assertTrue(tester.getLastResponseAsString().contains("saveFormSuccess();"), tester.getLastResponseAsString());
            assertEquals("30", load().getProperty("pollinginterval"));
            assertEquals("true", load().getProperty("mail"));
            // The recorded order shows the stop, write and restart ran as one sequence, with
            // change_alerts being the -send run.
            assertEquals(List.of("stop", "send", "start"), RecordingPlugin.RUNS);

            // A value the form's validation refuses is not saved.
            form = tester.newFormTester("form");
            // 2 is below the minimum named in the error message, so the file must still hold 30
            // afterwards.
            form.setValue("pollinginterval", "2");
            tester.executeAjaxEvent("form:save", "click");
            assertTrue(tester.getLastResponseAsString().contains("The polling interval must be 3 seconds or more."));
            assertEquals("30", load().getProperty("pollinginterval"));

            // A test mail that cannot be sent (no server on the port) gives the page's error; an
            // empty SMTP server is stopped in the browser by testMailValidate().
            tester.executeAjaxEvent("form:sendTestMail", "click");
            assertTrue(tester.getLastResponseAsString().contains("Failed to send the test mail."), tester.getLastResponseAsString());
        } finally {
            tester.destroy();
        }
        // The exit is reached only after every assertion has passed; a failed assertion leaves
        // main by exception and gives a non-zero exit code, which the JUnit test reports.
        System.exit(0);
    }

    /**
     * Reads config/polling.properties relative to the working directory, afresh on each call.
     */
    private static Properties load() throws Exception {
        Properties properties = new Properties();
        try (var in = Files.newInputStream(Path.of("config/polling.properties"))) {
            properties.load(in);
        }
        return properties;
    }

    /**
     * Asks the system for an unused loopback port and frees it on return; nothing listens there
     * afterwards.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }
}
