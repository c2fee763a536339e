/*
 * Saves a Jackson JSON tree to a file as its text form and parses it back. It is the file handler
 * that LSIRAIDInfoController hands to FileLockHandler for the RAID cache. Reads accept only JSON
 * arrays, and both directions log failures instead of throwing them.
 */
package com.velvera.ssm.dao.raid.internal;

import com.fasterxml.jackson.databind.JsonNode;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.IFileHandler;
import com.velvera.ssm.common.json.JacksonUtil;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIRAIDCacheHandler implements IFileHandler
{
    static Logger logger = LoggerFactory.getLogger(LSIRAIDCacheHandler.class);

    @Override
    public void write(Object aObj, String fileName)
    {
        // Only JsonNode values can be written; any other object is rejected with an exception
        // before the file is touched.
        if (!(aObj instanceof JsonNode)) {
            throw new UnsupportedOperationException("Object is not a JsonElement: " + aObj.toString());
        }

        JsonNode obj = JsonNode.class.cast(aObj);

        try {
            FileUtil.create(obj.toString(), fileName);
        } catch (IOException e) {
            // A failed save is only logged, so write returns normally whether or not the file was
            // written.
            logger.warn("save lsi raid chace {} fail: {}", fileName, e.getMessage());
        }
    }

    @Override
    public Object read(String fileName)
    {
        File f = new File(fileName);

        try {
            String s = FileUtil.getContent(f);
            JsonNode elm = JacksonUtil.parse(s);
            // Parsed content that is not an array is answered with null, the same as a read or
            // parse failure, so callers cannot tell a wrong-shaped file from a missing one.
            if (!elm.isArray()) {
                return null;
            }
            return elm;
        } catch (Exception e) {
            logger.warn("load lsi raid chace {} fail: {}", fileName, e.getMessage());
            return null;
        }
    }
}
