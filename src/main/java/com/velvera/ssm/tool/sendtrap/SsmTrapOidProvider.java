/*
 * Parses SNMP MIB files from a base folder with jsmiparser. Each trap type is indexed by its
 * symbol id, with its specific type and enterprise OID kept for later lookups. getInstance hands
 * out one shared instance. buildTable must run before the getters, which read a static map shared
 * by all threads. The parsed MIB is cached per thread, so each thread that calls buildTable parses
 * the files at most once.
 */
package com.velvera.ssm.tool.sendtrap;

import com.velvera.ssm.common.SSMConsts;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.parser.SmiParser;
import org.jsmiparser.smi.SmiMib;
import org.jsmiparser.smi.SmiSymbolMap;
import org.jsmiparser.smi.SmiTrapType;
import org.jsmiparser.smi.SmiVersion;

/**
 * From SMI file to fetch SNMP trap OID information
 */
public class SsmTrapOidProvider implements ITrapOidProvider {
    /**
     * Fixed at V2, so createParser adds the SNMPv2-SMI and SNMPv2-TC files and skips its V1-only
     * branch.
     */
    private final SmiVersion mVersion = SmiVersion.V2;

    /**
     * Built when the single instance is created, from the base folder at that moment. A folder
     * passed to a later getInstance call changes the SNMPv2 paths in createParser but not these.
     */
    private final String[] mResources = new String[]{ mBaseMibFolder + "/RFC1155-SMI",
                                                      mBaseMibFolder + "/RFC1213-MIB",
                                                      mBaseMibFolder + "/RFC-1212",
                                                      mBaseMibFolder + "/RFC-1215",
                                                      mBaseMibFolder + "/" + SSMConsts.SMI_MIB_FILE_NAME,
                                                      mBaseMibFolder + "/" + SSMConsts.SSM_MIB_FILE_NAME,
                                                      mBaseMibFolder + "/" + SSMConsts.SD5_MIB_FILE_NAME
                                                   };

    /**
     * Per-thread cache of the parsed MIB. It is never cleared, so each thread keeps reusing its
     * first successful parse.
     */
    private static ThreadLocal<SmiMib> mMib = new ThreadLocal<>();

    private SmiDefaultParser mParser;

    private static SsmTrapOidProvider mProvider = null;

    /**
     * A synchronized map keyed by trap symbol id, kept in insertion order. Repeated buildTable
     * calls overwrite entries by id and never remove any.
     */
    private static Map<String, SsmTrap> mAllTrapMap = Collections.synchronizedMap(new LinkedHashMap<String, SsmTrap>());

    private static String mBaseMibFolder = "./mibs";

    public static synchronized SsmTrapOidProvider getInstance() {
        return getInstance(mBaseMibFolder);
    }

    /**
     * Always records aBaseFolder, even when the instance already exists. The no-argument overload
     * passes the current folder back, leaving it unchanged.
     */
    public static synchronized SsmTrapOidProvider getInstance(final String aBaseFolder) {
        mBaseMibFolder = aBaseFolder;
        if (null == mProvider) {
            mProvider = new SsmTrapOidProvider();
        }

        return mProvider;
    }

    private SsmTrapOidProvider() {
    }

    @Override
    public void buildTable() {
        SmiMib mib = this.getMib();
        SmiSymbolMap<?> smiTrapType = mib.getTrapTypes();
        Iterator<?> tt = smiTrapType.iterator();
        SmiTrapType symbol = null;
        SsmTrap trap = null;
        while (tt.hasNext()) {
            symbol = (SmiTrapType) tt.next();
            trap = new SsmTrap();
            // specific type
            trap.setSpecificType(String.valueOf(symbol.getSpecificType()));

            // enterprise OID
            trap.setEnterprise(symbol.getEnterpriseOid().getNode().getOidStr());

            // A later trap with the same id replaces the earlier entry.
            mAllTrapMap.put(symbol.getId(), trap);
        }
    }

    private SmiMib getMib() {
        if (mMib.get() == null) {
            try {
                SmiParser parser = this.createParser();
                SmiMib mib = parser.parse();
                mMib.set(mib);
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure is printed and rethrown unchecked, so buildTable fails instead
                // of indexing nothing. Nothing is cached on failure, so the next call parses
                // again.
                throw new RuntimeException(e);
            }
        }

        return mMib.get();
    }

    private SmiParser createParser() throws Exception {
        List<URL> urls = new ArrayList<>();
        File f = null;
        if (this.mVersion == null || this.mVersion == SmiVersion.V1) {
            f = new File(mBaseMibFolder + "/RFC1155-SMI");
            urls.add(f.toURI().toURL());
        }

        if (this.mVersion == null || this.mVersion == SmiVersion.V2) {
            f = new File(mBaseMibFolder + "/SNMPv2-SMI");
            urls.add(f.toURI().toURL());
            f = new File(mBaseMibFolder + "/SNMPv2-TC");
            urls.add(f.toURI().toURL());
        }

        for (String resource : this.getResources()) {
            f = new File(resource);
            urls.add(f.toURI().toURL());
        }

        SmiDefaultParser parser = new SmiDefaultParser();
        parser.getFileParserPhase().setInputUrls(urls);
        this.mParser = parser;

        return parser;
    }

    private final String[] getResources() {
        return mResources;
    }

    @Override
    public String getSpecificType(String aTrapTypeName) {
        // Throws NullPointerException for a name that is not in the table, including before
        // buildTable has run. getTrap returns null instead.
        return mAllTrapMap.get(aTrapTypeName).getSpecificType();
    }

    @Override
    public String getEnterpriseOID(String aTrapTypeName) {
        return mAllTrapMap.get(aTrapTypeName).getEnterprise();
    }

    @Override
    public SsmTrap getTrap(String aTrapTypeName) {
        return mAllTrapMap.get(aTrapTypeName);
    }

    @Override
    public List<SsmTrap> getAllTraps() {
        // Returns a new list, so callers cannot change the table through it.
        return new ArrayList<>(mAllTrapMap.values());
    }
}
