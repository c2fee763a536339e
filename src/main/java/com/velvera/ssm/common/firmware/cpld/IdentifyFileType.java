/*
 * Classifies a firmware file as JED, BIN or UNKNOWN. Content wins over name: the whole file is
 * read and checked for JED markers first, and the extension is compared only if that fails. A .bin
 * file with JED text is therefore reported as JED.
 */
package com.velvera.ssm.common.firmware.cpld;

import com.velvera.ssm.common.firmware.FwFileTypeEnum;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdentifyFileType {

    private static final String FILE_EXTENSION_BIN = "bin";
    private static final String JED_END_MSG = "NOTE User Electronic Signature Data*";
    private static final Pattern PATTERN = Pattern.compile("UH[A-Za-z0-9]{8}\\*?");

    /**
     * Identifies the file type.
     *
     * @param file File to identify.
     * @return the file type.
     * @throws CpldFirmwareParserException if unable to read file.
     */
    public FwFileTypeEnum identify(File file) throws CpldFirmwareParserException {
        try {
            if (checkJed(file)) {
                return FwFileTypeEnum.JED;
            }
            String extension = getFileExtension(file);
            if (extension.equalsIgnoreCase(FILE_EXTENSION_BIN)) {
                return FwFileTypeEnum.BIN;
            }
            return FwFileTypeEnum.UNKNOWN;
        }
        catch (IOException e) {
            throw new CpldFirmwareParserException(e);
        }
    }

    /**
     * Without a dot, lastIndexOf gives -1, so the whole name is returned; "firmware" stays
     * "firmware" and yields UNKNOWN, while "fw.BIN" gives "BIN", which matches ignoring case.
     */
    private static String getFileExtension(File file) {
        String filename = file.getName();
        int extenssionIndex = filename.lastIndexOf('.');
        return filename.substring(extenssionIndex + 1);
    }

    /**
     * Both must hold: the JED end note text, and a "UH" field of eight letters or digits,
     * optionally followed by an asterisk.
     */
    private static boolean checkJed(File file) throws IOException {
        String content = FileUtil.getContent(file);
        boolean hasEndMessage = content.contains(JED_END_MSG);
        Matcher matcher = PATTERN.matcher(content);
        return hasEndMessage && matcher.find();
    }
}
