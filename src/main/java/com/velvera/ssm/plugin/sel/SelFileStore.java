/*
 * Keeps one host's SEL records as a JSON array in a file under a per-host folder, converted by
 * SelDeserializer and SelSerializer through a shared static mapper. getSels reads and parses the
 * file, retries on a trimmed copy when parsing fails, and gives records without an ack the
 * UNSUPPORT value. updateSels and updateAck each run a read-modify-write under two locks: a
 * monitor on the interned lock-file path for threads in this JVM, and a FileLock on the lock file
 * for other processes. Each then overwrites the whole file.
 */
package com.velvera.ssm.plugin.sel;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.IPMIFeatures;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.resultstore.FileCheckResultStore;
import com.velvera.ssm.resultstore.ICheckResultStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.channels.FileLock;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A SEL records store implementation that store data on file system.
 */
public class SelFileStore implements ISelStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(SelFileStore.class);
    public static final String FILE_NAME = "ipmi_sel_health_summary.json";
    public static final String LOCK_FILE_NAME = "sel.lock";
    /**
     * Resolved once per instance at construction, from the SEL_BASE_PATH feature value.
     */
    private Path basepath = Paths.get(Features.get().getValue(IPMIFeatures.SEL_BASE_PATH));
    private Path filepath;

    private Path lockfilepath;
    /**
     * Built once and shared by all instances. The module routes SELRecordBean through
     * SelDeserializer and SelSerializer instead of default bean mapping.
     */
    private static ObjectMapper mapper = JacksonUtil.createMapper(new Module[]{
            new SimpleModule()
            .addDeserializer(SELRecordBean.class, new SelDeserializer())
            .addSerializer(SELRecordBean.class, new SelSerializer())});
    private static TypeReference<List<SELRecordBean>> type = new TypeReference<List<SELRecordBean>>() {};

    private final int hoid;

    /**
     * Create a file store for the given host.
     */
    public SelFileStore(int hoid) {
        this.hoid = hoid;
        // The hoid value becomes a folder name, so each host gets its own data file and lock file
        // side by side, for example base/42/ipmi_sel_health_summary.json and base/42/sel.lock.
        filepath = basepath.resolve(String.valueOf(hoid)).resolve(FILE_NAME);
        lockfilepath = basepath.resolve(String.valueOf(hoid)).resolve(LOCK_FILE_NAME);
    }

    @Override
    public List<SELRecordBean> getSels() {
        // A host with no file yet has no records, and an empty immutable list is returned.
        if (!filepath.toFile().exists()) {
            return Collections.emptyList();
        }

        ICheckResultStore resultStore = new FileCheckResultStore(filepath);
        String jsonStr = resultStore.fetch();
        List<SELRecordBean> list = null;
        try {
            // If JacksonUtil.isJson rejects the text, list stays null and the empty list below is
            // returned.
            if (JacksonUtil.isJson(jsonStr))
                list = mapper.readValue(jsonStr, type);
        } catch (JsonProcessingException ex) {
            LOGGER.error("invalid SEL json for host {} : {}", hoid, jsonStr, ex);
            try {
                // Retries on the text from the first '[' through the last ']', dropping whatever
                // surrounds the array. If that also fails, the error surfaces as
                // IllegalStateException.
                list = mapper.readValue(extracrJsonContent(jsonStr), type);
            } catch (JsonProcessingException e) {
                LOGGER.error("invalid SEL json for host {} : {}", hoid, jsonStr, ex);
                throw new IllegalStateException(e);
            }
        }

        if (list == null)
            return Collections.emptyList();

        // Mutates the parsed records in place, so callers never see a null ack.
        list.forEach(SelFileStore::setAckUnsupportIfAckIsNull);
        return list;
    }

    private static void setAckUnsupportIfAckIsNull(SELRecordBean selRecord) {
        if (selRecord.getAck() == null) {
            selRecord.setAck(AckedEnum.UNSUPPORT);
        }
    }

    private static String extracrJsonContent(String content) {
        int startIndex = content.indexOf("[");
        int endIndex = content.lastIndexOf("]") + 1;
        return content.substring(startIndex, endIndex);
    }

    @Override
    public void updateSels(List<SELRecordBean> list) {
        File lockFileObj = lockfilepath.toFile();
        FileUtil.createFolder(lockFileObj.getParent());
        // The weak interner maps equal path strings to one canonical String, so separate instances
        // for the same host synchronize on one object. The monitor is needed because FileLock is
        // held per JVM: a second lock attempt from the same JVM throws instead of waiting.
        synchronized (mStringInterer.intern(lockfilepath.toString())) {
            try (RandomAccessFile lockFile = new RandomAccessFile(lockFileObj, "rw");
                 FileLock lock = lockFile.getChannel().lock()) {

                // Reads the current file inside both locks, so the merge sees what the last writer
                // stored. Two stored records with the same recordID make toMap throw
                // IllegalStateException.
                Map<Integer, SELRecordBean> map = getSels().stream()
                        .collect(Collectors.toMap(SELRecordBean::getRecordID, b -> b));

                // An incoming record keeps the stored ack only when a stored record has the same
                // recordID and an equal timestamp. A reused recordID with a different timestamp
                // counts as a new record and keeps its own ack.
                list.forEach(sel -> {
                    if (map.containsKey(sel.getRecordID())) {
                        SELRecordBean oSel = map.get(sel.getRecordID());
                        if (Arrays.equals(oSel.getTimeStamp(), sel.getTimeStamp())) {
                            sel.setAck(oSel.getAck());
                        }
                    }
                });

                ICheckResultStore resultStore = new FileCheckResultStore(filepath);
                // The incoming list is written as given, so stored records missing from it are
                // dropped from the file.
                String jsonStr = mapper.writeValueAsString(list);
                resultStore.put(jsonStr);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

    /**
     * Static and shared by all instances. It is initialised with the class, before any method can
     * use it.
     */
    private static Interner<String> mStringInterer = Interners.newWeakInterner();

    @Override
    public void updateAck(SelKey aSelKey, AckedEnum aAckedEnum) {
        File lockFileObj = lockfilepath.toFile();
        FileUtil.createFolder(lockFileObj.getParent());
        synchronized (mStringInterer.intern(lockfilepath.toString())) {
            try (RandomAccessFile lockFile = new RandomAccessFile(lockFileObj, "rw");
                 FileLock lock = lockFile.getChannel().lock()) {
                List<SELRecordBean> list = getSels();
                // A record matches only on both recordID and timestamp, the same pair updateSels
                // uses when carrying acks over.
                SELRecordBean sel = list.stream()
                        .filter(oSel -> oSel.getRecordID() == aSelKey.getRecordID())
                        .filter(oSel -> Arrays.equals(oSel.getTimeStamp(), aSelKey.getTimeStamp()))
                        .findFirst().orElse(null);

                if (sel == null) {
                    // Reached when the file no longer holds that record, for example after
                    // updateSels wrote a list without it.
                    throw new IllegalStateException("This SEL has been removed.");
                }
                sel.setAck(aAckedEnum);

                ICheckResultStore resultStore = new FileCheckResultStore(filepath);
                String jsonStr = mapper.writeValueAsString(list);
                resultStore.put(jsonStr);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }
}
