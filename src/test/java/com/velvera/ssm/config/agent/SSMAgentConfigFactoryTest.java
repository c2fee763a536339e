/*
 * Passes SD5ConfigPlatform.init a configuration that holds several kinds of error, then checks the
 * collected messages and checks that the agent objects already loaded stay as they were.
 */
package com.velvera.ssm.config.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.model.agent.IAgentObject;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SSMAgentConfigFactoryTest {

    @TempDir
    Path dir;

    /**
     * Errors name their line, and a configuration with errors does not replace the loaded model.
     */
    @Test
    void badLinesAreCollectedAndTheModelIsKept() throws Exception {
        Path cfg = dir.resolve("agent.cfg");
        // Lines count from 1. Checks on an object's values report the line of its define: 4 for
        // the port and 9 for the plugin. Syntax errors report their own line: 8 for the directive
        // outside any block and 12 for color.
        Files.writeString(cfg, "define agent {\n threadpool_size 2\n}\n"
                + "define acceptor {\n key a\n port 56x6\n}\n"
                + "threadpool_size 3\n"
                + "define action {\n name x\n plugin nothere\n color red\n}\n");
        ErrorCollector errors = new ErrorCollector();
        int before = SD5ConfigPlatform.get().getModelContext().getObjects(IAgentObject.class).size();

        SD5ConfigPlatform.get().init(new SSMAgentConfigFactory(cfg.toString()), errors);

        String printed = errors.print();
        assertEquals(4, errors.getErrorList().size(), printed);
        assertTrue(printed.contains("line 4 : acceptor : 'port' is not a number: 56x6"), printed);
        assertTrue(printed.contains("line 8 : expected 'define"), printed);
        assertTrue(printed.contains("line 9 : action : plugin 'nothere' is not defined"), printed);
        assertTrue(printed.contains("line 12 : unknown directive 'color' in action"), printed);
        assertEquals(before, SD5ConfigPlatform.get().getModelContext().getObjects(IAgentObject.class).size());
    }
}
