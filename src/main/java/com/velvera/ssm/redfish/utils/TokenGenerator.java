/*
 * Hands out one shared generator whose getToken fills 16 bytes from a single SecureRandom and
 * formats them as lowercase hex.
 */
package com.velvera.ssm.redfish.utils;

import java.security.SecureRandom;
import java.util.HexFormat;

/**
 * Makes the one-time tokens of the legacy file actions: a token names the folder under the Redfish
 * resource path that the BMC reads from or writes to, and keys the AES cipher of the files
 * exchanged there.
 */
public final class TokenGenerator {
    private static final TokenGenerator INSTANCE = new TokenGenerator();
    /**
     * Each byte becomes 2 hex digits, so 16 bytes give the 32 digits of a token.
     */
    private static final int TOKEN_BYTES = 16;

    private final SecureRandom random = new SecureRandom();

    private TokenGenerator() {
    }

    public static TokenGenerator get() {
        return INSTANCE;
    }

    /**
     * A new random token on each call, 32 hex digits.
     */
    public String getToken() {
        byte[] bytes = new byte[TOKEN_BYTES];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }
}
