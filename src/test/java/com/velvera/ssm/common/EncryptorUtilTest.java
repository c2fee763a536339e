/*
 * Pins EncryptorUtil's password format to the JDK's Base64 of UTF-8 bytes, in both directions.
 */
package com.velvera.ssm.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class EncryptorUtilTest {

    /**
     * Stored passwords are written by the web page as plain Base64 of UTF-8 (Base64MapModel) and
     * read back through decode, and ChangeCertPwd writes encode's output for the agent to decode.
     */
    @Test
    void storedPasswordFormatIsBase64OfUtf8() {
        String password = "pässwörd:1";
        // The expected text comes from the JDK encoder rather than from EncryptorUtil, and the
        // non-ASCII letters make the UTF-8 choice visible.
        String stored = Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));

        assertEquals(stored, EncryptorUtil.encode(password));
        assertEquals(password, EncryptorUtil.decode(stored));
        // Characters outside the Base64 alphabet, here the space and '!', must throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> EncryptorUtil.decode("not base64!"));
    }
}
