/*
 * Saves a bean as java.beans XML with writeToXML and reads it back with readObjectFromXML. A path
 * that can't be opened for writing is only logged, while the same failure on reading reaches the
 * caller as FileNotFoundException.
 */
package com.velvera.ssm.common;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves beans to XML files with java.beans and reads them back.
 */
public final class BeanUtil {

    private static Logger logger = LoggerFactory.getLogger(BeanUtil.class);

    private BeanUtil() {
    }

    /** Writes the object; a failure is logged. */
    public static void writeToXML(Object aObject, String aPath) {
        // try-with-resources closes the encoder, which flushes it and finishes the XML document;
        // without the close the file would be incomplete.
        try (XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(aPath)))) {
            encoder.writeObject(aObject);
        } catch (FileNotFoundException e) {
            logger.error("Cannot write {}", aPath, e);
        }
    }

    /**
     * Reads the object written by {@link #writeToXML(Object, String)}.
     *
     * @throws FileNotFoundException when the file is missing
     */
    public static <T> T readObjectFromXML(Class<T> aType, String aPath) throws FileNotFoundException {
        try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(aPath)))) {
            // Only the first object in the file is read, and the cast throws ClassCastException
            // when that object is not of aType.
            return aType.cast(decoder.readObject());
        }
    }
}
