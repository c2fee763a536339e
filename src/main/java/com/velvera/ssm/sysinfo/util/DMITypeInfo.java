/*
 * The constructor parses the whole text once into two parallel lists, structure type numbers and
 * structure texts, kept at the same index. getDMITypeInfoString filters those texts by type, and
 * getValue reads a "name: value" line from one of them through SysInfoUtil.
 */
package com.velvera.ssm.sysinfo.util;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.core.IAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits dmidecode output into its structures. Each structure starts at a line such as "Handle
 * 0x0001, DMI type 1, 27 bytes" and ends at the next blank line.
 */
public class DMITypeInfo {

    private static final Pattern HANDLE_PATTERN = Pattern.compile("^Handle 0x[0-9A-Fa-f]+, DMI type (\\d+),");

    private final List<Integer> mTypes = new ArrayList<Integer>();
    private final List<String> mSections = new ArrayList<String>();

    public DMITypeInfo(String aContent) {
        StringBuilder section = null;
        for (String line : StringUtil.splitToLines(aContent)) {
            Matcher matcher = HANDLE_PATTERN.matcher(line);
            if (matcher.find()) {
                // A handle line opens a new section and is kept as its first line. Its type number
                // and an empty placeholder text are added together so the two lists stay
                // index-aligned.
                section = new StringBuilder();
                mTypes.add(Integer.valueOf(matcher.group(1)));
                mSections.add("");
            } else if (line.trim().isEmpty()) {
                // A blank line closes the section, so lines after it up to the next handle line
                // belong to no section.
                section = null;
                continue;
            }
            if (null != section) {
                section.append(line).append('\n');
                // The stored text is replaced after every line, so the list holds the section as
                // read so far.
                mSections.set(mSections.size() - 1, section.toString());
            }
        }
    }

    /**
     * @return the text of every structure of the type, in output order
     */
    public String[] getDMITypeInfoString(int aType) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < mTypes.size(); i++) {
            if (aType == mTypes.get(i)) {
                result.add(mSections.get(i));
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * @return the value of the line named by the attribute's display name, or ""
     */
    public String getValue(String aSection, IAttribute aAttribute) {
        return getValue(aSection, aAttribute.getDisplayName());
    }

    /**
     * @return the value of the line named aKey, or ""
     */
    public String getValue(String aSection, String aKey) {
        return SysInfoUtil.getValue(aSection, aKey);
    }
}
