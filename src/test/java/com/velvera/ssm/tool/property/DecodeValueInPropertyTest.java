/*
 * Calls decodeProperty with a properties file path and a key name, and checks the IPluginState it
 * returns. A key that is absent from the file gives CRITICAL with a fixed error summary, while a
 * value without a prefix is Base64-decoded and returned as the summary with OK.
 */
package com.velvera.ssm.tool.property;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DecodeValueInPropertyTest {

    @Test
    void missingKeyIsCritical(@TempDir Path aDir) throws Exception {
        Path props = Files.writeString(aDir.resolve("datasource.properties"), "db.password=c2VjcmV0\n");
        IPluginState state = new DecodeValueInProperty().decodeProperty(new String[]{props.toString(), "db.user"});
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertEquals("[Error] Failed to find key in property file.", state.getSummary());
    }

    @Test
    void valueWithoutPrefixIsBase64Decoded(@TempDir Path aDir) throws Exception {
        Path props = Files.writeString(aDir.resolve("datasource.properties"), "db.password=c2VjcmV0\n");
        IPluginState state = new DecodeValueInProperty().decodeProperty(new String[]{props.toString(), "db.password"});
        assertEquals(ExitCodeEnum.OK, state.getExitCode());
        // The expected summary is the decoded form of the value written above, so the file content
        // and this string must change together.
        assertEquals("secret", state.getSummary());
    }
}
