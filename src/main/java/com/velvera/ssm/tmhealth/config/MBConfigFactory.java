/*
 * Feeds a board config file line by line to MBConfigParser, which keeps its state across lines and
 * builds the config of the product it was given.
 */
package com.velvera.ssm.tmhealth.config;

import com.velvera.ssm.tmhealth.parser.EndState;
import com.velvera.ssm.tmhealth.parser.MBConfigParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the config of one product from a board config file that may hold many.
 */
public class MBConfigFactory {

    private MBConfigFactory() {
    }

    /**
     * A "[product]" line may end with '*', which matches any name with that beginning.
     *
     * @return the product's config, or null when the file has none for it
     */
    public static IMotherboardConfig read(InputStream aIS, String aProductName) throws IOException {
        MBConfigParser parser = new MBConfigParser(aProductName);
        parser.allowWildcard();
        // Closing the reader also closes aIS, so the caller's stream is spent after this call. The
        // text is decoded as UTF-8 whatever the platform default.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(aIS, StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                parser.parse(line);
                // Once the parser reaches EndState, the lines after it are never parsed.
                if (parser.getState() instanceof EndState) {
                    break;
                }
            }
        }
        return parser.getMotherboard();
    }
}
