/*
 * Stores a Properties object to a named file and loads it back, as an IFileHandler that other code
 * such as a file-lock wrapper can drive. The key constants name the entries of the SMART cache,
 * including a JSON disk list under diskInfo and the controller field inside each disk. Both
 * methods log I/O failures as warnings instead of throwing.
 */
package com.velvera.ssm.dao.storage;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.IFileHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartCacheHandler implements IFileHandler {
    static Logger logger = LoggerFactory.getLogger(SmartCacheHandler.class);

    // Hard Disk number
    public static final String TOTAL_HD_QTY = "totalHDQty";
    // Enable SMART feature
    public static final String ENABLE_SMART = "enableSMART";
    // SMART status for each hard disk
    public static final String CKRESULT = "Result";

    public static final String OVERALL_STATUS = "overallStatus";

    public static final String DISK_INFO = "diskInfo";

    public static final String DISK_CONTROLLER = "Controller";

    @Override
    public void write(Object obj, String fileName) {
        // The cast throws ClassCastException for anything that is not a Properties.
        Properties prop = (Properties) obj;

        File f = new File(fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // Properties.store writes the empty header comment, a timestamp comment, then each
            // entry as escaped key=value text.
            prop.store(fos, "");
        } catch (IOException e) {
            logger.warn("save samrtchace fail:{}", e.getMessage());
            return;
        } finally {
            // Runs on success and on failure, so the stream is closed even after the early return
            // in the catch.
            Cleaner.close(fos);
        }
    }

    @Override
    public Object read(String fileName) {
        Properties prop = new Properties();
        File f = new File(fileName);

        try (FileInputStream fis = new FileInputStream(f);) {
            prop.load(fis);
        } catch (IOException e) {
            logger.warn("load samrtchace fail:{}", e.getMessage());
        }
        // A file that cannot be opened or read yields an empty Properties rather than null.
        return prop;
    }
}
