/*
 * Checks that ChangeCertPwd, given a folder through setSD5Path and an already encoded password,
 * rewrites the keystore_password line of agent.cfg in that folder when startChange runs, and fails
 * when agent.cfg is missing.
 */
package com.velvera.ssm.tool.cert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velvera.ssm.common.EncryptorUtil;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChangeCertPwdTest {

    @Test
    void replacesKeystorePasswordWithEncodedValue(@TempDir Path aRoot) throws Exception {
        Files.writeString(aRoot.resolve("agent.cfg"), "keystore_file agent.jks\nkeystore_password x\n");
        ChangeCertPwd tool = new ChangeCertPwd();
        tool.setSD5Path(aRoot.toString());
        tool.setPassword(EncryptorUtil.encode("n3w secret"));
        tool.startChange();

        String cfg = Files.readString(aRoot.resolve("agent.cfg"), StandardCharsets.UTF_8);
        // The expected text shows that the rewrite keeps the keystore_file line as it was and ends
        // every line with CRLF, even though the input file used LF only.
        assertEquals("keystore_file agent.jks\r\nkeystore_password " + EncryptorUtil.encode("n3w secret") + "\r\n", cfg);
    }

    @Test
    void missingAgentCfgFails(@TempDir Path aRoot) {
        ChangeCertPwd tool = new ChangeCertPwd();
        tool.setSD5Path(aRoot.toString());
        tool.setPassword("eA==");
        // No agent.cfg was written to the temporary folder, so startChange must let the
        // FileNotFoundException out rather than create the file or report the problem some other
        // way.
        assertThrows(FileNotFoundException.class, tool::startChange);
    }
}
