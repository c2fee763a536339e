/*
 * Builds a memory DIMM configuration for one product by feeding a text file, line by line, to a
 * MemDIMMConfigParser created with that product name, then returning what the parser collected.
 * The path overload only opens the file and hands the stream to the stream overload, which closes
 * it.
 */
package com.velvera.ssm.tmhealth.config.memddr;

import com.velvera.ssm.tmhealth.parser.EndState;
import com.velvera.ssm.tmhealth.parser.memdimmini.MemDIMMConfigParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class MemDIMMConfigFactory
{
    private MemDIMMConfigFactory()
    {
        
    }
    
    public static IMemDIMMConfig read(String aFile, String aProductName)
    {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(aFile);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        return read(fis, aProductName);
    }
    
    public static IMemDIMMConfig read(InputStream aIS, String aProductName)
    {
        String line = null;        
        MemDIMMConfigParser parser = new MemDIMMConfigParser(aProductName);
        // Lines are decoded as UTF-8. Try-with-resources closes the reader, and with it the
        // caller's stream, and any I/O error is rethrown unchecked.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(aIS, StandardCharsets.UTF_8))) {
            while ((line = br.readLine()) != null) {
                parser.parse(line);
                // Reading stops at the first line that leaves the parser in EndState, so any lines
                // after it are never read.
                if (parser.getState() instanceof EndState) {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return parser.getMemDIMM();
    }
}
