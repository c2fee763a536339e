/*
 * Reads a product's motherboard version history from a properties source into an MBVersion,
 * holding one VersionFunction per listed version with the check functions that version defines.
 * For product P, "P.Ver" lists the versions and "P.Func" lists the check function names, both
 * comma separated. Each version V needs "P.V.FileName" and may set "P.V.<function>" to an expected
 * value. A product with no key starting with "P.Ver" yields null, and a malformed definition
 * throws MBVersionHistoryDefinitionException.
 */
package com.velvera.ssm.tmhealth.mbversionhistory;

import com.velvera.ssm.common.Cleaner;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MBVersionFactory
{
    private static Logger logger = LoggerFactory.getLogger(MBVersionFactory.class);
    
    static public MBVersion create(String aProductName,String aMBVersionHistoryFile) throws FileNotFoundException, MBVersionHistoryDefinitionException
    {
        // A missing file throws FileNotFoundException before any parsing. The stream is closed in
        // the finally block whether or not parsing succeeds.
        InputStream is = new FileInputStream(aMBVersionHistoryFile);
        MBVersion mbVersion = null;
        try {
            mbVersion = MBVersionFactory.create(aProductName, is);
        } finally {
            Cleaner.close(is);
        }
        return mbVersion;
    }
    static public MBVersion create(String aProductName,InputStream aMBVersionHistoryIS) throws MBVersionHistoryDefinitionException
    {
        Properties p = new Properties();
         try {
            // Properties.load reads the stream as ISO-8859-1 and leaves it open, and this overload
            // never closes it.
            p.load(aMBVersionHistoryIS);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        
        Set<String> keys = p.stringPropertyNames();
        boolean found = false;
        for (String key : keys) {
            // This is a prefix test, so a key such as "P.Version" also counts as present, and the
            // exact "P.Ver" lookup below then throws.
            if(key.trim().indexOf(aProductName + ".Ver") == 0) {
                found = true;
                break;
            }
        }
        
        if(!found)
            return null;
        
        // validate required variable
        String strVer = p.getProperty(aProductName+".Ver");
        if(null == strVer)
            throw new MBVersionHistoryDefinitionException("'"+aProductName+".Ver' should have a value.");
        String[] versions = strVer.split(",");
        
        String strFunc = p.getProperty(aProductName+".Func");
        if(null == strFunc)
            throw new MBVersionHistoryDefinitionException("There is no '"+aProductName+".Func' defined.");
        String[] functions = strFunc.split(",");
        
        MBVersion mbVersion = new MBVersion(aProductName);
        for (String ver : versions) {
            ver = ver.trim();
            String file = p.getProperty(aProductName + "." + ver + ".FileName");
            if(null == file)
                throw new MBVersionHistoryDefinitionException("'"+aProductName + "." + ver + ".FileName' should have a value.");
            VersionFunction verFunc = new VersionFunction(file);
            // For example, with P.Func=HWV,MBModel and only P.A.HWV=3 set, version A gets a single
            // HWV check expecting "3". A function name the enum does not know throws even if no
            // version sets it.
            for (String func : functions) {
                func = func.trim();
                MBVersionCheckFunctionEnum funcEnum = MBVersionCheckFunctionEnum.parseString(func);
                if(funcEnum == MBVersionCheckFunctionEnum.UNKOWN)
                    throw new MBVersionHistoryDefinitionException("Invalid check function name: "+func);
                
                String expected = p.getProperty(aProductName + "." + ver + "." + func);
                if(null != expected) {
                    if(expected.trim().length() == 0)
                        throw new MBVersionHistoryDefinitionException("'"+aProductName + "." + ver + "."+func+"' should have a value.");
                    
                    // The untrimmed value is passed on; only its trimmed length is checked.
                    verFunc.addCheckFunction(funcEnum.createCheckFunction(expected));
                }
            }
            mbVersion.addVersionFunction(verFunc);
        }
        return mbVersion;
    }
}
