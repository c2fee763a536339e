/*
 * Writes and reads a motherboard configuration file as UTF-8 text. Writing puts the motherboard's
 * toString first, then one line per monitor item, then one line per parameter object. Reading
 * feeds lines to an MBConfigParser until it reaches EndState and returns the motherboard the
 * parser built.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.common.io.IFileHandler;
import com.velvera.ssm.tmhealth.parser.EndState;
import com.velvera.ssm.tmhealth.parser.MBConfigParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public class MBConfigFileHandler implements IFileHandler
{
    @Override
    public void write(Object aObj, String aFileName)
    {
        // Any object that is not an IMotherboardObject is rejected with a RuntimeException that
        // names its class.
        if (!(aObj instanceof IMotherboardObject)) {
            throw new RuntimeException("Only support to write motherboard object. Unexpect Object: " + aObj.getClass().getName());
        }
        
        // FileOutputStream truncates an existing file, and any failure while opening or writing is
        // rethrown as a RuntimeException.
        try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(aFileName), StandardCharsets.UTF_8))){
        IMotherboardObject mbObject = (IMotherboardObject) aObj;
            pw.write(mbObject.toString());
            pw.write("\n");
            for (IMonitorItemObject item : mbObject.getMonitorItemObjects()) {
                pw.write(item.toString());
                pw.write("\n");
            }
            for (IParameterObject item : mbObject.getParameterObjects()) {
                pw.write(item.toString());
                pw.write("\n");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object read(String aFileName)
    {
        String line = null;
        MBConfigParser parser = new MBConfigParser();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(aFileName), StandardCharsets.UTF_8))) {
            while ((line = br.readLine()) != null) {
                parser.parse(line);
                // Lines after the end state are left unread, and a file without an end state is
                // read to its end.
                if (parser.getState() instanceof EndState) {
                    break;
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return parser.getMotherboard();
    }
}
